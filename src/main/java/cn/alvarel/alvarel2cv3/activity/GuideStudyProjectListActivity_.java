/*
 * Carries out the annotations on GuideStudyProjectListActivity. It sets the layout after the
 * parent's onCreate, looks up the three annotated views once the content view is set, and then
 * calls initViews. Its IntentBuilder starts this subclass.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.yibin.R;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideStudyProjectListActivity_
        extends GuideStudyProjectListActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier so that the listener
        // registered in init_ goes to it. The previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has read the intent extras. The view lookup
        // and initViews, triggered from setContentView, therefore see those values.
        setContentView(R.layout.activity_guidestudy_projectlist);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener, which leads to onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GuideStudyProjectListActivity_.IntentBuilder intent(Context context) {
        return new GuideStudyProjectListActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on platforms older than Eclair does a first (non-repeated) back key press call
        // onBackPressed here. Every key event still goes on to super.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views must be assigned before initViews runs, because it uses mListRecycle and
        // mMatertialRefreshLayout straight away.
        mListRecycle = ((RecyclerView) hasViews.internalFindViewById(R.id.mListRecycle));
        mMatertialRefreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mGuideStudyListRefresh));
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        initViews();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<GuideStudyProjectListActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, GuideStudyProjectListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in this order: support fragment, then platform fragment,
            // then an Activity context through ActivityCompat. A plain Context falls back to
            // startActivity without a request code. Launch options are passed only on Jelly Bean
            // and later.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
