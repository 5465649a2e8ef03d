/*
 * Shows server html fragments by wrapping them in a full page whose viewport matches the device
 * width and whose images scale down to fit, then loading that string directly.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the html fragments the server sends (question bodies, analyses).
 */
public class HtmlWrapWebView extends WebView {

    /**
     * Images keep their aspect ratio and are never wider than the page, and long words wrap
     * instead of widening it.
     */
    private static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
            + "<style>body{margin:8px;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>"
            + "</head><body>";
    private static final String TAIL = "</body></html>";

    public HtmlWrapWebView(Context context) {
        super(context);
    }

    public HtmlWrapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wraps the fragment in a page sized to the screen; null shows an empty page. */
    public void loadHtml(String html) {
        // With a null base url, relative links in the fragment have nothing to resolve against.
        loadDataWithBaseURL(null, HEAD + (html == null ? "" : html) + TAIL, "text/html", "utf-8", null);
    }
}
