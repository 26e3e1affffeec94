/*
 * Reads the phone, code and token extras once in onCreate and shows the phone masked. On submit it
 * checks the invite code and the credentials, then calls the presenter's token or SMS-code
 * registration. onRegisterResult stores the account and returns RESULT_OK, or shows the server
 * message and stays open for a retry.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.RegModel;
import com.evrenia.taoke.model.RegModelImpl;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.RegPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.TokenUtils;
import com.evrenia.taoke.view.RegView;

/**
 * Registers a phone that has no account yet, once the user gives an invite code. Extras: "phone",
 * and either "code" (the SMS code typed on the login screen) or "token" (a carrier one-tap
 * token). On success the account is stored and the screen returns RESULT_OK.
 */
public class QuickRegister extends BaseActivity<RegModel, RegView, RegPresenter> implements RegView, View.OnClickListener {

    private String mPhone;
    private String mCode;
    private String mToken;
    private EditText mInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_register);
        setStatusBar();
        setClipboardWatcherEnabled(false);
        // Absent extras are read as null; requestRegister rejects the combinations it cannot use.
        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("code");
        mToken = getIntent().getStringExtra("token");
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_quick_register_back).setOnClickListener(this);
        findViewById(R.id.btn_quick_register).setOnClickListener(this);
        mInviteCode = findViewById(R.id.et_quick_register_invite_code);
        TextView phoneView = findViewById(R.id.tv_quick_register_phone);
        phoneView.setText("手机号：" + maskPhone(mPhone));
    }

    /**
     * 13800001234 shows as 138****1234; anything that is not 11 characters shows as it is.
     */
    private String maskPhone(String phone) {
        // A null phone shows as an empty string instead of "null".
        if (phone == null) {
            return "";
        }
        if (phone.length() == 11) {
            // Only the length is checked: substring(7) keeps the last four characters, and a
            // 5-character value such as "12345" is shown whole.
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quick_register_back:
                hideInputMethod();
                finish();
                break;
            case R.id.btn_quick_register:
                requestRegister();
                break;
            default:
                break;
        }
    }

    private void requestRegister() {
        // Trimmed, so an invite code of only spaces counts as empty.
        String inviteCode = mInviteCode.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            showToast(getString(R.string.toast_invite_code_error));
            return;
        }
        // A phone is required, plus at least one of the carrier token or the SMS code.
        if (TextUtils.isEmpty(mPhone) || (TextUtils.isEmpty(mToken) && TextUtils.isEmpty(mCode))) {
            showToast(getString(R.string.error_user_or_sms_null));
            return;
        }
        if (presenter == null) {
            return;
        }
        hideInputMethod();
        // When both a token and a code are present, the token path is used.
        if (!TextUtils.isEmpty(mToken)) {
            presenter.quickRegisterWithToken(mPhone, mToken, inviteCode);
        } else {
            presenter.quickRegister(mPhone, mCode, inviteCode);
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // mInviteCode is null until initView has run.
        if (imm != null && mInviteCode != null) {
            imm.hideSoftInputFromWindow(mInviteCode.getWindowToken(), 0);
        }
    }

    @Override
    public void onRegisterResult(boolean isSuccess, UserInfoBean user, String msg) {
        // Success also requires a non-empty oauth token. Anything else shows msg and keeps the
        // screen open for another try.
        if (isSuccess && user != null && !TextUtils.isEmpty(user.getOauth_token())) {
            CRAccount.getInstance().setUserInfo(user);
            TokenUtils.bindToken();
            showToast(getString(R.string.toast_reg_success));
            // QuickLoginActivity.onActivityResult treats RESULT_OK as a finished login.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showToast(msg);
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
        // Empty or null messages, such as a missing server msg, show nothing.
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
