/*
 * Gives every smoothScrollToPosition a scroller whose distance follows snapType. The field is read
 * each time the scroller measures its target, not when the scroller is created.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition leaves the item where the SnapType says
 * (START by default).
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    private SnapType snapType = SnapType.START;

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        // Null falls back to START, so the switch below never sees null.
        this.snapType = snapType == null ? SnapType.START : snapType;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // snapPreference is ignored, and the result is how far to move the item. For a box
                // of 0..300 and an item at 400..460, START gives -400, END gives -160, and CENTER
                // gives 150 - 430 = -280.
                switch (snapType) {
                    case CENTER:
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    case END:
                        return boxEnd - viewEnd;
                    default:
                        return boxStart - viewStart;
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
