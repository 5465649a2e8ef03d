/*
 * Adds view binding to ExerciseSubjectFragment with the same order of steps: register on the
 * notifier in onCreate, keep the root in onCreateView, bind both fields when onViewCreated fires
 * the notifier, and clear them in onDestroyView.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.yibin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseSubjectFragment_
        extends ExerciseSubjectFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
            // fragment_exercise_subject is inflated only when the superclass returns no view of
            // its own.
            rootView = inflater.inflate(R.layout.fragment_exercise_subject, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the root and both fields after super.onDestroyView frees the old views; the next
        // onViewChanged sets them again.
        rootView = null;
        subjectRecycle = null;
        tvCommit = null;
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
        subjectRecycle = ((RecyclerView) hasViews.internalFindViewById(R.id.subjectRecycle));
        tvCommit = ((TextView) hasViews.internalFindViewById(R.id.tvCommit));
        // initViews runs only after both fields are assigned, and again for every new view, since
        // onViewChanged fires once per onViewCreated. Either field can still be null if its id is
        // absent from the layout.
        initViews();
    }

}
