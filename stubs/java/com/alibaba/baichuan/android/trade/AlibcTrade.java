/*
 * Stand-in for the unserved Alibaba Baichuan trade SDK: opens a Taobao page inside the caller's
 * WebView, with the caller's WebViewClient and WebChromeClient. No trade is made here, so
 * onTradeSuccess is never called; a missing URL or WebView is reported through onFailure.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;

import java.util.Map;

public class AlibcTrade {
    private static final int CODE_FAILED = -1;

    /**
     * @param taokeParams  affiliate parameters; not used by this stand-in
     * @param trackParams  tracking parameters; not used by this stand-in
     */
    public static void openByUrl(Activity activity, String pageName, String url, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcShowParams showParams,
            Object taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(CODE_FAILED, "url为空");
            }
            return;
        }
        if (webView == null) {
            if (callback != null) {
                callback.onFailure(CODE_FAILED, "没有可用的WebView");
            }
            return;
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(url);
    }
}
