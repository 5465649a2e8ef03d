/*
 * Adds view lookup and binding to ExerciseStemSubjectFragment through the AndroidAnnotations
 * notifier API. During onCreate the fragment registers itself as the listener on its own notifier.
 * onCreateView keeps the root view, and onViewCreated fires the notifier. onViewChanged then looks
 * up each widget field by id from that root and hooks three of them to onViewClicked.
 * onDestroyView clears the root and every bound field, so the fields are non-null only between
 * onViewCreated and onDestroyView, and only when the layout holds their ids.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.widget.AnalysisReportWebView;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;
import cn.alvarel.alvarel2cv3.yibin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseStemSubjectFragment_
        extends ExerciseStemSubjectFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Belongs to this instance and holds only this fragment as its listener, so notifyViewChanged
     * reaches this object alone.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier so that the registration inside
        // injectHelpers lands on injectionHelper. The previous notifier is put back afterwards so
        // other components' registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectHelpers(savedInstanceState);
        // Any listener registered while super.onCreate runs also joins injectionHelper, because it
        // is still the current notifier at this point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView, after onDestroyView, and for an id that is not in the
        // layout. The cast is unchecked, so a field of the wrong type fails with
        // ClassCastException at the explicit cast in onViewChanged.
        return ((T) (rootView == null ? null : rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence, and the layout is inflated only when
        // super returns null. attachToRoot is false because the fragment manager adds the view to
        // the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exerice_stem_subject, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree be collected while the fragment instance lives on.
        // onViewChanged fills them again for the next view.
        rootView = null;
        timuWebview = null;
        daanRecycler = null;
        zgtRecycler = null;
        daanTitleUpDown = null;
        btn = null;
        tijiaoState = null;
        linearDaan = null;
        linearZgt = null;
        photoViewPager = null;
        photoFrame = null;
        indicator = null;
        viewPagerCancel = null;
    }

    private void injectHelpers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the superclass's own onViewCreated still sees the
        // fields as null on a fresh view.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timuWebview = ((AnalysisReportWebView) hasViews.internalFindViewById(R.id.timu_webview));
        daanRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.daan_recycler_img));
        zgtRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.zgt_recycler_img));
        daanTitleUpDown = ((TextView) hasViews.internalFindViewById(R.id.daan_title_up_down));
        btn = ((TextView) hasViews.internalFindViewById(R.id.btn));
        tijiaoState = ((TextView) hasViews.internalFindViewById(R.id.tijiao_state));
        linearDaan = ((LinearLayout) hasViews.internalFindViewById(R.id.linear_daan));
        linearZgt = ((LinearLayout) hasViews.internalFindViewById(R.id.linear_zgt));
        photoViewPager = ((HackyViewPager) hasViews.internalFindViewById(R.id.photo_view_pager));
        photoFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.photo_frame));
        indicator = ((TextView) hasViews.internalFindViewById(R.id.indicator));
        viewPagerCancel = ((TextView) hasViews.internalFindViewById(R.id.view_pager_cancel));

        // Each listener is attached only when its id was found. All three go to the same
        // onViewClicked, which can tell them apart by the view passed in.
        if (daanTitleUpDown != null) {
            daanTitleUpDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClicked(view);
                }
            });
        }

        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClicked(view);
                }
            });
        }

        if (viewPagerCancel != null) {
            viewPagerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewClicked(view);
                }
            });
        }
    }

}
