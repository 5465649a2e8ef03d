/*
 * Binds the view fields of RecordFragment. onCreate registers this fragment on its own notifier
 * while the superclass runs. onCreateView supplies the root view, inflating fragment_feature if
 * the superclass gives none. onViewCreated then fires the notifier, so onViewChanged fills the
 * state view, refresh layout, menu list and title by id. No setup method is called here;
 * RecordFragment begins its setup in onActivityCreated, which runs after these fields are set.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordFragment_
    extends RecordFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations through the static notifier go to this instance only while onCreate runs;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_feature, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References to the destroyed view are dropped, and the next onViewChanged binds the new
        // ones.
        rootView = null;
        stateView = null;
        refreshLayout = null;
        menuList = null;
        titleView = null;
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
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mNavigationRefresh));
        menuList = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvXueYeMenu));
        titleView = ((MarqueeTextView) hasViews.internalFindViewById(android.support.v4.R.id.title));
    }

}
