/*
 * Serves both account sign-up and password reset, chosen by the boolean extra EXTRA_REGISTER,
 * which defaults to sign-up when absent. Taps on the main button check the phone, passwords, SMS
 * code and, in sign-up mode only, the invite code, then pass them to RegPresenter. The presenter
 * answers through onSendSmsResult and onRegisterResult. The SMS button starts a 60-second
 * countdown that keeps it disabled. A successful result stores any user carrying a non-empty oauth
 * token in the CRAccount singleton and closes the screen.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.RegModel;
import com.evrenia.taoke.model.RegModelImpl;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.RegPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.RegView;

public class RegisterActivity extends BaseActivity<RegModel, RegView, RegPresenter>
        implements RegView, View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Intent extra key: false opens password-reset mode, and a missing extra means sign-up.
     */
    public static final String EXTRA_REGISTER = "register";

    /**
     * Built lazily on the first SMS tap and reused by every later tap.
     */
    private CountDownTimer mTimer;
    private TextView mSendSms;
    private TextView mRegister;
    private EditText mPhone;
    private EditText mPassword;
    private EditText mConfirmPass;
    private EditText mSmsCode;
    private EditText mInviteCode;
    private ImageView mBack;
    /**
     * Set from the intent in initData. It picks which fields are checked and which success message
     * shows, and it is passed to the presenter so it can tell the two flows apart.
     */
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, otherwise Android throws, so
        // this comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setStatusBar();
        // initView must run first because initData relabels mRegister, which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            isRegister = data.getBooleanExtra(EXTRA_REGISTER, true);
            // Reset mode hides the invite-code row and its divider line, and retitles both the
            // header and the submit button.
            if (!isRegister) {
                findViewById(R.id.invite_code_area).setVisibility(View.GONE);
                findViewById(R.id.first_line).setVisibility(View.GONE);
                TextView title = findViewById(R.id.title);
                title.setText(R.string.title_forget_password);
                mRegister.setText(R.string.title_forget_password);
            }
        }
    }

    private void initView() {
        mSendSms = findViewById(R.id.send_sms);
        mSendSms.setOnClickListener(this);
        mRegister = findViewById(R.id.next_register);
        mRegister.setOnClickListener(this);
        mPhone = findViewById(R.id.phone);
        mPassword = findViewById(R.id.password);
        mConfirmPass = findViewById(R.id.confirm_pass);
        mSmsCode = findViewById(R.id.sms_code);
        mInviteCode = findViewById(R.id.invite_code);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    public void showProgress() {

    }

    private void hideInputMethod() {
        // Any view attached to this window gives a usable token, so the confirm-password field's
        // token is enough to dismiss the keyboard.
        InputMethodManager imm = (InputMethodManager) BaseApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mConfirmPass.getWindowToken(), 0);
        }
    }

    @Override
    public RegModel createModel() {
        return new RegModelImpl();
    }

    @Override
    public RegPresenter createPresenter() {
        return new RegPresenter();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                IntentHelper.openWebview(this, "http://h5.app.example/apph5/user_agreement.htm",
                        getResources().getString(R.string.title_agreement));
                break;
            case R.id.back:
                hideInputMethod();
                finish();
                break;
            case R.id.next_register:
                String phone = mPhone.getText().toString().trim();
                String pass1 = mPassword.getText().toString().trim();
                String pass2 = mConfirmPass.getText().toString().trim();
                String smsCode = mSmsCode.getText().toString().trim();
                // In reset mode the invite code is forced to an empty string, so the invite check
                // below is skipped and the presenter receives "".
                String inviteCode = isRegister ? mInviteCode.getText().toString().trim() : "";
                // The phone must be exactly 11 digits starting with 1: "13800000000" passes, while
                // a 12-digit number or one starting with 2 is rejected.
                if (TextUtils.isEmpty(phone) || phone.length() != 11
                        || !phone.matches("^[1]\\d{10}$")) {
                    showToast(getString(R.string.toast_phone_error));
                    return;
                }
                // Input is trimmed first, so a password of only spaces counts as empty.
                if (TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)) {
                    showToast(getString(R.string.toast_password_error));
                    return;
                }
                // The two entries are compared after trimming, so "abc " and "abc" match.
                if (!pass1.equals(pass2)) {
                    showToast(getString(R.string.toast_password_mismatch));
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showToast(getString(R.string.toast_sms_code_error));
                    return;
                }
                if (isRegister && TextUtils.isEmpty(inviteCode)) {
                    showToast(getString(R.string.toast_invite_code_error));
                    return;
                }
                // With no presenter the tap passes every check and then does nothing.
                if (presenter != null) {
                    presenter.requestRegister(phone, pass1, smsCode, inviteCode, isRegister);
                }
                break;
            case R.id.send_sms:
                if (mTimer == null) {

                    // Counts down 60,000 ms in 1,000 ms steps. The label shows whole seconds by
                    // integer division, so 59,400 ms left reads 59.
                    mTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The button is disabled on every tick, so it cannot be tapped again
                            // until onFinish restores it.
                            mSendSms.setClickable(false);
                            mSendSms.setEnabled(false);
                            mSendSms.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                        }

                        @Override
                        public void onFinish() {
                            mSendSms.setClickable(true);
                            mSendSms.setEnabled(true);
                            mSendSms.setText(getString(R.string.register_send_sms));
                        }
                    };
                }
                // Unlike the submit path, this text is not trimmed, so a number with surrounding
                // spaces fails the pattern and shows the phone error.
                String phoneText = mPhone.getText().toString();
                if (presenter != null
                        && !TextUtils.isEmpty(phoneText)
                        && phoneText.length() == 11
                        && phoneText.matches("^[1]\\d{10}$")) {
                    presenter.sendSms(phoneText, isRegister);
                    // The countdown starts as soon as the request is sent, without waiting for
                    // onSendSmsResult.
                    mTimer.start();
                } else {
                    showToast(getString(R.string.toast_phone_error));
                }
                break;
            case R.id.privacy:
                IntentHelper.openWebview(this, "http://h5.app.example/apph5/private.htm",
                        getResources().getString(R.string.title_privacy));
                break;
        }
    }

    @Override
    public void onSendSmsResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            showToast(getString(R.string.toast_sms_sent));
        } else {
            // A failure with a null message shows nothing.
            if (msg != null) {
                showToast(msg);
            }
        }
    }

    @Override
    public void onRegisterResult(boolean isSuccess, UserInfoBean user, String msg) {
        if (isSuccess) {
            // The account is stored only when the token is non-empty, but the success toast and
            // finish still happen either way.
            if ((user != null && !TextUtils.isEmpty(user.getOauth_token()))) {
                CRAccount.getInstance().setUserInfo(user);
            }
            showToast(getString(isRegister ? R.string.toast_reg_success : R.string.toast_reset_success));
            hideInputMethod();
            finish();
        } else {
            if (msg != null) {
                showToast(msg);
            }
        }
    }

    @Override
    public RegView createView() {
        return this;
    }
}
