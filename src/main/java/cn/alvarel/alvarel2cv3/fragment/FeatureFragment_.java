/*
 * Binds FeatureFragment's four view fields from the fragment_feature layout through the
 * AndroidAnnotations notifier. It follows the same order of steps: register in onCreate, bind when
 * onViewCreated fires the notifier, and clear in onDestroyView. No click listeners or init call
 * are added here; FeatureFragment does its setup in onActivityCreated, which the fragment
 * lifecycle runs after onViewCreated, so the fields are set by then.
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

public final class FeatureFragment_
        extends FeatureFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in injectHelpers must happen while injectionHelper is the current
        // notifier, and the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectHelpers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (rootView == null ? null : rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // fragment_feature is inflated only when the superclass returns no view, and it is not
            // attached because the fragment manager adds it to the container.
            rootView = inflater.inflate(R.layout.fragment_feature, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, so FeatureFragment.onDestroyView still sees its views
        // before they are cleared here.
        super.onDestroyView();
        rootView = null;
        multiStateView = null;
        refreshLayout = null;
        menuRecycler = null;
        titleView = null;
    }

    private void injectHelpers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mNavigationRefresh));
        menuRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvXueYeMenu));
        // The title id comes from the support library's R class rather than the app's, matching
        // the @ViewById on titleView.
        titleView = ((MarqueeTextView) hasViews.internalFindViewById(android.support.v4.R.id.title));
    }

}
