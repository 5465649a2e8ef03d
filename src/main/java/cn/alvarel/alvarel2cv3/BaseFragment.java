/*
 * Helpers a menu-tab fragment calls on its own views: refresh settings for a
 * MaterialRefreshLayout, retry taps on a MultiStateView's error and empty views, and one progress
 * dialog shown with a message and dismissed later. showLoading and hideLoading share the
 * loadingDialog field, so a hide matches whichever show came last.
 */
package cn.alvarel.alvarel2cv3;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

/**
 * Menu tabs: a pull-to-refresh list inside a MultiStateView, and a loading dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * Created on the first showLoading and then kept for the fragment's life, so later calls reuse
     * the same dialog instead of stacking new ones.
     */
    private ProgressDialog loadingDialog;

    /**
     * 刷新控件: the menus are one page, so load-more starts off.
     */
    public void initRefreshLayout(MaterialRefreshLayout refreshLayout, MultiStateView stateView) {
        refreshLayout.setLoadMore(false);
    }

    /**
     * A tap on the error or the empty view refreshes again.
     */
    public void initStateView(final MaterialRefreshLayout refreshLayout, MultiStateView stateView) {
        // One listener serves both views; autoRefresh starts the same refresh a pull would, so the
        // retry path and the pull path end in the same load.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        };
        stateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(retry);
        stateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(retry);
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
        }
        // The message is set on every call, so a reused dialog shows the newest text rather than
        // the first one.
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when showLoading never ran or the dialog is already gone, so it can be
        // called on every load end.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
