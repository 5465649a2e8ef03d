/*
 * Binds the views of QingjiaIndexFragment and then starts its setup. During onCreate this fragment
 * registers itself as a listener on its own notifier. onCreateView supplies the root view,
 * inflating activity_qingjia_index if the superclass gives none. onViewCreated then fires the
 * notifier, whose callback onViewChanged looks up the state view, refresh layout, list and
 * ask-leave text by id and calls initViews. onDestroyView drops every bound reference so the next
 * view can be bound afresh.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QingjiaIndexFragment_
    extends QingjiaIndexFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own, so the registration in
        // initFromBundle lands here. It is put back afterwards so that later registrations
        // elsewhere are not captured.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root, so every lookup yields
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_qingjia_index, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        stateView = null;
        refreshLayout = null;
        recyclerView = null;
        askLeaveView = null;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.mStateViewQingjia));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefreshQingjia));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecycleQingjia));
        askLeaveView = ((TextView) hasViews.internalFindViewById(R.id.woyaoqingjia));
        // initViews runs only after all four fields are set, so it can use them directly.
        initViews();
    }

}
