// Small stand-in for the MaterialRefreshLayout library's listener, written for this app's calls:
// onRefresh(layout) is a refresh, onRefreshLoadMore(layout) a load-more (optional).
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout layout);

    public void onRefreshLoadMore(MaterialRefreshLayout layout) {
    }
}
