/*
 * A holder that keeps only the row view and finds its children when asked, through a typed
 * getView.
 */
package cn.alvarel.alvarel2cv3.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder that looks views up by id, so adapters need no holder class of their own.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }
}
