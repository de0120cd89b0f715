/*
 * Keeps link navigation inside WebActivity's WebView. Each URL the page opens is loaded into the
 * same view, and returning true tells WebView the load was handled here.
 */
package app.album.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.solvoro.album.mvp.activity.WebActivity;

/**
 * <p>
 * 网页中的链接
 */
public class WebLinkClient extends WebViewClient {

    public final WebActivity activity;

    public WebLinkClient(WebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
