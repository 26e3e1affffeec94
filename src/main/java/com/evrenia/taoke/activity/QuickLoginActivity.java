/*
 * Gated by the agreement checkbox, requestQuickLogin reads a CmccTokenBean from the launching
 * intent. An accepted token goes to RegPresenter.quickLogin, and onRegisterResult either stores
 * the account or forwards the phone and token to QuickRegister. Every other path returns to
 * LoginActivity through switchToSmsLogin or closes with no result. The token is kept in mToken
 * between the request and the possible register step.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.bean.CmccTokenBean;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.RegModel;
import com.evrenia.taoke.model.RegModelImpl;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.RegPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.TokenUtils;
import com.evrenia.taoke.view.RegView;

/**
 * Carrier one-tap sign-in, as a plain stand-in: no carrier SDK is available here, so nothing
 * reads the SIM's number or asks the carrier for a token. The carrier's reply, which the SDK would
 * hand over as a CmccTokenBean, can only come in through the "carrier_token" extra; without it
 * one-tap is reported unavailable and the user is sent to the SMS form. Everything after the
 * token is real: RegPresenter.quickLogin checks it with the backend, logs a registered phone in,
 * and an unregistered one goes on to QuickRegister for an invite code.
 *
 * Result for LoginActivity: RESULT_OK with "success" true after a login; otherwise "success"
 * false and "login_type" "sms" when the user should use the SMS form. Closing returns no data.
 */
public class QuickLoginActivity extends BaseActivity<RegModel, RegView, RegPresenter> implements RegView, View.OnClickListener {

    /**
     * Callers put a parcelable CmccTokenBean under this key; requestCarrierToken reads it back.
     */
    public static final String EXTRA_CARRIER_TOKEN = "carrier_token";
    /**
     * resultCode of a carrier reply that carries a usable token.
     */
    private static final int CARRIER_RESULT_SUCCESS = 103000;
    /**
     * Matched in onActivityResult to recognise QuickRegister's reply.
     */
    private static final int REQUEST_CODE_QUICK_REGISTER = 368;

    private CheckBox mAgreement;
    /**
     * Kept after quickLogin so an unregistered phone can pass the same token on to QuickRegister.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);
        setStatusBar();
        // The clipboard watcher stays off on this sign-in screen.
        setClipboardWatcherEnabled(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_quick_close).setOnClickListener(this);
        findViewById(R.id.btn_quick_login).setOnClickListener(this);
        findViewById(R.id.tv_quick_other).setOnClickListener(this);
        findViewById(R.id.tv_quick_agreement).setOnClickListener(this);
        findViewById(R.id.tv_quick_privacy).setOnClickListener(this);
        mAgreement = findViewById(R.id.cb_quick_agreement);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quick_close:
                finish();
                break;
            case R.id.tv_quick_other:
                switchToSmsLogin();
                break;
            case R.id.tv_quick_agreement:
                IntentHelper.openWebview(this, "http://h5.shop.example/apph5/user_agreement.htm",
                        getResources().getString(R.string.title_agreement));
                break;
            case R.id.tv_quick_privacy:
                IntentHelper.openWebview(this, "http://h5.shop.example/apph5/private.htm",
                        getResources().getString(R.string.title_privacy));
                break;
            case R.id.btn_quick_login:
                // Nothing is sent until the agreement box is ticked.
                if (!mAgreement.isChecked()) {
                    showToast("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                requestQuickLogin();
                break;
            default:
                break;
        }
    }

    private void requestQuickLogin() {
        CmccTokenBean tokenBean = requestCarrierToken();
        // Rejects a missing reply, any result code other than the success code, and a success code
        // with an empty token.
        if (tokenBean == null || tokenBean.getResultCode() != CARRIER_RESULT_SUCCESS
                || TextUtils.isEmpty(tokenBean.getToken())) {
            // Shows the reply's own description when it has one; otherwise it shows the generic
            // not-supported message.
            String reason = tokenBean != null && !TextUtils.isEmpty(tokenBean.getDesc())
                    ? tokenBean.getDesc() : "当前环境不支持一键登录，请使用验证码登录";
            showToast(reason);
            // Falls back at once to the SMS form, which also closes this screen.
            switchToSmsLogin();
            return;
        }
        mToken = tokenBean.getToken();
        if (presenter != null) {
            presenter.quickLogin(mToken);
        }
    }

    /**
     * Stand-in for the carrier SDK's token request: the reply is whatever the caller put into
     * EXTRA_CARRIER_TOKEN, or null.
     */
    private CmccTokenBean requestCarrierToken() {
        Intent intent = getIntent();
        return intent == null ? null : (CmccTokenBean) intent.getParcelableExtra(EXTRA_CARRIER_TOKEN);
    }

    private void switchToSmsLogin() {
        Intent data = new Intent();
        data.putExtra("success", false);
        data.putExtra("login_type", "sms");
        // The result code is RESULT_CANCELED but data is attached, so LoginActivity has to read
        // "login_type" instead of acting on the code alone.
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    private void finishWithLogin() {
        Intent data = new Intent();
        data.putExtra("success", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * There are four outcomes. Success with an oauth token logs in. Success without one shows msg.
     * Failure with a user goes on to registration. Failure without a user shows msg.
     */
    @Override
    public void onRegisterResult(boolean isSuccess, UserInfoBean user, String msg) {
        if (isSuccess) {
            if (user != null && !TextUtils.isEmpty(user.getOauth_token())) {
                CRAccount.getInstance().setUserInfo(user);
                // Runs only after the account has been stored with setUserInfo.
                TokenUtils.bindToken();
                finishWithLogin();
            } else {
                showToast(msg);
            }
        } else if (user != null) {
            // The token is valid but its phone has no account yet: registering needs an invite
            // code.
            Intent intent = new Intent(this, QuickRegister.class);
            intent.putExtra("phone", user.getPhone());
            intent.putExtra("token", mToken);
            startActivityForResult(intent, REQUEST_CODE_QUICK_REGISTER);
        } else {
            showToast(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from QuickRegister ends this screen. Backing out of registration leaves
        // it open for another choice.
        if (requestCode == REQUEST_CODE_QUICK_REGISTER && resultCode == Activity.RESULT_OK) {
            finishWithLogin();
        }
    }

    @Override
    public void onSendSmsResult(boolean isSuccess, String msg) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public RegModel createModel() {
        return new RegModelImpl();
    }

    @Override
    public RegView createView() {
        return this;
    }

    @Override
    public RegPresenter createPresenter() {
        return new RegPresenter();
    }
}
