/*
 * Hosts an in-app web page whose URL, header title, toolbar buttons and share behaviour come from
 * Intent extras read in initUrl. onCreate reads the extras, then initView wires the toolbar and
 * creates the WebView. The WebView client routes navigation in three ways: recognised store item
 * links open native detail screens, other http(s) links load in place, and other schemes are
 * launched as apps only when queryIntentWithUri allows them. Share taps branch on the share mode
 * to a copyable text dialog, a server-built share text, a poster screen, or a web-page card whose
 * thumbnail arrives later through the presenter callbacks. mStateSaved follows the lifecycle so
 * back presses are ignored after state is saved, and onDestroy tears the WebView down.
 */
package com.evrenia.taoke.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.bridge.JsInterface;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.IWebModel;
import com.evrenia.taoke.model.WebModelImpl;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.WebPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.hjk.JdLinkCovertlResponse;
import com.evrenia.taoke.store.ztk.CreateTklResponse;
import com.evrenia.taoke.utils.DeviceUtils;
import com.evrenia.taoke.utils.HostUtils;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.Util;
import com.evrenia.taoke.view.IWebView;
import com.evrenia.taoke.widget.AlertActivityShareDialog;
import com.evrenia.taoke.widget.ItemClickedPopWindow;
import com.evrenia.taoke.widget.WebviewShareDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The activity is its own MVP view, because createView returns this, so the presenter reports back
 * through the IWebView methods below. A single instance also serves as the long-click, touch and
 * click listener for the toolbar and the WebView.
 */
