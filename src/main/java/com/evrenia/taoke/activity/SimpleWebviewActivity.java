/*
 * Shows one web page, given by URL and title in the launching Intent, inside an X5 web view under
 * a bar with back, close and refresh buttons. onCreate sets up the window, builds the views and
 * listeners, then reads the extras and loads the page. Link clicks are handled here: payment-app
 * schemes go to the system, some map links are dropped, and other links reload in place, with one
 * extra header when the bridge object has a key. The back key and the back button share goBack. Of
 * the view callbacks, only showToast does anything.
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
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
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

public class SimpleWebviewActivity extends BaseActivity<IWebModel, IWebView, WebPresenter> implements IWebView {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    private X5WebView x5webView;
    private TextView mTitleView;
    private String mUrl = null;
    private String mTitle = null;
    private WebPageNavigationJsObject mJsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_simple_webview);
        setStatusBar();
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(EXTRA_URL);
            mTitle = intent.getStringExtra(EXTRA_TITLE);
        }
        x5webView.loadUrl(mUrl);
        // The title view is looked up only after initView, so it is not ready until this point.
        mTitleView = (TextView) findViewById(R.id.tv_head);
        mTitleView.setText(mTitle);
    }

    private void initView() {
        x5webView = (X5WebView) findViewById(R.id.x5Webview);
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
                SimpleWebviewActivity.this.finish();
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                x5webView.reload();
            }
        });
    }

    @Override
    public void setStatusBar() {
        // On M and later the light-status-bar flag asks for dark icons over the transparent bar.
        // Lollipop up to M gets only the layout flags. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    private void setWebViewListener() {
        // The bridge is exposed to page scripts as "czb". destroyWebView removes it under the same
        // name, and its key and value are later sent as a request header.
        mJsObject = new WebPageNavigationJsObject(this);
        x5webView.addJavascriptInterface(mJsObject, "czb");
        WebSettings ws = x5webView.getSettings();
        ws.setGeolocationEnabled(true);
        ws.setUserAgent("Taodamai-Android");

        x5webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // The origin and the callback are passed on, so askLocationPermission decides
                // whether the page gets the location.
                askLocationPermission(origin, callback);
            }
        });

        x5webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url=", url);
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    x5webView.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("未安装相应的客户端");
                    }
                    return true;
                }
                // 高德
                else if (url.startsWith("http://m.amap.com")) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("androidamap://route")) {
                    return true;
                } else if (url.startsWith("http://ditu.amap.com")
                        || url.startsWith("https://ditu.amap.com")) {
                    return true;
                }
                // Every other link is loaded here with a single header, key mapped to value, when
                // the bridge holds a key. Returning true stops the view from loading the link a
                // second time without it.
                if (mJsObject != null && mJsObject.getKey() != null) {
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put(mJsObject.getKey(), mJsObject.getValue());
                    view.loadUrl(url, header);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the page history through goBack and is consumed, so the
        // activity closes only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        if (x5webView.canGoBack()) {
            x5webView.goBack();
            Uri uri = Uri.parse(x5webView.getUrl());
            // If the URL read after the first step has a host ending in "amap.com", such as
            // "m.amap.com", one more step back is taken, so that page is skipped.
            if (uri != null && uri.getHost() != null) {
                if (uri.getHost().toLowerCase().endsWith("amap.com")) { // 高德地图
                    x5webView.goBack();
                }
            }
        } else {
            // With no history left, the activity closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the base class finishes destroying the activity.
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        if (x5webView != null) {
            x5webView.removeJavascriptInterface("czb");
            x5webView.stopLoading();
            x5webView.clearHistory();
            x5webView.removeAllViewsInLayout();
            x5webView.removeAllViews();
            x5webView.setWebViewClient(null);
            // destroy is called last because the web view must not be used after it.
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

    @Override
    public IWebView createView() {
        // The activity is its own view, so the presenter's callbacks come back to this class.
        return this;
    }

    @Override
    public void showToast(String info) {
        // A null message is ignored, and no toast is shown.
        if (info != null) {
            ToastUtil.showToast(this, info);
        }
    }

    /**
     * This and the callbacks below do nothing here.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void onQrCodeText(String text) {

    }

    @Override
    public void onUpdateActivityLink(EntryLinkBean bean) {

    }

    @Override
    public void onUpdateThumbnail(Bitmap bmp, EntryLinkBean bean, String channelId) {

    }

    @Override
    public void onDownload(boolean isSuccess, String url, File f) {

    }

}
