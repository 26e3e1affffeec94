/*
 * Lets the user edit the name and account cached in CRAccount (getAlipayName, getAlipayAccount)
 * and submit them with an SMS code through PaySettingPresenter, with this activity acting as the
 * presenter's view. Text watchers keep mNameStr and mAlipayStr in step with the two fields. They
 * enable submit only when both are non-empty and update the clear icons. Tapping send_sms sends a
 * code to the stored phone and starts a 60-second countdown on the button. Submit locks both
 * fields and calls requestUpdateInfo; onUpdateResult unlocks them and, on a zero meta code, writes
 * the values into the cached user info and closes.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.IPaySettingModel;
import com.evrenia.taoke.model.PaySettingModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.PaySettingPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPaySettingView;

public class PaySettingActivity extends BaseActivity<IPaySettingModel, IPaySettingView, PaySettingPresenter>
        implements IPaySettingView, View.OnClickListener {
    private static final String TAG = "PaySettingActivity";

    private TextView mSubmit;
    private TextView mSendSms;
    private EditText mSmsCode;
    private EditText mName;
    private EditText mAccount;
    private EditText mPhone;
    private ImageView mClearName;
    private ImageView mClearAccount;
    /**
     * Current name and account text, kept in step by the watchers and the clear buttons; submit
     * sends these strings rather than reading the fields.
     */
    private String mNameStr;
    private String mAlipayStr;

    /**
     * Created on the first send_sms tap and reused after that.
     */
    private CountDownTimer mTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_setting);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
    }

    private void initView() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mSendSms = (TextView) findViewById(R.id.send_sms);
        mSendSms.setOnClickListener(this);
        mSmsCode = (EditText) findViewById(R.id.sms_code);
        mNameStr = CRAccount.getInstance().getAlipayName();
        mAlipayStr = CRAccount.getInstance().getAlipayAccount();
        // The initial submit state is set here from the cached values, because the watchers are
        // attached after setText and do not fire for the prefilled text.
        if(TextUtils.isEmpty(mNameStr) || TextUtils.isEmpty(mAlipayStr)){
            mSubmit.setEnabled(false);
        }else{
            mSubmit.setEnabled(true);
        }
        mName = (EditText) findViewById(R.id.name);
        mName.setText(mNameStr);
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the new name text against the stored account string, since only this
                // field changed.
                if(s.length() > 0 && !TextUtils.isEmpty(mAlipayStr)){
                    mSubmit.setEnabled(true);
                }else{
                    mSubmit.setEnabled(false);
                }
                // mNameStr is updated after the check and before updateClearIconStatus, which
                // reads it.
                mNameStr = s.toString();
                updateClearIconStatus();
            }
        });
        mAccount = (EditText) findViewById(R.id.account);
        mAccount.setText(mAlipayStr);
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0 && !TextUtils.isEmpty(mNameStr)){
                    mSubmit.setEnabled(true);
                }else{
                    mSubmit.setEnabled(false);
                }
                mAlipayStr = s.toString();
                updateClearIconStatus();
            }
        });
        mClearName = (ImageView) findViewById(R.id.clear_name);
        mClearName.setOnClickListener(this);
        mClearAccount = (ImageView) findViewById(R.id.clear_account);
        mClearAccount.setOnClickListener(this);

        mPhone = (EditText) findViewById(R.id.phone);
        // The phone field is display-only and shows the masked number; sending the code uses the
        // unmasked getPhone value.
        mPhone.setEnabled(false);
        String phone = CRAccount.getInstance().getUserInfo().getPhone_with_mask();
        if (null == phone) {
            phone = "";
        }
        mPhone.setText(phone);
        // Sets the clear icons for the prefilled values, since the watchers have not run yet; this
        // must follow the lookup of both icons, which it dereferences.
        updateClearIconStatus();
    }

    private void updateClearIconStatus() {
        // INVISIBLE rather than GONE keeps the icon's space, so the field layout does not shift.
        if(TextUtils.isEmpty(mNameStr)){
            mClearName.setVisibility(View.INVISIBLE);
        }else{
            mClearName.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(mAlipayStr)){
            mClearAccount.setVisibility(View.INVISIBLE);
        }else{
            mClearAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PaySettingPresenter createPresenter() {
        return new PaySettingPresenter();
    }

    @Override
    public IPaySettingModel createModel() {
        return new PaySettingModelImpl();
    }

    @Override
    public IPaySettingView createView() {
        return this;
    }

    @Override
    public void showToast(String message) {
        if (null != message) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.clear_account) {
            // setText("") also fires the account watcher, which disables submit and stores the
            // empty string. The field is then made focusable and focused for retyping.
            mAlipayStr = "";
            mAccount.setText("");
            mAccount.setFocusable(true);
            mAccount.setFocusableInTouchMode(true);
            mAccount.requestFocus();
            updateClearIconStatus();
        } else if (v.getId() == R.id.clear_name) {
            mNameStr = "";
            mName.setText("");
            mName.setFocusable(true);
            mName.setFocusableInTouchMode(true);
            mName.requestFocus();
            updateClearIconStatus();
        } else if (v.getId() == R.id.submit) {
            String smsCode = mSmsCode.getText().toString().trim();
            // The code is trimmed first, so a code of only spaces also stops here with a toast.
            if (TextUtils.isEmpty(smsCode)) {
                showToast(getString(R.string.toast_sms_code_error));
                return;
            }
            if(null != presenter && !TextUtils.isEmpty(mNameStr) && !TextUtils.isEmpty(mAlipayStr)) {
                // Both fields stay disabled until onUpdateResult re-enables them, so the values
                // being sent cannot be edited while the request is out.
                mName.setEnabled(false);
                mAccount.setEnabled(false);
                presenter.requestUpdateInfo(mNameStr, mAlipayStr, smsCode);
            }
        } else if (v.getId() == R.id.send_sms) {
            if (null == mTimer) {
                // Runs 60 s in total with a tick each second. Each tick shows whole seconds left
                // by integer division, e.g. 59,400 ms shows 59.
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
            // The countdown starts only when the code request is actually made, so a missing phone
            // or presenter leaves the button active.
            String phone = CRAccount.getInstance().getUserInfo().getPhone();
            if (null != presenter && !TextUtils.isEmpty(phone)) {
                presenter.sendSms(phone);
                mTimer.start();
            }
        }
    }

    @Override
    public void onUpdateResult(boolean updateState, CommonResponse response) {
        mName.setEnabled(true);
        mAccount.setEnabled(true);
        // Success requires a response with a meta whose code is 0. A meta with another code shows
        // its error text, and a missing response or meta shows the generic failure toast.
        if (null != response && null != response.getMeta() && response.getMeta().getCode() == 0) {
            showToast(getString(R.string.toast_alipay_update_success));
            // The cached user info object is changed in place and passed back to updateUserInfo,
            // so later reads see the new name and account.
            UserInfoBean bean = CRAccount.getInstance().getUserInfo();
            bean.setAlipay_name(mNameStr);
            bean.setAlipay_account(mAlipayStr);
            CRAccount.getInstance().updateUserInfo(bean);
            finish();
        } else if (null != response && null != response.getMeta()) {
            showToast(response.getMeta().getError());
        } else {
            showToast(getString(R.string.toast_alipay_update_failed));
        }
    }

    @Override
    public void onSendSmsResult(boolean state, String msg) {
        // A failed send with a null message shows no toast.
        if (state) {
            showToast(getString(R.string.toast_sms_sent));
        } else {
            if (null != msg) {
                showToast(msg);
            }
        }
    }
}
