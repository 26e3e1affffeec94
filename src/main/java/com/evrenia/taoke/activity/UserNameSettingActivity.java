/*
 * Lets the signed-in user edit their display name and submit it through the presenter. The field
 * starts with the screen name cached by CRAccount, and a text watcher keeps mNameStr, the submit
 * button's enabled state and the clear icon in step with what is typed. Submitting disables the
 * field until onUpdateResult arrives. On a zero response code the cached user info gets the new
 * name and the screen closes; otherwise an error message is shown and editing can continue.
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
import com.evrenia.taoke.model.UserNameSettingModel;
import com.evrenia.taoke.model.UserNameSettingModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.UserNameSettingPresenter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPaySettingView;
import com.evrenia.taoke.view.UserNameSettingView;

/**
 * 修改用户昵称页面
 */
public class UserNameSettingActivity extends BaseActivity<UserNameSettingModel, UserNameSettingView, UserNameSettingPresenter> implements IPaySettingView, View.OnClickListener, UserNameSettingView {

    private static final String TAG = "PaySettingActivity";
    private EditText mName;
    /**
     * Current name text, kept in step with the field by the watcher and the clear button, and sent
     * on submit.
     */
    private String mNameStr;
    private TextView mSubmit;
    private ImageView mClearName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name_setting);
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

        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        mNameStr= CRAccount.getInstance().getUserInfo().getScreen_name();
        // Submit starts enabled only when a cached name exists.
        if(StringUtils.isEmpty(mNameStr)){
            mSubmit.setEnabled(false);
        } else{
            mSubmit.setEnabled(true);
        }

        mName = findViewById(R.id.edName);
        // The text is set before the watcher is attached, so this first fill does not pass through
        // afterTextChanged; mNameStr already holds the same value.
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
                // Any non-empty text enables submit, so a name made only of spaces can still be
                // sent.
                if (s.length() > 0) {
                    mSubmit.setEnabled(true);
                } else {
                    mSubmit.setEnabled(false);
                }
                mNameStr = s.toString();
                updateClearIconStatus();
            }
        });

        mClearName = findViewById(R.id.clear_name);
        mClearName.setOnClickListener(this);
        // Sets the icon's first state from the cached name, since the watcher has not fired yet.
        updateClearIconStatus();
    }

    private void updateClearIconStatus(){
        if(TextUtils.isEmpty(mNameStr)){
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift as text
            // appears and disappears.
            mClearName.setVisibility(View.INVISIBLE);
        } else{
            mClearName.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
    }

    @Override
    public UserNameSettingPresenter createPresenter() {
        return new UserNameSettingPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        if (message == null) {
            return;
        }
        ToastUtil.showToast(this, message);

    }

    @Override
    public UserNameSettingView createView() {
        return this;
    }

    @Override
    public UserNameSettingModel createModel() {
        return new UserNameSettingModelImpl();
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
        } else if(v.getId() == R.id.clear_name){
            mNameStr = "";
            // Clearing the field also fires the watcher, which disables submit.
            mName.setText("");
            // Focus is handed back to the empty field so the user can type a new name straight
            // away.
            mName.setFocusable(true);
            mName.setFocusableInTouchMode(true);
            mName.requestFocus();
            updateClearIconStatus();
        }else if (v.getId() == R.id.submit) {
            if (presenter != null) {
                if(!TextUtils.isEmpty(mNameStr)){
                    // The field is locked while the request is outstanding, so mNameStr still
                    // equals the sent name when the reply arrives.
                    mName.setEnabled(false);
                    presenter.requestUpdateName(mNameStr);
                }
            }
        }
    }

    @Override
    public void onSendSmsResult(boolean success, String result) {
    }

    @Override
    public void onUpdateResult(boolean success, CommonResponse response) {
        // Re-enabled before any outcome is examined, so the user can edit again after a failure.
        mName.setEnabled(true);
        // Success is judged only by a non-null meta with code 0; the success flag is not
        // consulted.
        if (response != null && response.getMeta() != null && response.getMeta().getCode() == 0) {
            showToast(getString(R.string.toast_alipay_update_success));
            UserInfoBean userInfoBean = CRAccount.getInstance().getUserInfo();
            // mNameStr holds the name that was sent, because the field stayed locked during the
            // request.
            userInfoBean.setScreen_name(mNameStr);
            CRAccount.getInstance().updateUserInfo(userInfoBean);
            finish();
        } else if (response != null && response.getMeta() != null) {
            // The server's error text is shown when meta exists but its code is nonzero; with no
            // response or no meta a generic failure message is shown.
            showToast(response.getMeta().getError());
        } else {
            showToast(getString(R.string.toast_alipay_update_failed));
        }
    }
}
