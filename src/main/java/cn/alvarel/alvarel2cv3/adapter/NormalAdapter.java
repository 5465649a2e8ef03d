/*
 * Adapter base for single-layout lists: every position reports the same layout, so there is one
 * view type, and subclasses only bind rows from the list they are given.
 */
package cn.alvarel.alvarel2cv3.adapter;

import java.util.List;

import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;

/**
 * One layout for every row of a list.
 */
public abstract class NormalAdapter<T> extends BaseAdapter {

    private final List<T> data;
    private final int layoutId;

    public NormalAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    protected int getItemLayout(int position) {
        return layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so it shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }
}
