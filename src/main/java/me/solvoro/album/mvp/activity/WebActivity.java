/*
 * Shows the page from the "url" intent extra, under the title from the "title" extra, in a WebView
 * built in code with the application context and placed in a FrameLayout. JavaScript is on, mixed
 * content is blocked on API 21 and above, and page navigation goes through WebLinkClient. If any
 * step of that setup throws, openAppMarket is tried instead. onDestroy detaches and destroys the
 * WebView before the base class tears down.
 */
package me.solvoro.album.mvp.activity;

import app.album.listeners.WebLinkClient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import me.solvoro.album.R;
import me.solvoro.album.mvp.base.CommonActivity;

public class WebActivity extends CommonActivity {

    @BindView(R.id.webViewLayout)
    public FrameLayout webViewLayout;
    @BindView(R.id.textViewTitle)
    public TextView textViewTitle;
    public WebView webView;

    public String url;

    /**
     * Starts a VIEW intent in a new task only when some activity can handle it; any exception is
     * caught and ignored, so the screen stays as it was.
     */
    public void openAppMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri marketUri = Uri.parse("https://a.vmall.com/app/C10730262");
            intent.setData(marketUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 48, true);

        try {
            // Created with the application context rather than the activity and added to
            // webViewLayout by hand.
            webView = new WebView(getApplicationContext());
            webViewLayout.addView(webView);
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            url = getIntent().getStringExtra("url");
            textViewTitle.setText(getIntent().getStringExtra("title"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webView.setWebViewClient(new WebLinkClient(this));
            webView.loadUrl(url);
        } catch (Exception e) {
            // Reached when WebView creation or setup throws; the activity stays open.
            openAppMarket();
        }
    }

    @OnClick({R.id.imageViewBack})
    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent and cleared before destroy, and all of this
            // happens before super.onDestroy.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }
}
