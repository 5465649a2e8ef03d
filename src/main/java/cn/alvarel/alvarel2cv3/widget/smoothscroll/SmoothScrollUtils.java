/*
 * Puts a list item in the middle in one jump, using a start offset worked out from the item's size
 * and the list's inner size.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Centres an item of a linear list.
 */
public class SmoothScrollUtils {

    private SmoothScrollUtils() {
    }

    /**
     * Stops any running scroll and puts the item in the middle at the next layout. Items are
     * taken to be the same size, so an item not laid out yet is sized like the first one.
     */
    public static void centerItem(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null
                || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) manager;
        boolean horizontal = lm.getOrientation() == LinearLayoutManager.HORIZONTAL;
        View child = lm.findViewByPosition(position);
        // When the target is not laid out, the first child's size is used instead. With no
        // children at all, the size is 0 and the item starts at the middle.
        if (child == null && lm.getChildCount() > 0) {
            child = lm.getChildAt(0);
        }
        int childSize = child == null ? 0 : (horizontal ? child.getWidth() : child.getHeight());
        int space = horizontal
                ? recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()
                : recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
        recyclerView.stopScroll();
        // The offset is half the free space: 300px of space and a 60px item give 120. An item
        // wider than the space is clamped to offset 0, which aligns it to the start. stopScroll
        // runs first so a running fling cannot move the list after the jump.
        lm.scrollToPositionWithOffset(position, Math.max(0, (space - childSize) / 2));
    }
}
