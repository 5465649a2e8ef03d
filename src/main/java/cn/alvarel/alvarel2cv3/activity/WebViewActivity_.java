/*
 * Launchable form of the web screen, startable from a context or a support fragment. Its helper
 * notifier is made current only around the base onCreate, so this screen registers there. The
 * layout is then set, and the notification it triggers binds the WebView before init uses it.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.alvarel.alvarel2cv3.yibin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** Sets the page layout, binds its WebView in onViewChanged, then calls init(). */
public final class WebViewActivity_ extends WebViewActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds this screen as its only listener; only setContentView below notifies it.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public static ActivityIntent intent(Context context) {
        return new ActivityIntent(context, WebViewActivity_.class);
    }

    /**
     * Built from a fragment, a later startForResult sends the result to that fragment.
     */
    public static ActivityIntent intent(Fragment fragment) {
        return new ActivityIntent(fragment, WebViewActivity_.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, hence the swap around
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the previous notifier is restored; helper keeps its registration and is the
        // one notified.
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must come before init, which uses webView straight away.
        webView = hasViews.internalFindViewById(R.id.webView);
        init();
    }
}
