/*
 * Shows a remote activity page in an X5 web view and steers its in-page navigation. On creation
 * the presenter is asked for the link under the key "tuan_oil", and onUpdateActivityLink either
 * loads the returned URL or closes the screen. Every link the page opens passes through
 * shouldOverrideUrlLoading, which hands two app URL schemes to the system, drops some map links,
 * and reloads the rest. When the JS object holds a key, those reloads carry a header built from
 * its key and value. The back arrow and the hardware back key share goBack, and onDestroy tears
 * the web view down.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrenia.taoke.R;
import com.evrenia.taoke.js.WebPageNavigationJsObject;
import com.evrenia.taoke.model.IWebModel;
import com.evrenia.taoke.model.WebModelImpl;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.presenter.WebPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IWebView;
import com.evrenia.taoke.widget.X5WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebPageNavigationActivity extends BaseActivity<IWebModel, IWebView, WebPresenter> implements IWebView {
    private X5WebView x5webView;
    private WebPageNavigationJsObject mJsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        setStatusBar();
        setContentView(R.layout.activity_gas_webview);
        // initView must run before initData because onUpdateActivityLink uses x5webView.
        initView();
        initData();
    }

    private void initView() {
        x5webView = findViewById(R.id.x5Webview);
        setWebViewListener();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x5webView.reload();
            }
        });
    }

    private void initData() {
        // With no presenter, no link is requested and the page stays blank.
        if (presenter != null) {
            presenter.requestActivityLink("tuan_oil");
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void setStatusBar() {
        // API 23 and up also get the light-status-bar flag, so the icons turn dark on the
        // transparent bar. API 21–22 only get the transparent, edge-to-edge bar. Older versions
        // are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setWebViewListener() {
        mJsObject = new WebPageNavigationJsObject(this);
        // Page scripts reach mJsObject as "czb". destroyWebView removes it under the same name, so
        // the two strings must match.
        x5webView.addJavascriptInterface(mJsObject, "czb");
        x5webView.getSettings().setGeolocationEnabled(true);
        x5webView.getSettings().setUserAgent("Taodamai-Android");
        x5webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                askLocationPermission(origin, callback);
            }
        });
        x5webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url=", url);
                // Returning true stops the web view from loading these schemes itself. It first
                // steps back one history entry and then asks the system to open the URL. If no app
                // can handle the intent, startActivity throws, and a toast is shown instead.
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    x5webView.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        showToast("未安装相应的客户端");
                    }
                    return true;
                }

                // These map pages are reloaded in place, without the extra header added below.
                if (url.startsWith("http://m.amap.com")) {
                    view.loadUrl(url);
                    return true;
                }

                // The route scheme and the ditu host are consumed without loading, so taps on them
                // do nothing.
                if (url.startsWith("androidamap://route")) {
                    return true;
                }

                if (url.startsWith("http://ditu.amap.com") || url.startsWith("https://ditu.amap.com")) {
                    return true;
                }

                // All other links are reloaded manually so the header from mJsObject can be
                // attached. Only the key is checked; the value may be null. For example, key "X"
                // and value "v" give the headers {X: v}.
                if (mJsObject != null && mJsObject.getKey() != null) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put(mJsObject.getKey(), mJsObject.getValue());
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * The back key is always consumed here, so the activity closes only through goBack once the
     * web history is empty.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一页，网页无法返回时关闭页面
     */
    public void goBack() {
        // After one step back, if the current page's host ends in "amap.com", it steps back once
        // more.
        if (x5webView.canGoBack()) {
            x5webView.goBack();
            Uri uri = Uri.parse(x5webView.getUrl());
            if (uri != null && uri.getHost() != null && uri.getHost().toLowerCase().endsWith("amap.com")) {
                x5webView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    /**
     * The JS bridge and loading are stopped first. Children and the client are detached before
     * destroy(), which runs before super.onDestroy.
     */
    private void destroyWebView() {
        if (x5webView != null) {
            x5webView.removeJavascriptInterface("czb");
            x5webView.stopLoading();
            x5webView.clearHistory();
            x5webView.removeAllViewsInLayout();
            x5webView.removeAllViews();
            x5webView.setWebViewClient(null);
            x5webView.destroy();
        }
    }

    @Override
    public IWebModel createModel() {
        return new WebModelImpl();
    }

    @Override
    public WebPresenter createPresenter() {
        return new WebPresenter();
    }

    /**
     * 加载返回的活动链接
     * @param entryLinkBean
     */
    @Override
    public void onUpdateActivityLink(EntryLinkBean entryLinkBean) {
        // A null bean is treated as a failed request: a toast is shown and the screen closes.
        if (entryLinkBean != null) {
            x5webView.loadUrl(entryLinkBean.getTuan_oil_url());
        } else {
            showToast("加载活动页面失败.");
            finish();
        }
    }

    /**
     * This IWebView callback does nothing on this screen, and neither do the two below it.
     */
    @Override
    public void onQrCodeText(String text) {

    }

    @Override
    public void onUpdateThumbnail(Bitmap bitmap, EntryLinkBean entryLinkBean, String filePath) {

    }

    @Override
    public void onDownload(boolean success, String msg, File file) {

    }

    @Override
    public void showToast(String msg) {
        // Null messages are dropped without a toast.
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public IWebView createView() {
        // Returns this activity as the IWebView for the presenter.
        return this;
    }
}
