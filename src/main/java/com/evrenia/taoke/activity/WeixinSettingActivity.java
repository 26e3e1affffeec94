/*
 * Lets the user edit a weixin account name and submit it through
 * PaySettingPresenter.requestUpdateWeixinInfo. initView preloads the current value from CRAccount,
 * enables submit only when that value is non-empty, and keeps the clear icon in step with the text
 * through a TextWatcher. Submitting locks the input field until onUpdateResult arrives. A zero
 * response code stores the new name in the cached UserInfoBean and closes the screen; any other
 * result shows an error and leaves the screen open for a retry.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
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

public class WeixinSettingActivity extends BaseActivity<IPaySettingModel, IPaySettingView, PaySettingPresenter> implements IPaySettingView, View.OnClickListener {
    private static final String TAG = "WeixinSettingActivity";
    private EditText mName;
    /**
     * Mirrors the text of mName through the TextWatcher and the clear button; submit sends this
     * value and success stores it.
     */
    private String mNameStr;
    private TextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_setting);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mNameStr = CRAccount.getInstance().getWeixinAccount();
        if (TextUtils.isEmpty(mNameStr) || TextUtils.isEmpty(mNameStr)) {
            mSubmit.setEnabled(false);
        } else {
            mSubmit.setEnabled(true);
        }
        mName = (EditText) findViewById(R.id.name);
        mName.setText(mNameStr);
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mNameStr = editable.toString();
                // Any non-empty text enables submit.
                if (editable.length() > 0 && !TextUtils.isEmpty(mNameStr)) {
                    mSubmit.setEnabled(true);
                }
                updateClearIconStatus();
            }
        });
        // The preloaded text was set before the watcher was added, so the watcher did not fire.
        // That is why updateClearIconStatus, which needs mClearName, is called once explicitly
        // below to match the initial text.
        mClearName = (ImageView) findViewById(R.id.clear_name);
        mClearName.setOnClickListener(this);
        updateClearIconStatus();
    }

    private ImageView mClearName;

    private void updateClearIconStatus() {
        // INVISIBLE rather than GONE keeps the layout from shifting when the icon toggles.
        if (TextUtils.isEmpty(mNameStr)) {
            mClearName.setVisibility(View.INVISIBLE);
        } else {
            mClearName.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

    }

    @Override
    public IPaySettingModel createModel() {
        return new PaySettingModelImpl();
    }

    @Override
    public PaySettingPresenter createPresenter() {
        return new PaySettingPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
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
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_name:
                // mNameStr is reset directly, and the field is made focusable and given focus so
                // the user can type a new name straight away.
                mNameStr = "";
                mName.setText("");
                mName.setFocusable(true);
                mName.setFocusableInTouchMode(true);
                mName.requestFocus();
                updateClearIconStatus();
                break;
            case R.id.submit:
                // Disabling the field blocks edits while the request is in flight, and
                // onUpdateResult enables it again. The name is sent trimmed, so " abc " goes out
                // as "abc".
                mName.setEnabled(false);
                presenter.requestUpdateWeixinInfo(mNameStr.trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendSmsResult(boolean success, String errorMsg) {

    }

    @Override
    public void onUpdateResult(boolean success, CommonResponse response) {
        mName.setEnabled(true);
        // Only meta code 0 counts as success. A response with meta but a non-zero code shows the
        // server's error text. A missing response or missing meta shows the generic failure
        // string.
        if (response != null && response.getMeta() != null && response.getMeta().getCode() == 0) {
            showToast(getString(R.string.toast_alipay_update_success));
            UserInfoBean userInfoBean = CRAccount.getInstance().getUserInfo();
            // Updating the cached user info locally lets other readers of CRAccount see the new
            // name without fetching it again.
            userInfoBean.setWeixin(mNameStr);
            CRAccount.getInstance().updateUserInfo(userInfoBean);
            finish();
        } else if (response != null && response.getMeta() != null) {
            showToast(response.getMeta().getError());
        } else {
            showToast(getString(R.string.toast_alipay_update_failed));
        }
    }

    @Override
    public IPaySettingView createView() {
        return this;
    }
}
