/*
 * Draws a round badge behind the TextView's own text. onDraw paints an optional stroked ring and a
 * filled disc, both centred in the view, and then lets TextView draw the centred text on top. The
 * three setters only store a value and invalidate, so they can be called in any order and take
 * effect on the next draw.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Number in a circle: an inner fill (setInnerBg) and, when needed, an outer ring
 * (setOuterBg + setNeedOuter). Colour 0 means nothing is drawn for that part.
 */
public class NumView extends TextView {

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringWidth;
    private int innerBg;
    private int outerBg;
    private boolean needOuter;

    public NumView(Context context) {
        this(context, null);
    }

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Two density-independent pixels, for example 4px at density 2. It is both the ring's
        // stroke width and the unit that sizes the gap inside the ring.
        ringWidth = 2 * getResources().getDisplayMetrics().density;
        innerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(ringWidth);
    }

    public void setNumText(String num) {
        setText(num);
    }

    public void setInnerBg(int color) {
        innerBg = color;
        invalidate();
    }

    public void setOuterBg(int color) {
        outerBg = color;
        invalidate();
    }

    public void setNeedOuter(boolean needOuter) {
        this.needOuter = needOuter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        boolean ring = needOuter && outerBg != 0;
        if (ring) {
            outerPaint.setColor(outerBg);
            // A stroke is centred on its path, so insetting by half the width keeps the ring
            // inside the view. With a 40px view and a 4px ring, the circle sits at radius 18 and
            // covers 16 to 20, and the fill then gets radius 20 - 8 = 12.
            canvas.drawCircle(cx, cy, radius - ringWidth / 2, outerPaint);
            // leave a gap between the ring and the fill
            radius -= ringWidth * 2;
        }
        // The radius > 0 check skips the fill when the view is too small to hold both the ring and
        // the gap.
        if (innerBg != 0 && radius > 0) {
            innerPaint.setColor(innerBg);
            canvas.drawCircle(cx, cy, radius, innerPaint);
        }
        super.onDraw(canvas);
    }
}