public class WebviewActivity extends BaseActivity<IWebModel, IWebView, WebPresenter> implements IWebView, View.OnLongClickListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Also used as the log tag for every Log call in this class except the "tdm1" dump in initUrl.
     */
    private static final String TAG = "WebViewActivity";

    /**
     * Extra keys read by initUrl. Each field it fills falls back to its default there when the
     * extra is absent.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_HELP_URL = "extra_help_url";
    public static final String EXTRA_HELP_BUTTON = "extra_help_button";
    public static final String EXTRA_USER_AGENT = "extra_user_agent";
    public static final String EXTRA_SHARE_MODE = "extra_share_mode";
    public static final String EXTRA_SHARE_TITLE = "extra_share_title";
    public static final String EXTRA_SHARE_COMMENT = "extra_share_comment";
    public static final String EXTRA_SHARE_URL = "extra_share_url";
    public static final String EXTRA_SHARE_IMAGE_URL = "extra_share_image_url";
    public static final String EXTRA_SHARE_BUTTON = "extra_share_button";
    public static final String EXTRA_IS_SHOP = "extra_is_shop";
    public static final String EXTRA_ENABLE_SHEME = "extra_enable_scheme";
    public static final String EXTRA_ENABLE_URL_LOAD = "extra_enable_url_load";
    public static final String EXTRA_ENABLE_REFRESH_ICON = "extra_enable_refresh_icon";
    public static final String EXTRA_ENABLE_HOME_ICON = "extra_enable_home_icon";
    public static final String EXTRA_ENABLE_SHARE_ICON = "extra_enable_share_icon";
    public static final String EXTRA_ENABLE_VIP_QUICKAPP = "extra_enable_vip_quickapp";

    /**
     * Values of EXTRA_SHARE_MODE. onClick branches on TEXT, POSTER and WECHAT_CARD, and
     * updateFunctionBar hides the text share button for NONE.
     */
    public static final int SHARE_MODE_NONE = 0;
    public static final int SHARE_MODE_TEXT = 1;
    public static final int SHARE_MODE_POSTER = 2;
    public static final int SHARE_MODE_WECHAT_CARD = 3;
    public static final int SHARE_MODE_TAOBAO = 11;
    public static final int SHARE_MODE_JD = 12;

    /**
     * Loaded whenever the URL extra is empty or absent, both in initWebview and in onNewIntent.
     */
    private static final String DEFAULT_HOME_URL = "https://market.m.taobao.com/app/tbsearchwireless-pages/categories/p/categories";

    /**
     * Comes from EXTRA_TYPE and defaults to 0. In text share mode, 14 and 24 select the
     * server-built share texts and any other value selects the plain text dialog.
     */
    private int mType = 0;

    /**
     * Set only once, to the first intercepted URL whose hit test is null or UNKNOWN_TYPE.
     * onBackPressed leaves the activity when the current history entry matches it.
     */
    private String mRootUrl;
    private String mUrl = null;
    private String mTitle = null;
    private String mUserAgent = null;
    private String mHelpUrl = null;
    private String mHelpButton = null;

    private int mShareMode = SHARE_MODE_NONE;
    private String mShareTitle = null;
    private String mShareComment = null;
    private String mShareImgUrl = null;
    private String mShareUrl = null;
    private String mShareButton = null;

    private boolean mIsShopUrl = true; // 默认是店铺相关链接
    private boolean mEnableScheme = false; // 默认不支持自定义schme
    private boolean mEnableUrlLoad = true; // 默认外部链接有必要时使用webview打开
    private boolean mEnableRefresh = true; // 默认可以刷新页面
    private boolean mEnableHome = true; // 默认可以返回首页
    private boolean mEnableShareIcon = false; // 默认无系统分享按钮
    private boolean mEnableVipQuickapp = false; // 默认不启用唯品会快应用分享

    private TextView mTitleView;
    private WebView mWebView;
    private GestureDetector mGestureDetector;
    private FrameLayout mWebFrame;
    private ProgressBar mProgressBar;

    /**
     * Position of the last long press in view coordinates. The gesture detector records it and
     * onLongClick centres the image popup on it.
     */
    private int mDownX;

    private int mDownY;

    /**
     * Script bridge registered under the name "tdmApi". Its host is updated on page start and on
     * in-place navigation, and its share content is passed to the poster screen.
     */
    private JsInterface mJsInterface;

    /**
     * Shared loading dialog. Each share request or thumbnail request shows it, and the matching
     * success or failure path dismisses it.
     */
    private LoadingUtil loadingUtil;

    /**
     * True from onSaveInstanceState or onStop until the next onStart or onResume. While it is
     * true, dispatchKeyEvent swallows back presses instead of calling onBackPressed.
     */
    private boolean mStateSaved;

    /**
     * Container for the text share and help buttons. updateFunctionBar shows it only when at least
     * one of them is visible.
     */
    private View llFuction;
    private View llShare;
    private View llHelp;

    private ImageView ivShareIcon;
    private ImageView ivRefreshIcon;
    private ImageView ivHomeIcon;
    private TextView tvShare;
    private TextView tvHelp;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, which is why it comes ahead
        // of both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_webview);

        setClipboardWatcherEnabled(false);
        setStatusBar();

        // initUrl must come before initView. initWebview loads mUrl, appends mUserAgent and reads
        // the forced system WebView flag, and updateFunctionBar reads the share and icon flags, so
        // all of these must already be filled from the intent.
        initUrl(getIntent());
        initView();

        loadingUtil = new LoadingUtil();

        // Starts cleared so the first back press works. onSaveInstanceState and onStop set it
        // again later.
        mStateSaved = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initUrl(intent);
        if (TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(DEFAULT_HOME_URL);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    /**
     * Turns the share, help and icon flags into view visibility. Example: text share mode, share
     * icon off, no help URL gives a visible bar and llShare and a hidden llHelp. With the share
     * icon on, sharing moves to ivShareIcon and llShare hides.
     */
    private void updateFunctionBar() {
        // && binds tighter than ||, so the bar shows for (a share mode with the icon off) or (a
        // non-empty help URL).
        llFuction.setVisibility(mShareMode != SHARE_MODE_NONE && !mEnableShareIcon || StringUtils.isNotEmpty(mHelpUrl) ? View.VISIBLE : View.GONE);
        if (mShareMode == SHARE_MODE_NONE || mEnableShareIcon) {
            llShare.setVisibility(View.GONE);
        } else {
            llShare.setVisibility(View.VISIBLE);
            // The button keeps its layout text unless a custom label was passed. The same applies
            // to the help label below.
            if (StringUtils.isNotEmpty(mShareButton)) {
                tvShare.setText(mShareButton);
            }
        }
        if (StringUtils.isNotEmpty(mHelpUrl)) {
            llHelp.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(mHelpButton)) {
                tvHelp.setText(mHelpButton);
            }
        } else {
            llHelp.setVisibility(View.GONE);
        }
        if (mEnableShareIcon) {
            ivShareIcon.setVisibility(View.VISIBLE);
        } else {
            ivShareIcon.setVisibility(View.GONE);
        }
        if (mEnableRefresh) {
            ivRefreshIcon.setVisibility(View.VISIBLE);
        } else {
            ivRefreshIcon.setVisibility(View.GONE);
        }
        if (mEnableHome) {
            ivHomeIcon.setVisibility(View.VISIBLE);
        } else {
            ivHomeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the toolbar views, fixes their visibility, then builds the WebView. The listeners
     * are attached afterwards because mWebView only exists once initWebview has run.
     */
    private void initView() {
        mTitleView = findViewById(R.id.tv_head);

        llFuction = findViewById(R.id.llFuction);
        llShare = findViewById(R.id.llShare);
        llHelp = findViewById(R.id.llHelp);

        tvShare = findViewById(R.id.tvShare);
        tvHelp = findViewById(R.id.tvHelp);
        ivShareIcon = findViewById(R.id.ivShareIcon);
        ivRefreshIcon = findViewById(R.id.ivRefreshIcon);
        ivHomeIcon = findViewById(R.id.ivHomeIcon);
        // Must follow the findViewById calls above, since updateFunctionBar dereferences every one
        // of those views.
        updateFunctionBar();

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));

        // 初始化WebView
        initWebview();

        findViewById(R.id.back).setOnClickListener(this);
        ivShareIcon.setOnClickListener(this);
        ivHomeIcon.setOnClickListener(this);
        ivRefreshIcon.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llHelp.setOnClickListener(this);

        mWebView.setOnTouchListener(this);
        // The detector only records the long-press point. onTouch feeds it every WebView touch,
        // while the popup itself comes from onLongClick, which reads mDownX and mDownY.
        mGestureDetector = new GestureDetector(
                this, new GestureDetector.SimpleOnGestureListener() {
            // 响应长按事件
            @Override
            public void onLongPress(MotionEvent e) {
                mDownX = (int) e.getX();
                mDownY = (int) e.getY();
            }
        });
    }

    /**
     * Holds one share-text dialog at a time. Each share path dismisses a dialog that is still
     * showing before it builds a new one.
     */
    private AlertActivityShareDialog mHintDialog;

    /**
     * Asks the server for a share token for the current title and URL, then shows a dialog with
     * the share text. Copying puts the text on the clipboard and into KeywordsManager. If mTitle
     * or mUrl is null, URLEncoder.encode throws NullPointerException; the catch logs it and no
     * request is sent.
     */
    private void shareActivityTaobao() {
        try {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("access_token", CRAccount.getInstance().getToken());
            mapParams.put("text", URLEncoder.encode(mTitle, "UTF-8"));
            mapParams.put("url", URLEncoder.encode(mUrl, "UTF-8"));

            loadingUtil.showLoadingDialog(this);

            String url = "https://api.taoke-app.example/hdk/create_tkl.json";
            RequestWithResponseHelper.get(url, mapParams, new RequestWithResponseHelper.RequestCallBack() {
                @Override
                public void onCallBackSuccess(String response) {
                    loadingUtil.dismissLoadingDialog();
                    // An empty response, a failed parse or a missing meta only dismisses the
                    // loading dialog. A nonzero code shows the server's error. Code 0 with an
                    // empty token shows nothing.
                    if (!TextUtils.isEmpty(response)) {
                        CreateTklResponse resultJson = JSONUtils.fromJson(response, CreateTklResponse.class);
                        if (resultJson != null && resultJson.getMeta() != null) {
                            if (resultJson.getMeta().getCode() == 0) {
                                if (resultJson.getResponse() != null && !TextUtils.isEmpty(resultJson.getResponse().getTkl())) {
                                    UserInfoBean userInfo = CRAccount.getInstance().getUserInfo();

                                    String shareInfo;
                                    // A default template with one %s slot for the token. A
                                    // non-empty template from the account's user info replaces it.
                                    String taowordTemplate = "8復制Tao寶购/%s/";
                                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getTaoword_template())) {
                                        taowordTemplate = userInfo.getTaoword_template();
                                    }
                                    String tklInfo = resultJson.getResponse().getTkl();

                                    if (TextUtils.isEmpty(mShareComment)) {
                                        // Example: title "T" and token "K" give "T，" followed by
                                        // the template with K in its %s slot.
                                        shareInfo = mTitle + "，" + String.format(taowordTemplate, tklInfo);
                                    } else {
                                        // With a share comment, the literal "$口令$" placeholder is
                                        // replaced by the token and the title is not added.
                                        shareInfo = mShareComment.replace("$口令$", tklInfo);
                                    }

                                    if (mHintDialog != null && mHintDialog.isShowing()) {
                                        mHintDialog.dismiss();
                                    }

                                    String copyInfo = shareInfo;
                                    mHintDialog = new AlertActivityShareDialog(WebviewActivity.this)
                                            .title("分享文案")
                                            .content(shareInfo)
                                            .positiveButtonText(R.string.dialog_commissioner_copy)
                                            .canceledOnClickOutside(false)
                                            .clickListener((dialog, which) -> {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ClipboardHelper.getInstance(WebviewActivity.this).copyText(getString(R.string.item_detail_share), copyInfo);
                                                    KeywordsManager.getInstance().setContent(copyInfo);
                                                    showToast(getString(R.string.toast_copy_complete));
                                                }

                                                // Runs for every button, so both copy and cancel
                                                // close the dialog.
                                                mHintDialog.dismiss();
                                            });
                                    mHintDialog.show();
                                }
                            } else {
                                ToastUtil.showToast(WebviewActivity.this, resultJson.getMeta().getError());
                            }
                        }
                    }
                }

                @Override
                public void onCallBackFail() {
                    loadingUtil.dismissLoadingDialog();

                    ToastUtil.showToast(WebviewActivity.this, "活动口令获取失败，可能是活动已过期，请稍后再试");
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "request tkl failed... " + ex.getMessage());
        }
    }

    /**
     * Converts promotionLink into a privilege link through the server, passing the account uid as
     * position_id. url is a fallback: when the server returns no link and url is non-empty, the
     * method calls itself once with url and null. Example: onClick passes override "A" and intent
     * URL "B"; if A fails, B is requested, and if B fails a toast is shown.
     */
    private void shareActivityJD(String promotionLink, String url) {
        try {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("access_token", CRAccount.getInstance().getToken());
            mapParams.put("type", "link");
            mapParams.put("link", URLEncoder.encode(promotionLink, "UTF-8"));
            mapParams.put("position_id", CRAccount.getInstance().getUid());

            loadingUtil.showLoadingDialog(this);

            String commissionerUrl = "https://api.taoke-app.example/hdk/get_jd_privilege_link.json";
            RequestWithResponseHelper.get(commissionerUrl, mapParams, new RequestWithResponseHelper.RequestCallBack() {
                @Override
                public void onCallBackSuccess(String response) {
                    loadingUtil.dismissLoadingDialog();
                    if (!TextUtils.isEmpty(response)) {
                        JdLinkCovertlResponse resultJson = JSONUtils.fromJson(response, JdLinkCovertlResponse.class);
                        if (resultJson != null && resultJson.getMeta() != null) {
                            if (resultJson.getMeta().getCode() == 0) {
                                if (resultJson.getResponse() != null
                                        && !TextUtils.isEmpty(resultJson.getResponse().getPrivilege_url())) {
                                    String shareInfo;
                                    String jdPrivilageUrl = resultJson.getResponse().getPrivilege_url();
                                    // A non-empty url means this is the first attempt for an
                                    // in-page link. In that case the text is the page's own title
                                    // plus the link, otherwise the comment with its placeholder
                                    // filled, otherwise the intent title with a label and the
                                    // link.
                                    if (!TextUtils.isEmpty(url) &&
                                            !TextUtils.isEmpty(mOverrideTitle)) {
                                        shareInfo = mOverrideTitle + "，" + jdPrivilageUrl;
                                    } else if (!TextUtils.isEmpty(mShareComment)) {
                                        shareInfo = mShareComment.replace("$口令$", jdPrivilageUrl);
                                    } else {
                                        shareInfo = mTitle + "，" + "抢购链接: " + jdPrivilageUrl;
                                    }

                                    if (mHintDialog != null && mHintDialog.isShowing()) {
                                        mHintDialog.dismiss();
                                    }

                                    String copyInfo = shareInfo;
                                    mHintDialog = new AlertActivityShareDialog(WebviewActivity.this)
                                            .title("分享文案")
                                            .content(shareInfo)
                                            .positiveButtonText(R.string.dialog_commissioner_copy)
                                            .canceledOnClickOutside(false)
                                            .clickListener((dialog, which) -> {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ClipboardHelper.getInstance(WebviewActivity.this).copyText(getString(R.string.item_detail_share), copyInfo);
                                                    KeywordsManager.getInstance().setContent(copyInfo);
                                                    showToast(getString(R.string.toast_copy_complete));
                                                }

                                                mHintDialog.dismiss();
                                            });
                                    mHintDialog.show();
                                } else {
                                    if (TextUtils.isEmpty(url)) {
                                        ToastUtil.showToast(WebviewActivity.this, "活动链接获取失败，可能是活动已过期，请稍后再试");
                                    } else {
                                        // 使用原始链接重试一次
                                        shareActivityJD(url, null);
                                    }
                                }
                            } else {
                                // A nonzero server code shows the server's error and skips the
                                // retry; only an empty link with code 0 retries.
                                ToastUtil.showToast(WebviewActivity.this, resultJson.getMeta().getError());
                            }
                        }
                    }
                }

                @Override
                public void onCallBackFail() {
                    loadingUtil.dismissLoadingDialog();

                    // A transport failure shows a toast and never retries with the fallback url.
                    ToastUtil.showToast(WebviewActivity.this, "活动链接获取失败，可能是活动已过期，请稍后再试");
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "request tkl failed... " + ex.getMessage());
        }
    }

    /**
     * Builds the text locally with no request. The comment and the share URL are joined with no
     * separator, and Java string concatenation turns a null in either one into "null".
     */
    private void shareActivityText() {
        if (mHintDialog != null && mHintDialog.isShowing()) {
            mHintDialog.dismiss();
        }

        String shareInfo = mShareComment + mShareUrl;
        mHintDialog = new AlertActivityShareDialog(WebviewActivity.this);
        mHintDialog.title("分享文案");
        mHintDialog.content(shareInfo);
        mHintDialog.positiveButtonText(R.string.dialog_commissioner_copy);
        mHintDialog.canceledOnClickOutside(false);
        String copyInfo = shareInfo;
        mHintDialog.clickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ClipboardHelper.getInstance(WebviewActivity.this).copyText(getString(R.string.item_detail_share), copyInfo);
                KeywordsManager.getInstance().setContent(copyInfo);
                showToast(getString(R.string.toast_copy_complete));
            }

            mHintDialog.dismiss();
        });
        mHintDialog.show();
    }

    /**
     * Set by initUrl for one exact URL, compared case-insensitively, and never cleared.
     * initWebview calls QbSdk.forceSysWebView before creating the WebView so the choice applies to
     * it.
     */
    private boolean mIsUseForceSysWebview = false;

    /**
     * mOverrideUrl holds the last http(s) URL allowed to load in place, and onClick prefers it
     * over mUrl for the JD-style share. mOverrideTitle holds the latest page title, recorded even
     * when an intent title fills the header.
     */
    private String mOverrideUrl = null;
    private String mOverrideTitle = null;

    /**
     * 初始化WebView
     */
    private void initWebview() {
        if (mIsUseForceSysWebview) {
            QbSdk.forceSysWebView();
        }
        mWebView = new WebView(this, null);

        // The first call looks up the frame. A later call removes the previous WebView before the
        // new one is added.
        if (mWebFrame == null) {
            mWebFrame = (FrameLayout) findViewById(R.id.webView);
        } else {
            mWebFrame.removeAllViews();
        }
        mWebFrame.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Recorded before the early return, so the share text can use the page title even
                // while the header keeps the intent title.
                mOverrideTitle = title;
                if (!TextUtils.isEmpty(mTitle)) {
                    return;
                }

                if (null != mTitleView && title != null) {
                    mTitleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                askLocationPermission(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true cancels the load in this WebView and false lets it continue. The
            // checks run in this order: blocked link patterns, loading disabled, root URL capture,
            // http(s) item mapping or in-place load, then handing other schemes to an app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading() :: url: " + url);

                if (url.contains("downloadPgApp")) {
                    return true;
                }

                // The quick-app page is dropped unless EXTRA_ENABLE_VIP_QUICKAPP was set.
                if (!mEnableVipQuickapp && url.contains("https://vipma.net/quickapp.html")) {
                    return true;
                }

                // 不允许加载新链接
                if (!mEnableUrlLoad) {
                    // With loading disabled, every intercepted link is dropped, whether it is http
                    // or a custom scheme.
                    return true;
                }

                WebView.HitTestResult hit = view.getHitTestResult();
                // The root is captured before the scheme check, so it can also be a non-http URL.
                if (mRootUrl == null) {
                    if (hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        mRootUrl = url;
                    }
                }

                Uri uri = Uri.parse(url);

                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    // Item links are mapped to native screens by substring match. A match with a
                    // usable id opens the screen and returns true, so the page never loads. A
                    // match without an id falls out of this chain and loads normally.
                    if (mIsShopUrl) {
                        Log.d(TAG, "url:" + url);
                        if (url.contains("tmall.com/item.htm") || url.contains("tmall.hk") || url.contains("taobao.com/item.htm")) {
                            // The item id comes from the "id" query parameter; for example
                            // "...item.htm?id=123" opens the detail screen for "123".
                            String skdId = uri.getQueryParameter("id");
                            if (!TextUtils.isEmpty(skdId)) {
                                ItemDetailActivity.gotoActivity(WebviewActivity.this, skdId, null, "1");
                                return true;
                            }
                        } else if (url.contains("a.m.taobao.com/i")) {
                            String pathSegment = uri.getLastPathSegment();
                            Log.d(TAG, "pathSegment : " + pathSegment);
                            if (!TextUtils.isEmpty(pathSegment)
                                    && (pathSegment.endsWith(".htm") || pathSegment.endsWith(".html"))) {
                                // Example: last segment "i123.htm" loses ".html" (not present) and
                                // then ".htm", giving "i123", and then every "i" is removed,
                                // giving "123". ".html" is removed first because removing ".htm"
                                // from "i123.html" first would leave "i123l".
                                String goodsId = pathSegment.replace(".html", "")
                                        .replace(".htm", "")
                                        .replace("i", "");
                                ItemDetailActivity.gotoActivity(WebviewActivity.this, goodsId, null, "1");
                                return true;
                            }
                        } else if (url.contains("item.m.jd.com/product/")) {
                            String pathSegment = uri.getLastPathSegment();
                            Log.d(TAG, "pathSegment : " + pathSegment);
                            if (!TextUtils.isEmpty(pathSegment)
                                    && (pathSegment.endsWith(".htm") || pathSegment.endsWith(".html"))) {
                                // Example: "100.html" becomes "100". A product path not ending in
                                // .htm or .html stops here and does not reach the generic jd.com
                                // branch below.
                                String goodsId = pathSegment.replace(".html", "")
                                        .replace(".htm", "");
                                JdDetailActivity.gotoActivity(WebviewActivity.this, goodsId);
                                return true;
                            }
                        } else if (url.contains("jd.com")) {
                            // Tries the query parameters sku, wareId, skuid and sku_id in that
                            // order, and the first non-empty value wins.
                            String sku = uri.getQueryParameter("sku");
                            Log.d(TAG, "sku : " + sku);
                            if (TextUtils.isEmpty(sku)) {
                                sku = uri.getQueryParameter("wareId");
                                Log.d(TAG, "wareId : " + sku);
                            }

                            if (TextUtils.isEmpty(sku)) {
                                sku = uri.getQueryParameter("skuid");
                                Log.d(TAG, "skuid : " + sku);
                            }

                            if (TextUtils.isEmpty(sku)) {
                                sku = uri.getQueryParameter("sku_id");
                                Log.d(TAG, "sku_id : " + sku);
                            }
                            if (!TextUtils.isEmpty(sku)) {
                                JdDetailActivity.gotoActivity(WebviewActivity.this, sku);
                                return true;
                            }
                        } else if (url.contains("m.vip.com/product")) {
                            // When no id can be parsed, the page loads in place like any other
                            // http link.
                            String vipId = HostUtils.parseVipShopId(url);
                            if (!TextUtils.isEmpty(vipId)) {
                                VipShopDetailActivity.gotoActivity(WebviewActivity.this, vipId);
                                return true;
                            }
                        } else if (url.contains("kaola.com")) {
                            String goodsId = uri.getQueryParameter("goodsId");
                            if (!TextUtils.isEmpty(goodsId)) {
                                KaolaDetailActivity.gotoActivity(WebviewActivity.this, goodsId);
                                return true;
                            }
                        }
                    }

                    // Only a link that loads in this view changes the host the bridge checks.
                    if (mJsInterface != null) {
                        mJsInterface.setHost(uri.getHost());
                    }
                    // Only links that actually load here reach this point, so the JD-style share
                    // picks up the page the user navigated to, not a link that was mapped or
                    // blocked.
                    mOverrideUrl = url;
                    return false;
                }

                // Non-http schemes never load in the WebView. They start an activity only when
                // queryIntentWithUri returns an intent; otherwise they are dropped silently, and
                // true is returned in both cases.
                Intent intent = queryIntentWithUri(uri);
                if (null != intent) {
                    startActivity(intent);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Keeps the bridge host current for loads started here in code, such as the
                // loadUrl in initWebview, which the branch above does not see.
                Uri uri = Uri.parse(url);
                if (mJsInterface != null) {
                    mJsInterface.setHost(uri.getHost());
                }

                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

        // Downloads are not handled in-app. The URL is opened with ACTION_VIEW, limited to the
        // stock browser package when that is installed. If nothing can handle it, startActivity
        // throws and the exception is only logged.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent
                    , String contentDisposition, String mimeType, long contentLength) {
                Log.d(TAG, "onDownloadStart() :: "
                        + "url : " + url + ", userAgent : " + userAgent
                        + ", contentDisposition : " + contentDisposition
                        + ", mimeType : " + mimeType + ", contentLength : " + contentLength);

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (PackageUtil.isAppInstalled(WebviewActivity.this, "com.android.browser")) {
                        intent.setPackage("com.android.browser");
                    }
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.w(TAG, "launch browser failed...");
                }
            }
        });

        // WebView相关属性设置
        WebSettings settings = mWebView.getSettings();

        // 允许访问文件
        settings.setAllowFileAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);

        // enable DOM storage,
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        // True if the Geolocation API is enabled.
        settings.setGeolocationEnabled(true);

        // 允许混合内容
        settings.setMixedContentMode(0);

        /**
         * 调用 setAppCacheEnabled() 后 ，使用 setAppCachePath() 与 setAppCacheMaxSize()
         * 配合使用设置缓存路径以
         */
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates the directory if needed. The app cache,
        // databases and geolocation data each get their own private directory.
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());

        // 启用或禁用插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The extra user agent is appended to the engine default after one space instead of
        // replacing it.
        if (!TextUtils.isEmpty(mUserAgent)) {
            settings.setUserAgent(settings.getUserAgentString() + " " + mUserAgent);
        }

        // The bridge object is created once per activity and registered under "tdmApi", the same
        // name destroyWebView removes.
        if (mJsInterface == null) {
            mJsInterface = new JsInterface(this);
            mWebView.addJavascriptInterface(mJsInterface, "tdmApi");
        }

        mWebView.setOnLongClickListener(this);

        // Measures only the loadUrl call itself; the page keeps loading asynchronously after it
        // returns.
        long nStart = System.currentTimeMillis();
        if (TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(DEFAULT_HOME_URL);
        } else {
            mWebView.loadUrl(mUrl);
        }
        Log.d(TAG, "cost time: " + (System.currentTimeMillis() - nStart));

        // The sync manager created here is the one destroyWebView later stops.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private Intent queryIntentWithUri(Uri uri) {
        String scheme = null == uri ? "" : uri.getScheme();
        Log.d(TAG, "mEnableScheme=" + mEnableScheme + ", scheme=" + scheme);
        if (!mEnableScheme && !"weixin".equals(scheme) && !"alipays".equals(scheme)) {
            return null;
        }

        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
        return acts.isEmpty() ? null : intent;
    }

    /**
     * Overwrites every configuration field from the intent, using the defaults when an extra is
     * missing, so a new intent inherits nothing from the previous one. The one exception is the
     * forced system WebView flag, which is only ever set to true. A null intent leaves all fields
     * unchanged.
     */
    private void initUrl(Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra(EXTRA_URL);
            if (!TextUtils.isEmpty(mUrl) && "https://shop.m.jd.com/?shopId=598847".equalsIgnoreCase(mUrl)) {
                mIsUseForceSysWebview = true;
            }

            mTitle = intent.getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(mTitle)) {
                // Looks the header up directly because the first call runs before initView assigns
                // mTitleView. setContentView has already run, so the view exists.
                TextView textView = (TextView) findViewById(R.id.tv_head);
                if (textView != null) {
                    textView.setText(mTitle);
                }
            }

            mType = intent.getIntExtra(EXTRA_TYPE, 0);

            mHelpUrl = intent.getStringExtra(EXTRA_HELP_URL);
            mHelpButton = intent.getStringExtra(EXTRA_HELP_BUTTON);

            mUserAgent = intent.getStringExtra(EXTRA_USER_AGENT);

            mShareMode = intent.getIntExtra(EXTRA_SHARE_MODE, SHARE_MODE_NONE);
            mShareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);
            mShareComment = intent.getStringExtra(EXTRA_SHARE_COMMENT);
            mShareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
            mShareImgUrl = intent.getStringExtra(EXTRA_SHARE_IMAGE_URL);
            mShareButton = intent.getStringExtra(EXTRA_SHARE_BUTTON);

            mIsShopUrl = intent.getBooleanExtra(EXTRA_IS_SHOP, true);
            mEnableScheme = intent.getBooleanExtra(EXTRA_ENABLE_SHEME, false);
            mEnableUrlLoad = intent.getBooleanExtra(EXTRA_ENABLE_URL_LOAD, true);

            mEnableRefresh = intent.getBooleanExtra(EXTRA_ENABLE_REFRESH_ICON, true);
            mEnableHome = intent.getBooleanExtra(EXTRA_ENABLE_HOME_ICON, true);
            mEnableShareIcon = intent.getBooleanExtra(EXTRA_ENABLE_SHARE_ICON, false);
            mEnableVipQuickapp = intent.getBooleanExtra(EXTRA_ENABLE_VIP_QUICKAPP, false);

            Log.d("tdm1", "mUrl=" + mUrl);
            Log.d("tdm1", "mTitle=" + mTitle);
            Log.d("tdm1", "mHelpUrl=" + mHelpUrl);
            Log.d("tdm1", "mHelpButton=" + mHelpButton);
            Log.d("tdm1", "mUserAgent=" + mUserAgent);
            Log.d("tdm1", "mShareMode=" + mShareMode);
            Log.d("tdm1", "mShareTitle=" + mShareTitle);
            Log.d("tdm1", "mShareComment=" + mShareComment);
            Log.d("tdm1", "mShareUrl=" + mShareUrl);
            Log.d("tdm1", "mShareImgUrl=" + mShareImgUrl);
            Log.d("tdm1", "mShareButton=" + mShareButton);
            Log.d("tdm1", "mIsShopUrl=" + mIsShopUrl);
            Log.d("tdm1", "mEnableScheme=" + mEnableScheme);
            Log.d("tdm1", "mEnableUrlLoad=" + mEnableUrlLoad);
            Log.d("tdm1", "mEnableRefresh=" + mEnableRefresh);
            Log.d("tdm1", "mEnableHome=" + mEnableHome);
            Log.d("tdm1", "mEnableVipQuickapp=" + mEnableVipQuickapp);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!mStateSaved) {
                    onBackPressed();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            WebHistoryItem wItem = mWebView.copyBackForwardList().getCurrentItem();
            String url = wItem.getUrl();
            if (mRootUrl != null && (url == null || url.equals(mRootUrl))) {
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again on resume, so back presses work once the activity is visible again.
        mStateSaved = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on stop so a back key that arrives after the activity has stopped is ignored.
        mStateSaved = true;
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        if (mWebFrame != null) {
            mWebFrame.removeAllViews();
            mWebFrame = null;
        }
        super.onDestroy();
    }

    /**
     * Removes the bridge and the client before stopping and destroying the view, so the page can
     * no longer call into this activity during teardown. Setting the field to null makes a second
     * call do nothing.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("tdmApi");
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mWebView.setWebViewClient(null);
            CookieSyncManager.getInstance().stopSync();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes back one history entry or finishes. Unlike onBackPressed, it ignores mRootUrl. The
     * toolbar back button uses it.
     */
    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Builds the save and share popup for the element under the long press. It is 120 by 50 dp, or
     * 91 dp tall on pages whose URL starts with the fixed prefix checked here, where a divider and
     * a share row are also shown. Returning false leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        WebView.HitTestResult hit = mWebView.getHitTestResult();
        if (null == hit) {
            return false;
        }

        // Reads the page's current URL, not the pressed element, to decide the popup layout.
        String url = mWebView.getUrl();
        boolean isMeituan = !TextUtils.isEmpty(url) && url.startsWith("https://act.meituan.com");
        int hitTesttype = hit.getType();
        // For IMAGE_TYPE hits, getExtra holds the image URL. For other hit types the popup is not
        // shown.
        final String imgurl = hit.getExtra();
        int width = DeviceUtils.dip2px(this, 120);
        int height = DeviceUtils.dip2px(this, 50);
        if (isMeituan) {
            height = DeviceUtils.dip2px(this, 91);
        }

        final ItemClickedPopWindow itemLongClickedPopWindow = new ItemClickedPopWindow(this, 5, width, height);
        if (hitTesttype == WebView.HitTestResult.IMAGE_TYPE) {
            // 在长按位置显示弹窗
            itemLongClickedPopWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, mDownX - width / 2, mDownY - height / 2);
        }

        if (isMeituan) {
            itemLongClickedPopWindow.getView(R.id.divider).setVisibility(View.VISIBLE);
            itemLongClickedPopWindow.getView(R.id.share_image).setVisibility(View.VISIBLE);
        }

        // Both actions dismiss the popup first and do nothing further when there is no presenter
        // or no image URL.
        itemLongClickedPopWindow.getView(R.id.save_image).setOnClickListener(v -> {
            itemLongClickedPopWindow.dismiss();
            if (presenter != null && imgurl != null) {
                presenter.requestDownloadImage(imgurl);
            }
        });

        itemLongClickedPopWindow.getView(R.id.share_image).setOnClickListener(v -> {
            itemLongClickedPopWindow.dismiss();
            if (presenter != null && imgurl != null) {
                presenter.requestParseQrCode(imgurl);
            }
        });

        return false;
    }

    @Override
    public IWebModel createModel() {
        return new WebModelImpl();
    }

    @Override
    public IWebView createView() {
        return this;
    }

    @Override
    public WebPresenter createPresenter() {
        return new WebPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        // A null message is ignored, so callers may pass a lookup result directly.
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onDownload(boolean result, String msg, File imgFile) {
        if (result) {
            showToast(getString(R.string.save_image_success));
        } else {
            showToast(getString(R.string.save_image_failed));
        }
    }

    /**
     * Turns decoded QR text into a web-page share, using an entry config stored as JSON in
     * preferences. When the config names a thumbnail image and a presenter exists, the thumbnail
     * is fetched with the loading dialog showing. Otherwise the share opens at once with the
     * bundled card bitmap. Empty text shows a failure toast.
     */
    @Override
    public void onQrCodeText(String qrcodeText) {
        if (!TextUtils.isEmpty(qrcodeText)) {
            String entryJson = PrefUtils.getMeituanEntryJson(this);
            EntryLinkBean entryBean = new Gson().fromJson(entryJson, EntryLinkBean.class);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_meituan_share_card);

            if (entryBean != null && !TextUtils.isEmpty(entryBean.getImgUrl()) && presenter != null) {
                loadingUtil.showLoadingDialog(this);
                presenter.requestShareCardThumbnail(entryBean.getImgUrl(), entryBean, qrcodeText);
            } else {
                shareWithLinkEntry(entryBean, qrcodeText, bmp);
            }
        } else {
            showToast("分享失败");
        }
    }

    /**
     * With no config or no server URL, shares the link itself, using empty title and description
     * when the config is missing. Otherwise it wraps the link and the config fields as encoded
     * query parameters on the server URL. The TreeMap iterates its keys in sorted order. If any of
     * those config fields is null, encode throws, the catch logs it and nothing is shared.
     */
    private void shareWithLinkEntry(EntryLinkBean bean, String link, Bitmap thumbBmp) {
        try {
            if (bean == null || TextUtils.isEmpty(bean.getH5ServerUrl())) {
                shareWithWebPage(link, thumbBmp, bean == null ? "" : bean.getTitle(), bean == null ? "" : bean.getDesc());
            } else {
                TreeMap<String, String> mapParams = new TreeMap<>();
                mapParams.put("link", URLEncoder.encode(link, "UTF-8"));
                mapParams.put("title", URLEncoder.encode(bean.getTitle(), "UTF-8"));
                mapParams.put("desc", URLEncoder.encode(bean.getDesc(), "UTF-8"));
                mapParams.put("imgUrl", URLEncoder.encode(bean.getImgUrl(), "UTF-8"));
                mapParams.put("imgBg", URLEncoder.encode(bean.getImgBg(), "UTF-8"));
                mapParams.put("imgButton", URLEncoder.encode(bean.getImgButton(), "UTF-8"));

                String url = RequestUtils.appendParams(bean.getH5ServerUrl(), mapParams);

                shareWithWebPage(url, thumbBmp, bean.getTitle(), bean.getDesc());
            }
        } catch (Exception ex) {
            Log.e(TAG, "URLEncoder failed... " + ex.getMessage());
        }
    }

    @Override
    public void onUpdateThumbnail(Bitmap thumbBmp, EntryLinkBean bean, String qrcode) {
        loadingUtil.dismissLoadingDialog();

        if (bean != null && qrcode != null) {
            shareWithLinkEntry(bean, qrcode, thumbBmp);
        } else {
            if (thumbBmp != null) {
                shareWithWebPage(mShareUrl, thumbBmp, mShareTitle, mShareComment);
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_meituan_share_card);
                shareWithWebPage(mShareUrl, bmp, mShareTitle, mShareComment);
            }
        }
    }

    @Override
    public void onUpdateActivityLink(EntryLinkBean bean) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector's return value decides whether the WebView still receives the touch itself.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * mThumbData is the compressed form of mThumb. Passing the same Bitmap object again reuses the
     * bytes without re-encoding.
     */
    private byte[] mThumbData;

    private Bitmap mThumb;

    /**
     * Re-encodes the thumbnail only when a different Bitmap object arrives, passing a limit
     * argument of 32 * 1024 = 32768. The bitmap is recycled right after encoding, so a caller must
     * not draw it afterwards. The dialog receives the URL, the bytes, the title and the
     * description.
     */
    private void shareWithWebPage(String url, Bitmap thumb, String title, String desc) {
        if (mThumb == null || thumb != mThumb) {
            mThumbData = Util.bmpToByteArrayExt(thumb, false, 32 * 1024);
            thumb.recycle();
            mThumb = thumb;
        }

        View view = LinearLayout.inflate(this, R.layout.dialog_webview_share_layout, null);
        WebviewShareDialog shareDialog = new WebviewShareDialog(this, view);
        shareDialog.setUrl(url);
        shareDialog.setThumb(mThumbData);
        shareDialog.setShareTitle(title);
        shareDialog.setShareDescription(desc);
        shareDialog.show();
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns the bare millisecond value
        // when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: // 返回
                goBack();
                break;
            case R.id.llShare: // 分享
            case R.id.ivShareIcon: // 系统分享
                if (mShareMode == SHARE_MODE_POSTER) { // 弹出海报分享
                    Intent intent = new Intent(WebviewActivity.this, InviteActivity.class);
                    intent.putExtra(WebviewActivity.EXTRA_SHARE_IMAGE_URL, mShareImgUrl);
                    // The poster screen gets the bridge's share content, so the page must have
                    // provided it through "tdmApi" before the tap.
                    intent.putExtra("extra_share_content", mJsInterface.getShareContent());
                    intent.putExtra(WebviewActivity.EXTRA_SHARE_TITLE, "分享好友");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (mShareMode == SHARE_MODE_WECHAT_CARD) { // 弹出微信卡片分享
                    if (!TextUtils.isEmpty(mShareImgUrl)) { // 使用分享图片作为缩略图
                        if (presenter != null) {
                            loadingUtil.showLoadingDialog(this);

                            // The null config and code mark this as a plain card share when the
                            // thumbnail comes back in onUpdateThumbnail.
                            presenter.requestShareCardThumbnail(mShareImgUrl, null, null);
                        }
                    } else { // 使用默认缩略图
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_meituan_share_card);
                        shareWithWebPage(mShareUrl, bmp, mShareTitle, mShareComment);
                    }
                } else if (mShareMode == SHARE_MODE_TEXT) {
                    if (mType == 14) { // 淘宝活动
                        shareActivityTaobao();
                    } else if (mType == 24) { // 京东活动
                        // Prefers the last in-page URL and passes the intent URL as the one-time
                        // fallback. Without in-page navigation, the intent URL is tried alone with
                        // no fallback.
                        if (mOverrideUrl != null) {
                            shareActivityJD(mOverrideUrl, mUrl);
                        } else {
                            shareActivityJD(mUrl, null);
                        }
                    } else {
                        shareActivityText();
                    }
                }
                break;
            case R.id.llHelp: // 帮助
                // Opens the help URL in a separate web activity, keeping this page's intent title.
                Intent intent = new Intent(this, SimpleWebviewActivity.class);
                intent.putExtra(EXTRA_URL, mHelpUrl);
                intent.putExtra(EXTRA_TITLE, mTitle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ivHomeIcon: // 关闭页面
                finish();
                break;
            case R.id.ivRefreshIcon: // 刷新
                mWebView.reload();
                break;
            default:
                break;
        }
    }
}
