/*
 * Callback that BaseAdapter calls with the tapped row's adapter position.
 */
package cn.alvarel.alvarel2cv3.adapter.listener;

/**
 * 列表点击事件
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
