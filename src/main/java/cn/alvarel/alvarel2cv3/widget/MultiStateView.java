/*
 * Stacks the caller's content view with two built-in views, one for a load error and one for no
 * data, and shows exactly one of them at a time. The built-in views are added in the constructor,
 * before inflation adds the XML child. The overridden addView then takes the first other child as
 * the content. setViewState records the state and applyState sets all three visibilities from it;
 * the state starts as CONTENT.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps its (XML) child as the content and swaps it for an error or an empty view.
 * Error and empty views are built in code; callers set click listeners on them via getView.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState { CONTENT, ERROR, EMPTY }

    /**
     * Opaque grey shared by all the built-in labels.
     */
    private static final int GREY = 0xFF999999;

    private View contentView;
    private LinearLayout errorView;
    private LinearLayout emptyView;
    private TextView emptyIcon;
    private TextView emptyMsg;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorView = column(context);
        errorView.addView(label(context, "\u26A0", 48));
        errorView.addView(label(context, "加载失败", 15));
        emptyView = column(context);
        emptyIcon = label(context, "", 48);
        emptyIcon.setVisibility(GONE);
        emptyMsg = label(context, "暂无数据", 15);
        emptyView.addView(emptyIcon);
        emptyView.addView(emptyMsg);
        // errorView and emptyView must both be assigned before either addView call; otherwise the
        // addView override would take one of them as the content.
        addView(errorView);
        addView(emptyView);
        // Hides both built-in views, since the state starts as CONTENT.
        applyState();
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Clickable, so touches on a shown error or empty view are consumed by that view.
        layout.setClickable(true);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private static TextView label(Context context, String text, int sp) {
        // IconTextView gives centred text without font padding, so the large glyph lines up with
        // the message below it.
        TextView tv = new IconTextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(GREY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    // The first child that isn't ours (the XML child) becomes the content.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // All addView overloads end up here, so both XML inflation and code pass through. Only the
        // first foreign child becomes the content, and later ones are never hidden by any state.
        if (contentView == null && child != errorView && child != emptyView) {
            contentView = child;
            applyState();
        }
    }

    public void setViewState(ViewState state) {
        // Null resets to CONTENT.
        viewState = state == null ? ViewState.CONTENT : state;
        applyState();
    }

    public ViewState getViewState() {
        return viewState;
    }

    /** The view shown for that state; the content view may be null before a child is added. */
    public View getView(ViewState state) {
        switch (state) {
            case ERROR:
                return errorView;
            case EMPTY:
                return emptyView;
            default:
                return contentView;
        }
    }

    /** Icon-font glyph for the empty view; shows the icon. */
    public void setEmptyIcon(String glyph) {
        emptyIcon.setText(glyph);
        emptyIcon.setVisibility(VISIBLE);
    }

    public void setEmptyMsg(String msg) {
        emptyMsg.setText(msg);
    }

    /** Hides the empty view's icon, leaving only the message. */
    public void setIconVisibility() {
        emptyIcon.setVisibility(GONE);
    }

    private void applyState() {
        // Null until a child is added; until then only the built-in views change.
        if (contentView != null) {
            contentView.setVisibility(viewState == ViewState.CONTENT ? VISIBLE : GONE);
        }
        errorView.setVisibility(viewState == ViewState.ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(viewState == ViewState.EMPTY ? VISIBLE : GONE);
    }
}
