// Small stand-in for the MaterialRefreshLayout pull-to-refresh library, written for this app's
// calls. Wraps one child; a drag down at its top refreshes, a drag up at its end loads more. No
// animation library.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    private static final int TRIGGER_DP = 64;

    private final ProgressBar progress;
    private final int touchSlop;
    private final float trigger;
    private View child;
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean dragging;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = TRIGGER_DP * density;
        // A plain ProgressBar stands in for the header here, whereas the library draws its own
        // material header, a wave with a circular progress, that follows the drag.
        progress = new ProgressBar(context);
        int size = (int) (36 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (8 * density);
        progress.setLayoutParams(lp);
        progress.setVisibility(GONE);
    }

    // the first child that isn't the progress bar is the content
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        if (child == null && view != progress) {
            child = view;
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /** Starts a refresh (progress at the top, then the listener's onRefresh) unless one runs. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (progress.getParent() == null) {
            addView(progress);
        }
        progress.bringToFront();
        progress.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends a failed refresh. */
    public void finishRefreshing() {
        finishRefresh();
    }

    /** Ends a refresh. */
    public void finishRefresh() {
        refreshing = false;
        progress.setVisibility(GONE);
    }

    /** Ends a load-more; the next drag up may load again. */
    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown() || dy < -touchSlop && canPullUp()) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch: follow it ourselves
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (dy > touchSlop && canPullDown() || dy < -touchSlop && canPullUp())) {
                    dragging = true;
                }
                if (dragging && child != null) {
                    child.setTranslationY(Math.max(-trigger, Math.min(trigger, dy / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release(dy);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (child != null) {
                    child.setTranslationY(0);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(float dy) {
        if (child != null) {
            child.setTranslationY(0);
        }
        if (dy > trigger && canPullDown()) {
            autoRefresh();
        } else if (dy < -trigger && canPullUp()) {
            // Nothing is shown while loading more here, whereas the library shows a progress
            // footer at the bottom when load-more is on.
            loadingMore = true;
            if (listener != null) {
                listener.onRefreshLoadMore(this);
            }
        }
    }

    private boolean canPullDown() {
        return !refreshing && child != null && !canScroll(child, -1);
    }

    private boolean canPullUp() {
        return loadMore && !loadingMore && !refreshing && child != null && !canScroll(child, 1);
    }

    // the child or any shown view inside it (e.g. a list in a state view) can still scroll
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
