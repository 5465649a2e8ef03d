/*
 * Keeps one selected index and rebinds the rows a change of selection affects.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;

/**
 * Adapter for a scrolling number bar: remembers the selected position (-1 for none).
 */
public abstract class BaseSmoothAdapter extends BaseAdapter {

    private int selectedPosition = -1;

    public void selectPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are notified, so the old one redraws as unselected. Indices
        // outside 0..getItemCount()-1, including -1, are stored but never notified.
        if (old >= 0 && old < getItemCount() && old != position) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    protected int getSelectedPosition() {
        return selectedPosition;
    }
}
