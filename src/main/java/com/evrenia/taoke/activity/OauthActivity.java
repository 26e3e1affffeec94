/*
 * Binds the signed-in app account to an OAuth authorization using the Baichuan trade SDK. onCreate
 * calls initAliSdk, whose asynchronous init success logs the user out and then shows the SDK
 * login. A successful login sends the session to the presenter and loads the authorize page into
 * mWebview with the app token as state. The web view client catches the redirect to the callback
 * URL, turns its fragment into a query and passes it to the presenter, whose answers arrive in
 * onCallbackResult, onUpdateUserRid and onCheckRidResult. The activity finishes once the rid is
 * found, after the rid check, or after a logout failure or a login failure other than code 10004;
 * if SDK init fails it stays open with nothing loaded.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.OauthModel;
import com.evrenia.taoke.model.OauthModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.OauthPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.OauthView;
import com.evrenia.taoke.widget.FixedWebView;

import java.util.HashMap;
import java.util.Map;

public class OauthActivity extends BaseActivity<OauthModel, OauthView, OauthPresenter> implements OauthView {
    private static final String TAG = "OauthActivity";

    private FixedWebView mWebview = null;
    /**
     * Set true only by a successful SDK init; while true, initAliSdk skips init and goes straight
     * to logout.
     */
    private boolean mAliAuthInit;
    private AlibcLogin mAlibcLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);
        mWebview = (FixedWebView) findViewById(R.id.oauth_webView);
        // Fetched before initAliSdk because the init callback's logout uses it.
        mAlibcLogin = AlibcLogin.getInstance();
        setStatusBar();
        initAliSdk();
    }

    // 退出登录
    public void logout(){
        // A successful logout chains into login, so each authorization starts from a fresh login;
        // a failed logout shows the error and closes the activity.
        mAlibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                login();
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "logout failed... code = " + i + ", msg = " + s);
                showToast(getString(R.string.oauth_failed) + ":" + s);
                finish();
            }
        });
    }

    // 登录
    public void login(){
        mAlibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int resultCode, String s1, String s2) {
                Log.i(TAG, "oAuth success....");
                Session session = AlibcLogin.getInstance().getSession();
                onSessionChanged(session);
                // mWebview is null once onDestroy has run, so a login finishing after that stops
                // here instead of loading the page.
                if (mWebview == null) {
                    return;
                }
                mWebview.getSettings().setJavaScriptEnabled(true);
                requestOAuth(String.format("https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=%s&state=%s&view=wap",
                        "https://api.shop-app.example/oauth/oauth_taobao.json", CRAccount.getInstance().getToken()));
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "login failed... code = " + code + ", msg = " + msg);
                // Code 10004 still opens the authorize page, but without fetching or forwarding
                // the session; any other code shows the error and closes.
                if (code == 10004) {
                    if (mWebview != null && mWebview.getSettings() != null) {
                        mWebview.getSettings().setJavaScriptEnabled(true);
                    }
                    requestOAuth(String.format("https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=%s&state=%s&view=wap",
                            "https://api.shop-app.example/oauth/oauth_taobao.json", CRAccount.getInstance().getToken()));
                } else {
                    showToast(getString(R.string.oauth_failed) + ":" + msg);
                    finish();
                }
            }
        });
    }

    /**
     * The session avatar is copied into the cached user info only when both exist; the session is
     * forwarded to the presenter even when null.
     */
    private void onSessionChanged(Session session) {
        Log.i(TAG, "onSessionChanged, session = " + session);
        if (session != null && !TextUtils.isEmpty(session.avatarUrl) &&
                CRAccount.getInstance().getUserInfo() != null) {
            CRAccount.getInstance().getUserInfo().setAvatar(session.avatarUrl);
        }
        if (presenter != null) {
            presenter.requestUpdateSession(session);
        }
    }

    /**
     * Loads url into mWebview through the SDK with a client that watches for the OAuth redirect.
     * Trade failures are logged, and only code -1 also shows its message.
     */
    public void requestOAuth(String url) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setBackUrl("");

        Map<String, String> exParams = new HashMap<>();

        AlibcTrade.openByUrl(OauthActivity.this, "", url, mWebview, new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The token comes back in the fragment, and replacing '#' with '?' makes it a
                // query. For example, callback#access_token=a&state=t becomes
                // callback?access_token=a&state=t, which is what goes to the presenter.
                if (url != null && url.startsWith("https://api.shop-app.example/oauth/oauth_taobao.json#")) {
                    String newUrl = url.replace("https://api.shop-app.example/oauth/oauth_taobao.json#",
                            "https://api.shop-app.example/oauth/oauth_taobao.json?");
                    requestOAuthCallback(newUrl);
                    return super.shouldOverrideUrlLoading(webView, newUrl);
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once a loaded URL contains access_token the web view is hidden.
                if (url.contains("access_token")) {
                    mWebview.setVisibility(View.INVISIBLE);
                }
            }
        }, new WebChromeClient(), null, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                Log.i(TAG, "onTradeSuccess....");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "code=" + code + ", msg=" + msg);
                if (code == -1) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * An empty callback URL or a missing presenter drops the callback.
     */
    private void requestOAuthCallback(String callback) {
        if (!TextUtils.isEmpty(callback) && presenter != null) {
            presenter.requestOAuthCallback(callback);
        }
    }

    @Override
    public OauthModel createModel() {
        return new OauthModelImpl();
    }

    @Override
    public OauthView createView() {
        return this;
    }

    @Override
    public OauthPresenter createPresenter() {
        return new OauthPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String content) {
        if (!TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, content);
        }
    }

    @Override
    public void onCallbackResult(boolean success) {
        // A failed callback does nothing further, leaving the activity open.
        if (success && presenter != null) {
            presenter.requestRid();
        }
    }

    @Override
    public void onUpdateUserRid(UserInfoBean userInfoBean) {
        // A non-empty tbk_rid counts as success: the account is updated and the activity closes.
        // Otherwise the presenter is asked to check the rid with an empty parameter.
        if (!TextUtils.isEmpty(userInfoBean.getTbk_rid())) {
            // 获取当前用户是否已经绑定taokeid
            CRAccount.getInstance().updateUserInfo(userInfoBean);
            showToast(getString(R.string.oauth_success));
            finish();
        } else {
            if (presenter != null) {
                presenter.requestCheckRid("");
            }
        }
    }

    @Override
    public void onCheckRidResult(CommonResponse checkResult) {
        // A null result is a failure, a missing meta or meta code 0 is a success, and any other
        // code shows the server's error text; the activity closes in every case.
        if (checkResult == null) {
            showToast(getString(R.string.oauth_failed));
        } else {
            if (checkResult.getMeta() == null || checkResult.getMeta().getCode() == 0) {
                showToast(getString(R.string.oauth_success));
            } else {
                showToast(checkResult.getMeta().getError());
            }
        }
        finish();
    }

    /**
     * Init is skipped when it already succeeded on this instance; either way the flow continues
     * through logout.
     */
    private void initAliSdk(){
        // 百川SDK初始化及登录授权、退出登录
        if (mAliAuthInit) {
            logout();
            return;
        }

        // Initialised with the Application context; completion arrives later in the callback, not
        // on return.
        AlibcTradeSDK.asyncInit(this.getApplication(), new AlibcTradeInitCallback() {

            @Override
            public void onSuccess() {
                Log.e(TAG, "ali sdk init success...");
                mAliAuthInit = true;
                logout();

            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "ali sdk init failed... code = " + code + ", msg = " + msg);
                // No logout or login follows a failed init, and the activity is not closed.
                mAliAuthInit = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Stops loading, clears history and child views and detaches the client before destroying.
     * Setting mWebview to null is what lets late login callbacks return early.
     */
    private void destroyWebView() {
        if (mWebview != null) {
            mWebview.stopLoading();
            mWebview.clearHistory();
            mWebview.removeAllViewsInLayout();
            mWebview.removeAllViews();
            mWebview.setWebViewClient(null);
            CookieSyncManager.getInstance().stopSync();
            mWebview.destroy();
            mWebview = null;
        }
    }
}
