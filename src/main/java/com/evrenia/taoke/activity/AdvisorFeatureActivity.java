/*
 * Lets the user edit two profile values, an invite code and an advisor declaration, both filled at
 * start from the cached user info. initView must run before initData, because initData fills the
 * fields, enables the invite-code controls from the account's modify flag and attaches the submit
 * listeners. Each submit shows the loading dialog and sends the value with the access token. On a
 * zero meta code it writes the value back into the cached user info, and both callbacks dismiss
 * the dialog. The invite code is validated locally first, while the trimmed declaration is sent
 * unchecked.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class AdvisorFeatureActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView,
        View.OnClickListener {

    private static final String TAG = "AdvisorFeatureActivity";
    private EditText etInviteCode;
    private EditText etAdvisorMsg;
    private TextView tvSubmitInviteCode;
    private TextView tvSubmitAdvisorMsg;
    /**
     * Created in initData, before either submit listener can fire; both request methods use it to
     * show and dismiss the dialog.
     */
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request must come before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_feature);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        loadingUtil = new LoadingUtil();
        boolean isEnable;
        // Only a flag value of exactly 1 allows editing; any other value disables both the field
        // and its submit button.
        if (CRAccount.getInstance().getUserInfo().getIs_allow_modify_invite_code() == 1) {
            isEnable = true;
        } else {
            isEnable = false;
        }
        // Copy of the flag captured by the click listener below.
        boolean allowModify = isEnable;
        etInviteCode.setEnabled(isEnable);
        tvSubmitInviteCode.setEnabled(isEnable);
        etInviteCode.setText(CRAccount.getInstance().getUserInfo().getInvite_code());
        etAdvisorMsg.setText(CRAccount.getInstance().getUserInfo().getDeclaration());
        tvSubmitInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowModify) {
                    String changeString = etInviteCode.getText().toString().trim();
                    // Length is checked on the trimmed text and must be 5 to 7 characters
                    // inclusive, so ab12 is too short and abcd1234 too long.
                    if (changeString.length() < 5) {
                        ToastUtil.showToast(getApplicationContext(), "邀请码至少需要5位");
                        return;
                    }
                    if (changeString.length() > 7) {
                        ToastUtil.showToast(getApplicationContext(), "邀请码最多只能7位");
                        return;
                    }
                    // Beyond the length, the pattern allows only letters, digits and $@!%*#?& and
                    // needs a run of at least two adjacent letters somewhere. ab123 passes, while
                    // a1b2c (letters never adjacent) and ab 12 (space) both fail.
                    String regex = "^(?=.*[A-Za-z]{2,})[A-Za-z\\d$@$!%*#?&]{5,}$";
                    boolean result = Pattern.matches(regex, changeString);
                    if (!result) {
                        ToastUtil.showToast(getApplicationContext(), "邀请码至少包含2个字母");
                        return;
                    }
                    if (TextUtils.isEmpty(changeString)) {
                        ToastUtil.showToast(getApplicationContext(), "邀请码不合法");
                        return;
                    }
                    requestCommitNewCode(changeString);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "当前账号不支持修改邀请码");
                }
            }
        });

        tvSubmitAdvisorMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String changeString = etAdvisorMsg.getText().toString().trim();
                // No length or content check is made here, so an empty declaration is sent as an
                // empty string.
                requestCommitNewMsg(changeString);
            }
        });
    }

    /**
     * Posts the declaration and, when the meta code is 0, stores it in the cached user info so
     * later reads of it see the new text. A non-zero code shows the server's error text, and an
     * unparseable body shows a generic failure toast.
     */
    private void requestCommitNewMsg(String changeString) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("declaration", changeString);
        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.post("https://api.shop.example/user/update_basic_info.json", params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String response) {
                // An empty body shows no toast but still falls through to dismiss the dialog.
                if (!TextUtils.isEmpty(response)) {
                    CommonResponse baseResponse = JSONUtils.fromJson(response, CommonResponse.class);
                    if (baseResponse != null) {
                        if (baseResponse.getMeta().getCode() != 0) {
                            ToastUtil.showToast(getApplicationContext(), baseResponse.getMeta().getError());
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "修改导师宣言成功");
                            CRAccount.getInstance().getUserInfo().setDeclaration(changeString);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "修改导师宣言失败");
                    }
                }
                // Dismissed here at the end of the success callback and also on failure, so the
                // dialog closes whatever the server answered.
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {
                ToastUtil.showToast(getApplicationContext(), "修改导师宣言失败");
                loadingUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the new invite code as a GET parameter and parses the reply with the nested
     * ModifyCodeResponse. On meta code 0 the code is stored in the cached user info and written
     * back into the field, so the field shows the trimmed value that was sent.
     */
    private void requestCommitNewCode(String changeString) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("invite_code", changeString);
        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.get("https://api.shop.example/user/modify_invite_code.json", params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    ModifyCodeResponse modifyCodeResponse = JSONUtils.fromJson(response, ModifyCodeResponse.class);
                    if (modifyCodeResponse != null) {
                        if (modifyCodeResponse.getMeta().getCode() != 0) {
                            // The nested bean's error field is read directly, since the enclosing
                            // class may access its private members.
                            ToastUtil.showToast(getApplicationContext(), modifyCodeResponse.getMeta().error);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "修改邀请码成功");
                            CRAccount.getInstance().getUserInfo().setInvite_code(changeString);
                            etInviteCode.setText(changeString);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "修改邀请码失败");
                    }
                }
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {
                ToastUtil.showToast(getApplicationContext(), "修改邀请码失败");
                loadingUtil.dismissLoadingDialog();
            }
        });
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the screen goes away.
                hideInputMethod();
                finish();
            }
        });
        etInviteCode = findViewById(R.id.etInviteCode);
        etAdvisorMsg = findViewById(R.id.etAdvisorMsg);
        tvSubmitInviteCode = findViewById(R.id.tvSubmitInviteCode);
        tvSubmitAdvisorMsg = findViewById(R.id.tvSubmitAdvisorMsg);
    }

    /**
     * All views attached to one window share its window token, so using the declaration field
     * hides the keyboard whichever field has focus.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etAdvisorMsg.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setTextData(String content) {
    }

    @Override
    public void showProgress() {
    }

    /**
     * Null messages are dropped instead of reaching the toast helper.
     */
    @Override
    public void showToast(String text) {
        if (text != null) {
            ToastUtil.showToast(this, text);
        }
    }

    @Override
    public BlackView createView() {
        return this;
    }

    /**
     * The narrower BlackModelImpl return type still fits the BlackModel slot through Java's
     * covariant returns.
     */
    @Override
    public BlackModelImpl createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    /**
     * Mirrors the JSON of the invite-code reply. meta carries the status code, which
     * requestCommitNewCode treats as success when it is 0, plus msg, error and request_uri.
     * ResponseBean declares no fields, so nothing from the response body is kept.
     */
    class ModifyCodeResponse {
        private MetaBean meta;
        private ResponseBean response;

        public MetaBean getMeta() {
            return meta;
        }

        public void setMeta(MetaBean meta) {
            this.meta = meta;
        }

        public ResponseBean getResponse() {
            return response;
        }

        public void setResponse(ResponseBean response) {
            this.response = response;
        }

        public class MetaBean {
            private int code;
            private String msg;
            private String error;
            private String request_uri;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getError() {
                return error;
            }

            public void setError(String error) {
                this.error = error;
            }

            public String getRequest_uri() {
                return request_uri;
            }

            public void setRequest_uri(String request_uri) {
                this.request_uri = request_uri;
            }
        }

        public class ResponseBean {
        }
    }
}
