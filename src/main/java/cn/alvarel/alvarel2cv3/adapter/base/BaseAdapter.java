/*
 * RecyclerView adapter base where the layout id also serves as the view type: getItemViewType
 * returns it and onCreateViewHolder inflates it. Lists that mix layouts therefore need no separate
 * table of types.
 */
package cn.alvarel.alvarel2cv3.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.OnItemClickListener;

/**
 * Adapter whose view type is the layout of its position: subclasses give the layout and bind the
 * row, and a tap on a row reaches the OnItemClickListener with its position.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private OnItemClickListener onItemClickListener;

    protected abstract void bindItem(BaseViewHolder holder, int position);

    protected abstract int getItemLayout(int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView hands this value back as the layoutId argument of onCreateViewHolder, so
        // rows with the same layout share recycled holders.
        return getItemLayout(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row's layout params apply.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        bindItem(holder, position);
        // A new listener on each bind; the position is read at tap time through
        // getAdapterPosition, so a row moved after binding still reports its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a listener set after binding still applies, and with
                // none set taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
