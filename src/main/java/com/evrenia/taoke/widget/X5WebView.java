/*
 * Applies one fixed set of WebSettings in each constructor, then installs a WebViewClient that
 * loads every navigated URL in this same view. A screen that calls setWebViewClient later replaces
 * that client, and with it this URL handling.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 web view with the settings the app's pages need: JavaScript, DOM storage, wide viewport and
 * mixed content. Pages open inside the view until a screen sets its own WebViewClient.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        // A wide viewport lets a page's viewport tag set its width, and overview mode opens wider
        // pages zoomed out to fit.
        webSetting.setLoadWithOverviewMode(true);
        // With multiple windows off, links that target a new window load in this view instead of
        // asking for another window.
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages served over https still load their http images.
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this view,
                // whatever its scheme.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
