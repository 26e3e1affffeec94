/*
 * Binds a phone number to the WeChat union id passed in the launching intent. The user requests an
 * SMS code through the presenter, which locks the send button for a 60-second countdown. The user
 * then submits the phone, code and optional invite code with requestBind. The presenter answers
 * through onSendSmsResult and onBindResult. A successful bind returns the UserInfoBean to the
 * caller under "info" with RESULT_OK, while the back button or back press returns RESULT_CANCELED.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.BindPhoneModelImpl;
import com.evrenia.taoke.model.IBindPhoneModel;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.BindPhonePresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IBindPhoneView;

public class BindPhoneActivity extends BaseActivity<IBindPhoneModel, IBindPhoneView, BindPhonePresenter> implements IBindPhoneView, View.OnClickListener {

    private static final String TAG = "BindPhoneActivity";
    private EditText mPhone;
    private EditText mInviteCode;
    private EditText mSmsCode;
    private TextView mSendSms;
    private TextView mRegister;
    private String mUnionId;
    /**
     * Created on the first send tap and reused afterwards.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setStatusBar();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // This stays null if the extra is missing and is passed as is to requestBind.
            mUnionId = intent.getStringExtra("weixin_union_id");
        }
    }

    private void initView() {
        mSendSms = findViewById(R.id.send_sms);
        mSendSms.setOnClickListener(this);

        mPhone = findViewById(R.id.phone);
        mSmsCode = findViewById(R.id.sms_code);
        mInviteCode = findViewById(R.id.invite_code);

        mRegister = findViewById(R.id.action_bind);
        mRegister.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

    }

    @Override
    public void showProgress() {
    }

    @Override
    public IBindPhoneModel createModel() {
        return new BindPhoneModelImpl();
    }

    @Override
    public BindPhonePresenter createPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public IBindPhoneView createView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_sms) {
            if (mTimer == null) {
                // Counts 60 seconds in 1-second ticks. Integer division shows whole seconds, so
                // 59,400 ms left displays 59.
                mTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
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
            String phone = mPhone.getText().toString();
            // The phone must be 11 digits starting with 1. Unlike the bind path, it is not trimmed
            // here, so a trailing space fails the check.
            if (presenter != null && !TextUtils.isEmpty(phone) && phone.length() == 11 && phone.matches("^[1]\\d{10}$")) {
                presenter.sendSms(phone);
                // The countdown starts as soon as the request is sent, whatever onSendSmsResult
                // later reports.
                mTimer.start();
            } else {
                showToast(getString(R.string.toast_phone_error));
            }
        } else if (v.getId() == R.id.action_bind) {
            String phone = mPhone.getText().toString().trim();
            String smsCode = mSmsCode.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11 || !phone.matches("^[1]\\d{10}$")) {
                showToast(getString(R.string.toast_phone_error));
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                showToast(getString(R.string.toast_sms_code_error));
                return;
            }
            if (presenter != null) {
                // The invite code is sent untrimmed and may be empty.
                presenter.requestBind(mUnionId, phone, smsCode, mInviteCode.getText().toString());
            }
        }else if(v.getId()== R.id.back){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onSendSmsResult(boolean result, String msg) {
        if (result) {
            showToast(getString(R.string.toast_sms_sent));
        } else if (msg != null) {
            showToast(msg);
        }
    }

    @Override
    public void onBindResult(boolean result, UserInfoBean info, String msg) {
        if (!result) {
            // Any failure reveals the invite-code row, so the user can retry with a code.
            findViewById(R.id.llInviteCode).setVisibility(View.VISIBLE);
            showToast(msg);
        } else if (info != null && !TextUtils.isEmpty(info.getOauth_token())) {
            Intent intent = new Intent();
            intent.putExtra("info", info);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showToast(getString(R.string.toast_bind_failed));
        }
    }

    @Override
    public void onBackPressed() {
        // A system back press reports cancellation the same way as the back button.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
