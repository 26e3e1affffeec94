/*
 * Runs the login screen, offering WeChat login, phone login by password or SMS code, and a
 * separate quick-login screen. Each user action sends a request to the presenter. The results come
 * back through the view callbacks: onLoginResult stores a user that has a token and asks for the
 * full user info, and onUserUpdate stores that info, schedules jobs and closes the screen. The
 * WeChat auth code comes back through onNewIntent. Sub-screens report back through
 * onActivityResult, keyed by the request codes. The mLoading dialog is shared state: it is created
 * when a request starts and cleared by each result path, and onResume reads it to decide whether
 * to close.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.helper.JobHelper;
import com.evrenia.taoke.model.LoginModel;
import com.evrenia.taoke.model.LoginModelImpl;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.LoginPresenter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.TokenUtils;
import com.evrenia.taoke.view.LoginView;
import com.evrenia.taoke.widget.AlertOAuthDialog;

/**
 * The generic trio comes from createModel, createView and createPresenter, and the activity acts
 * as its own view; every use of presenter checks it for null first.
 */
public class LoginActivity extends BaseActivity<LoginModel, LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private EditText mPhone;
    private EditText mPass;
    /**
     * mSmsLogin toggles between SMS-code and password login, and its label names the mode it would
     * switch to.
     */
    private TextView mSmsLogin, mSendSms;
    private EditText mCode;
    private TextView mNext;
    private LinearLayout llSmsCodeArea;

    private IWXAPI mApi;
    private LinearLayout llPhoneLogin;
    private LinearLayout llWeiXinLogin;
    private TextView txSwitchLoginWeixin;
    private TextView txSwitchLoginPhone;
    /**
     * A non-null value means a login request is in progress; each result path dismisses it and
     * sets it back to null so the next request can build a fresh dialog.
     */
    private ProgressDialog mLoading;
    /**
     * Created on the first send-SMS tap and reused afterwards; calling start again restarts the
     * same 60-second countdown.
     */
    private CountDownTimer mTimer;
    /**
     * These request codes let onActivityResult tell which sub-screen returned, so they must stay
     * distinct from each other.
     */
    private static final int REQUEST_CODE_BIND = 360;
    private static final int REQUEST_CODE_QUICK_LOGIN = 361;
    private static final int REQUEST_CODE_QUICK_REGISTER = 368;

    @Override
    public void showToast(String msg) {
        // A null message, for example from onLoginFailed with no text, falls back to a generic
        // network-failure message, so a failure always shows a toast.
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        } else {
            ToastUtil.showToast(this, "登录失败，请检查网络后重试");
        }
    }

    private CheckBox cbAgreement;
    private LinearLayout userAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        setStatusBar();
        initData();
        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once a stored user already holds an oauth token, this screen closes itself on resume,
        // unless a login is still loading the user info.
        UserInfoBean info = CRAccount.getInstance().getUserInfo();
        if (mLoading == null && info != null && StringUtils.isNotEmpty(info.getOauth_token())) {
            Log.e(TAG, "login finish");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The WeChat auth code arrives here as a "code" extra; a missing or empty code ends the
        // wait by clearing mLoading, so onResume no longer treats a login as in progress.
        if (intent != null) {
            String code = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(code) && presenter != null) {
                presenter.requestOauth(code);
            } else {
                if (mLoading != null) {
                    mLoading.dismiss();
                    mLoading = null;
                }
            }
        }
    }

    /**
     * 关闭加载对话框
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive the activity's window.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /**
     * 创建 IWXAPI
     */
    private void initData() {
        //通过 WXAPIFactory 工厂, 获取IWXAPI示例
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

    }

    /**
     * 控件初始化
     */
    private void initView() {

        //微信登录
        findViewById(R.id.weixin_login).setOnClickListener(this);
        // The two switch labels are mutually exclusive: each panel change shows one, hides the
        // other and toggles the matching panel.
        txSwitchLoginWeixin = findViewById(R.id.txSwitchLoginWeixin);
        txSwitchLoginWeixin.setOnClickListener(this);
        txSwitchLoginPhone = findViewById(R.id.txSwitchLoginPhone);
        txSwitchLoginPhone.setOnClickListener(this);

        llWeiXinLogin = findViewById(R.id.llWeiXinLogin);
        llPhoneLogin =  findViewById(R.id.llPhoneLogin);


        //手机号注册
        findViewById(R.id.phone_register).setOnClickListener(this);

        findViewById(R.id.forget_password).setOnClickListener(this);

        //密码登录
        mSmsLogin = (TextView) findViewById(R.id.sms_login);
        mSmsLogin.setOnClickListener(this);

        //发送短信验证码
        mSendSms = (TextView) findViewById(R.id.send_sms);
        mSendSms.setOnClickListener(this);

        //短信验证码
        mCode = (EditText) findViewById(R.id.sms_code);

        mNext = (TextView) findViewById(R.id.next_login);
        mNext.setOnClickListener(this);

        mPhone = (EditText) findViewById(R.id.phone);
        //长度和正则限制
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean lenOk = false;
                boolean regularsOk = false;

                // Both checks must pass. The regex already fixes the length at 11, since it is 1
                // plus one digit plus 9 digits. For example, "13912345678" enables the button,
                // while "10912345678" fails because its second digit is 0.
                if (s.length() == 11) {
                    lenOk = true;
                }

                String phoneRegulars = "[1][123456789]\\d{9}";
                String phone = s.toString();
                if (phone.matches(phoneRegulars)) {
                    regularsOk = true;
                }

                if (lenOk & regularsOk) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }

        });

        //密码
        mPass = (EditText) findViewById(R.id.password);

        // 短信验证登录区域
        llSmsCodeArea = (LinearLayout) findViewById(R.id.ll_login_vis_sms);

        //用户协议
        findViewById(R.id.agreement).setOnClickListener(this);
        //隐私协议
        findViewById(R.id.privacy).setOnClickListener(this);
        cbAgreement = findViewById(R.id.cbAgreement);

        userAgreement = findViewById(R.id.userAgreement);


    }


    @Override
    public LoginModel createModel() {
        return new LoginModelImpl();
    }

    @Override
    public LoginView createView() {
        return this;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信登录
            case R.id.weixin_login:
                // Agreement consent is required for WeChat login, quick login and registration,
                // but not for forget-password or for opening the agreement pages.
                if (!cbAgreement.isChecked()) {
                    showToast("请先阅读并同意协议");
                    return;
                }

                if (presenter != null) {
                    // The request goes out before the dialog appears, and the null check keeps
                    // repeated taps from stacking several dialogs.
                    presenter.requestLogin(mApi);
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.dialog_title_common));
                        mLoading.setMessage(getString(R.string.dialog_content_login));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }
                }
                break;

            case R.id.txSwitchLoginWeixin:

                // Returns to the WeChat panel; this is the inverse of the layout that
                // onActivityResult sets when quick login comes back unsuccessful.
                txSwitchLoginWeixin.setVisibility(View.GONE);
                txSwitchLoginPhone.setVisibility(View.VISIBLE);
                llPhoneLogin.setVisibility(View.GONE);
                llWeiXinLogin.setVisibility(View.VISIBLE);
                userAgreement.setVisibility(View.VISIBLE);
                break;
            case R.id.txSwitchLoginPhone:

                if (!cbAgreement.isChecked()) {
                    showToast("请先阅读并同意协议");
                    return;
                }

                showQuickLogin();
                break;


            //手机号注册
            case R.id.phone_register:

                if (!cbAgreement.isChecked()) {
                    showToast("请先阅读并同意协议");
                    return;
                }

                showRegisterActivity(true);
                break;

            //发送短信验证码
            case R.id.send_sms:

                if (mTimer == null) {
                    // The countdown runs 60 s with a 1 s tick. The label shows whole seconds
                    // through integer division, so 45500 ms left reads as (45). onFinish makes the
                    // button usable again.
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

                String input = mPhone.getText().toString();
                // This check accepts any 11-digit number starting with 1, for example
                // "10912345678", which the text watcher rejects. The countdown starts as soon as
                // the request is dispatched, not when onSendSmsResult reports success.
                if (presenter != null && !TextUtils.isEmpty(input) && input.length() == 11 && input.matches("^[1]\\d{10}$")) {
                    presenter.sendSms(input);
                    mTimer.start();
                } else {
                    showToast(getString(R.string.toast_phone_error));
                }
                break;

            //登录
            case R.id.next_login:
                requestLogin();
                break;

            //切换短信密码登录
            case R.id.sms_login:
                // A visible SMS area means SMS mode is active, so true is passed to switch to
                // password mode, and false switches back.
                boolean isPassword = llSmsCodeArea.getVisibility() == View.VISIBLE;
                loginWithPassword(isPassword);
                break;

            case R.id.forget_password:
                showRegisterActivity(false);
                break;
            case R.id.agreement:
                IntentHelper.openWebview(this,
                        "http://h5.shop.example/apph5/user_agreement.htm",
                        getResources().getString(R.string.title_agreement));
                break;
            case R.id.privacy:
                IntentHelper.openWebview(this,
                        "http://h5.shop.example/apph5/private.htm",
                        getResources().getString(R.string.title_privacy));
                break;
            default:
                break;
        }
    }

    /**
     * vis true shows the password field and hides the SMS area; vis false does the opposite. The
     * toggle label is updated to name the other mode.
     */
    private void loginWithPassword(boolean vis) {
        // 切换短信登录和密码登录
        if (vis) {
            llSmsCodeArea.setVisibility(View.GONE);
            mPass.setVisibility(View.VISIBLE);
            mSmsLogin.setText(R.string.label_login_vis_sms);
        } else {
            llSmsCodeArea.setVisibility(View.VISIBLE);
            mPass.setVisibility(View.GONE);
            mSmsLogin.setText(R.string.label_login_vis_password);
        }
    }

    /**
     * 登录
     */
    private void showQuickLogin() {
        final Intent intent = new Intent(this, QuickLoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QUICK_LOGIN);
    }
    private void requestLogin() {
        hideKeyboard();
        String phone = mPhone.getText().toString();
        String pass = mPass.getText().toString();
        String code = mCode.getText().toString();
        // The login mode is read from the SMS area's visibility rather than from a separate flag,
        // so loginWithPassword and this check always agree.
        boolean smsLogin = llSmsCodeArea.getVisibility() == View.VISIBLE;
        // In password mode a blank phone or password stops here; in SMS mode the next check does
        // the same for phone or code. Either way no request is sent and no dialog appears.
        if (!smsLogin && (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass))) {
            showToast(getString(R.string.error_user_or_pass_null));
            return;
        }

        if (smsLogin && (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))) {
            showToast(getString(R.string.error_user_or_sms_null));
            return;
        }

        // The loading dialog is shown only when a request was actually dispatched, so that
        // mLoading reflects an outstanding call.
        if (presenter != null) {
            if (smsLogin)
                presenter.requestLoginWithSms(phone, code);
            else
                presenter.requestLogin(phone, pass);

            if (mLoading == null) {
                mLoading = new ProgressDialog(this);
                mLoading.setTitle(getString(R.string.dialog_title_common));
                mLoading.setMessage(getString(R.string.dialog_content_login));
                mLoading.setCancelable(true);
                mLoading.setCanceledOnTouchOutside(false);
                mLoading.show();
            }
        }
    }

    /**
     * 注册
     */
    private void showRegisterActivity(boolean isRegister) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // The "register" extra is true for phone registration and false for forget-password, and
        // both open the same RegisterActivity.
        intent.putExtra("register", isRegister);
        startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The keyboard is hidden using the phone field's window token, and it is skipped if the
        // system service or the field is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (mPhone != null) {
                imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0);
            }
        }
    }

    /**
     * 用户信息更新回调
     */
    @Override
    public void onUserUpdate(final UserInfoBean info) {
        // Every result callback dismisses the dialog first, which keeps mLoading null once no
        // request is outstanding.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }

        // A non-empty uid counts as a successful login: the info is stored and the background jobs
        // are created or updated. Any other case simply closes the screen.
        if (info != null && !TextUtils.isEmpty(info.getUid())) {
            CRAccount.getInstance().updateUserInfo(info);
            JobHelper.createOrUpdateJobs(this);

            // An empty tbk_rid shows the OAuth prompt, and the screen finishes once the user
            // has made a choice.
            if (TextUtils.isEmpty(info.getTbk_rid())){
                // RESULT_OK is set before the dialog opens, so the caller receives it whether the
                // user accepts or cancels the OAuth prompt.
                setResult(Activity.RESULT_OK);
                AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                    @Override
                    public void onOAuth() {
                        showOAuthActivity();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                return;
            }

            //登录成功
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    private void showOAuthActivity() {
        Intent intent = new Intent(this, OauthActivity.class);
        // The OAuth screen is started with a new-task flag, and the login screen finishes right
        // after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onLoginFailed(int errType, String userInfo) {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
        // Error type 18002 opens QuickRegister with the phone number and SMS code typed so far,
        // and waits for its result; every other error shows the server message.
        if (errType == 18002) {
            // 跳转到注册界面（需要先填写邀请码）
            showInviteActivity();
        } else {
            showToast(userInfo);
        }
    }

    private void showInviteActivity() {
        Intent intent = new Intent(this, QuickRegister.class);
        intent.putExtra("phone", mPhone.getText().toString());
        intent.putExtra("code", mCode.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_QUICK_REGISTER);
    }

    @Override
    public void onLoginResult(UserInfoBean info) {
        // A token in the reply marks the first login step as successful. The user is stored and
        // the full user info is requested, and that reply arrives in onUserUpdate. A reply without
        // a token closes the screen.
        if (info != null && !TextUtils.isEmpty(info.getOauth_token())) {
            CRAccount.getInstance().setUserInfo(info);
            if (presenter != null)
                presenter.requestUserInfo();

            TokenUtils.bindToken();
        } else {
            finish();
        }
    }

    /**
     * 微信登录绑定电话回调
     *
     * @param unionId
     */
    @Override
    public void onBindPhone(String unionId) {
        // 跳转到绑定电话
        if (!TextUtils.isEmpty(unionId)) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("weixin_union_id", unionId);
            startActivityForResult(intent, REQUEST_CODE_BIND);
        }
    }

    @Override
    public void onSendSmsResult(boolean success, String message) {
        // A failure with a null message shows no toast at all.
        if (success) {
            showToast(getString(R.string.toast_sms_sent));
        } else if (message != null) {
            showToast(message);
        }
    }

    @Override
    public void refreshWechatToken() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void requestUserInfo() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind result is handled like onLoginResult: a bean with a token is stored,
        // user info is requested and the loading dialog is shown. A bean without a token closes
        // the screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BIND && data != null) {
            UserInfoBean bean = data.getParcelableExtra("info");
            if (bean != null && !TextUtils.isEmpty(bean.getOauth_token())) {
                CRAccount.getInstance().setUserInfo(bean);
                if (presenter != null) {
                    presenter.requestUserInfo();
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.dialog_title_common));
                        mLoading.setMessage(getString(R.string.dialog_content_login));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }
                }
            } else {
                finish();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QUICK_REGISTER) {
            // A successful quick registration closes the login screen; it sets no result of its
            // own here.
            finish();
        } else if (requestCode == REQUEST_CODE_QUICK_LOGIN) {
            // Success requires both RESULT_OK and a true "success" extra. Any other return that
            // still carries data shows the phone panel, and a "login_type" of "sms" also switches
            // that panel to SMS mode. A return with no data leaves the screen unchanged.
            boolean loginResult = data != null && data.getBooleanExtra("success", false);
            if (resultCode == Activity.RESULT_OK && loginResult) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (data != null) {
                txSwitchLoginWeixin.setVisibility(View.VISIBLE);
                txSwitchLoginPhone.setVisibility(View.GONE);
                llPhoneLogin.setVisibility(View.VISIBLE);
                llWeiXinLogin.setVisibility(View.GONE);
                userAgreement.setVisibility(View.GONE);
                String loginType = data.getStringExtra("login_type");
                if ("sms".equals(loginType)) {
                    loginWithPassword(false);
                }
            }
        } else {
            // Every remaining case closes the screen, including cancelled bind or registration
            // results and unknown request codes.
            finish();
        }
    }

    /**
     * Starts LoginActivity from any Context without extras, so the screen opens in its default
     * layout.
     */
    public static void showLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
