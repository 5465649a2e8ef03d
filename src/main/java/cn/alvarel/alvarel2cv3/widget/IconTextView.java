/*
 * Centres its text and drops the font's extra top and bottom padding so a glyph sits in the middle
 * of the view.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView for icon glyphs (the menus hand it a glyph string), centred.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here, so both paths get the same setup.
     */
    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }
}
