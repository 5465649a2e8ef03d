// Small stand-in for the MaterialRefreshLayout library's listener, written for this app's calls:
// a(layout) is a refresh, b(layout) a load-more (optional).
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void a(MaterialRefreshLayout layout);

    public void b(MaterialRefreshLayout layout) {
    }
}
