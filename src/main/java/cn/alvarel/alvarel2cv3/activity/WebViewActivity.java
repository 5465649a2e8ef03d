/*
 * A browser screen: once its WebView is bound, init turns on JavaScript, keeps link navigation
 * inside the view and loads the handed address.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.yibin.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 网页: loads the extra "url", titled by the extra "title" when handed. Back goes back in the
 * page's history first.
 */
@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseToolbarActivity {
    /**
     * Set by WebViewActivity_ in onViewChanged before init runs; it is null until then.
     */
    @ViewById(R.id.webView)
    WebView webView;

    @AfterViews
    void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would leave this view for an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        // With no title extra, the toolbar title is left as it is.
        if (title != null) {
            setToolbarTitle(title);
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
