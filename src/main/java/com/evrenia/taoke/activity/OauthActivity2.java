/*
 * Binds the app account to an OAuth authorization for the rid slot and app key passed in the
 * intent, using the Baichuan trade SDK. onCreate reads rid_id and tb_appkey, completes the
 * authorize URL template and the "rid<N>" parameter, then initAliSdk's asynchronous init logs out
 * and shows the SDK login. A successful login forwards the session and loads the authorize page
 * with a state of save_rid<N>_<token>. The web view client turns the callback redirect's fragment
 * into a query for the presenter. The presenter answers in onCallbackResult, onUpdateUserRid and
 * onCheckRidResult, which close the activity once slot N is filled or the check has answered.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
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
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.OauthView;
import com.evrenia.taoke.widget.FixedWebView;

import java.util.HashMap;
import java.util.Map;

public class OauthActivity2 extends BaseActivity<OauthModel, OauthView, OauthPresenter> implements OauthView {
    private static final String TAG = "OauthActivity2";

    private FixedWebView mWebview = null;
    private boolean mAliAuthInit;
    private AlibcLogin mAlibcLogin;
    /**
     * Rid slot number, taken from the rid_id extra with 2 as default.
     */
    private int mRidId = 2;
    private String mTbAppkey = "";
    /**
     * Format template whose first %s is the redirect URL and whose second is the state; client_id
     * is left last so onCreate can append the app key.
     */
    private String mOauthH5 = "https://oauth.taobao.com/authorize?response_type=token&redirect_uri=%s&state=%s&view=wap&client_id=";
    private String mOauthCallback = "https://api.shop-app.example/oauth/oauth_taobao.json";
    /**
     * Request parameter for this slot, rebuilt in onCreate as "rid" plus mRidId.
     */
    private String mOauthParam = "rid2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no extras to read, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // For rid_id 3 and tb_appkey K this yields mRidId 3, a template ending in client_id=K, and
        // mOauthParam "rid3". The append runs once per onCreate, before any login formats the
        // template.
        mRidId = intent.getIntExtra("rid_id", 2);
        mTbAppkey = intent.getStringExtra("tb_appkey");
        mOauthH5 = mOauthH5 + mTbAppkey;
        mOauthParam = "rid" + mRidId;
        setContentView(R.layout.activity_oauth);
        mWebview = (FixedWebView) findViewById(R.id.oauth_webView);
        mAlibcLogin = AlibcLogin.getInstance();
        setStatusBar();
        initAliSdk();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 退出登录
    public void logout(){
        // A successful logout chains into login, so each authorization starts from a fresh login;
        // a failed logout shows the error and closes.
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
                // mWebview is null after onDestroy, so a login finishing late stops here.
                if (mWebview == null) {
                    return;
                }
                mWebview.getSettings().setJavaScriptEnabled(true);
                // With slot 3 the state is "save_rid3_" followed by the current app token, and the
                // format puts mOauthCallback in as the redirect.
                String state = "save_" + mOauthParam + "_" + CRAccount.getInstance().getToken();
                requestOAuth(String.format(mOauthH5, mOauthCallback, state));
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "login failed... code = " + code + ", msg = " + msg);
                // Code 10004 still opens the authorize page with the same state, but without
                // fetching or forwarding the session; any other code shows the error and closes.
                if (code == 10004) {
                    if (mWebview != null && mWebview.getSettings() != null) {
                        mWebview.getSettings().setJavaScriptEnabled(true);
                    }
                    String state = "save_" + mOauthParam + "_" + CRAccount.getInstance().getToken();
                    requestOAuth(String.format(mOauthH5, mOauthCallback, state));
                } else {
                    showToast(getString(R.string.oauth_failed) + ":" + msg);
                    finish();
                }
            }
        });
    }

    /**
     * Copies the session avatar into the cached user info only when both exist, and forwards the
     * session to the presenter even when null.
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
     * Loads url into mWebview through the SDK with a client that watches for the redirect to
     * mOauthCallback. Trade failures are logged, and only code -1 also shows its message.
     */
    public void requestOAuth(String url) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setBackUrl("");

        Map<String, String> exParams = new HashMap<>();

        AlibcTrade.openByUrl(OauthActivity2.this, "", url, mWebview, new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The fragment carries the access token, so it is left out of the log
                int fragmentStart = url != null ? url.indexOf('#') : -1;
                Log.d(TAG, "Oauth callback:" + (fragmentStart >= 0 ? url.substring(0, fragmentStart) : url));
                // The token arrives in the fragment, and turning the '#' into '?' makes it a
                // query. So callback#access_token=a&state=t becomes
                // callback?access_token=a&state=t before it goes to the presenter.
                if (url != null && url.startsWith(mOauthCallback + "#")) {
                    String newUrl = url.replace(mOauthCallback + "#", mOauthCallback + "?");
                    newUrl = newUrl.replace(mOauthCallback, "https://api.shop-app.example/oauth/oauth_taobao.json");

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
     * An empty URL or a missing presenter drops the callback.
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
        // A failed callback does nothing further and leaves the activity open.
        if (success && presenter != null) {
            presenter.requestRid();
        }
    }

    @Override
    public void onUpdateUserRid(UserInfoBean userInfoBean) {
        // Success is judged by the rid stored for this activity's slot. If it is empty, the
        // presenter checks the slot by its "rid<N>" parameter instead.
        if (StringUtils.isNotEmpty(userInfoBean.getRids(mRidId))) {
            // 获取当前用户是否已经绑定taokeid
            CRAccount.getInstance().updateUserInfo(userInfoBean);
            showToast(getString(R.string.oauth_success));
            finish();
        } else {
            if (presenter != null) {
                presenter.requestCheckRid(mOauthParam);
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
     * mAliAuthInit is set only by a successful init; when it is already true, init is skipped and
     * logout starts the flow.
     */
    private void initAliSdk(){
        // 百川SDK初始化及登录授权、退出登录
        if (mAliAuthInit) {
            logout();
            return;
        }

        // Init completes asynchronously with the Application context. Only the success callback
        // moves on to logout, and a failure leaves the activity open with nothing loaded.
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
     * Nulling mWebview lets late login callbacks return early.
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
