package cn.alvarel.alvarel2cv3.activity;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;

/**
 * A web page: a WebView (JavaScript on, links followed inside it) loading the extra "url", titled by
 * the extra "title" when handed, else by the app's label (empty when it has none). It borrows
 * R.layout.activity_course_list and puts the WebView in its page in place of the list. Back goes back
 * in the page's history first. Other extras (function_id, Active_Type) are not read.
 */
public class WebViewActivity extends BaseToolbarActivity {
    protected ViewGroup page;
    protected WebView webView;

    void init() {
        webView = new WebView(this);
        page.removeAllViews();
        page.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        ApplicationInfo app = getApplicationInfo();
        if (TextUtils.isEmpty(title)) {
            title = app.labelRes != 0 || app.nonLocalizedLabel != null ? app.loadLabel(getPackageManager()).toString() : "";
        }
        setToolbarTitle(title);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
