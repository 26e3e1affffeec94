/*
 * Shows the signed-in user's profile, lets the user replace the avatar and bind WeChat, and opens
 * separate screens for the other editable fields. Each onResume reloads the cached user from
 * CRAccount into the views and recreates the WeChat API handle. An avatar change runs as a chain
 * of callbacks: the picker result shows a progress dialog and asks the presenter for an upload
 * token. onGetUploadToken then uploads the clipped image through QiniuHelper, upCompletionHandler
 * asks the presenter to save the resulting URL, and onUploadAvatorResult stores it and closes the
 * dialog. WeChat binding sends an auth request, and the returned code arrives through onNewIntent,
 * goes to presenter.bindWeChat and ends in onBindResult.
 */
package com.evrenia.taoke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rain.library.bean.MediaData;
import com.rain.library.controller.PhotoPickConfig;
import com.rain.library.impl.PhotoSelectCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.GlideImageLoader;
import com.evrenia.taoke.helper.QiniuHelper;
import com.evrenia.taoke.model.PersonSettingModel;
import com.evrenia.taoke.model.PersonSettingModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UploadTokenResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.PersonSettingPresenter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.PersonSettingView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as both the click listener for every row and the PersonSettingView the presenter reports
 * to, because createView returns this.
 */
public class PersonInformationActivity extends BaseActivity<PersonSettingModel, PersonSettingView,
        PersonSettingPresenter> implements View.OnClickListener, PersonSettingView {

    RoundedImageView ivAvator;
    View llPhoto;
    View llName;
    View llAdvisor;
    View llZfb;
    View llWeixin;
    View llPassword;
    View llPrivate;
    View llWeixinBind;
    TextView tvZfb;
    TextView tvUid;
    TextView tvName;
    TextView tvWeixin;
    TextView tvWeixinBind;
    TextView tvPhoneNum;
    /**
     * Snapshot of the cached user taken in initData, so it stays null until the first onResume;
     * the WeChat bind row reads it when clicked.
     */
    UserInfoBean mUserInfoBean = null;
    private IWXAPI mApi;
    /**
     * Kept as a field so that every success and failure branch of the upload chain can close the
     * same dialog through hideUploadDialog.
     */
    private ACProgressFlower mProgressDialog;
    /**
     * First item of the latest picker result; its clip path is what gets uploaded.
     */
    private MediaData currentUploadMediaData;
    /**
     * uploadAvatorUrl is set only after a successful upload and is read by onUploadAvatorResult;
     * onGetUploadToken overwrites qiniuDomain with the domain from the token response before it
     * starts an upload.
     */
    private String uploadAvatorUrl, qiniuDomain = "http://dl.files.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information_layout);
        setStatusBar();
        // Only binds views here; initData fills them in onResume so that edits made in the child
        // settings screens show on return.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The WeChat auth result comes back as a new intent carrying a "code" extra; an empty code
        // or a presenter not yet created is ignored.
        if (intent != null) {
            String code = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(code) && presenter != null) {
                presenter.bindWeChat(code);
            }
        }
    }

    private void initView() {
        ivAvator = (RoundedImageView) findViewById(R.id.ivAvator);
        llPhoto = findViewById(R.id.llPhoto);
        llName = findViewById(R.id.llName);
        llAdvisor = findViewById(R.id.llAdvisor);
        llZfb = findViewById(R.id.llZfb);
        llWeixin = findViewById(R.id.llWeixin);
        llPassword = findViewById(R.id.llPassword);
        llPrivate = findViewById(R.id.llPrivate);
        llWeixinBind = findViewById(R.id.llWeixinBind);
        llPhoto.setOnClickListener(this);
        llName.setOnClickListener(this);
        llAdvisor.setOnClickListener(this);
        llZfb.setOnClickListener(this);
        llPassword.setOnClickListener(this);
        llWeixin.setOnClickListener(this);
        llPrivate.setOnClickListener(this);
        llWeixinBind.setOnClickListener(this);
        findViewById(R.id.llCancelAccount).setOnClickListener(this);
        tvZfb = (TextView) findViewById(R.id.tvZfb);
        tvUid = (TextView) findViewById(R.id.tvUid);
        tvName = (TextView) findViewById(R.id.tvName);
        tvWeixin = (TextView) findViewById(R.id.tvWeixin);
        tvWeixinBind = (TextView) findViewById(R.id.tvWeixinBind);
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * For each profile field, shows the stored value or a fallback label when it is empty, and
     * colors the bind label black when bound or red when not.
     */
    private void initData() {
        mUserInfoBean = CRAccount.getInstance().getUserInfo();
        if (mUserInfoBean != null) {
            if (!TextUtils.isEmpty(mUserInfoBean.getAvatar())) {
                Glide.with(this).load(mUserInfoBean.getAvatar()).into(ivAvator);
            }
            if (StringUtils.isNotEmpty(mUserInfoBean.getAlipay_account())) {
                tvZfb.setText(mUserInfoBean.getAlipay_account());
            } else {
                tvZfb.setText("未设置");
            }
            if (StringUtils.isNotEmpty(mUserInfoBean.getWeixin())) {
                tvWeixin.setText(mUserInfoBean.getWeixin());
            } else {
                tvWeixin.setText("未设置");
            }

            if (StringUtils.isNotEmpty(mUserInfoBean.getScreen_name())) {
                tvName.setText(mUserInfoBean.getScreen_name());
            } else {
                tvName.setText("未设置");
            }

            if (StringUtils.isNotEmpty(mUserInfoBean.getDisplay_uid())) {
                tvUid.setText(mUserInfoBean.getDisplay_uid());
            } else {
                tvUid.setText("无");
            }
            if (StringUtils.isNotEmpty(mUserInfoBean.getPhone())) {
                tvPhoneNum.setText(mUserInfoBean.getPhone());
            } else {
                tvPhoneNum.setText("无");
            }
            // Levels up to 2 hide the advisor row, for example level 2 hides it and level 3 keeps
            // it; nothing here sets it visible again later in the same activity.
            if (mUserInfoBean.getLevel() <= 2) {
                llAdvisor.setVisibility(View.GONE);
            }

            if (mUserInfoBean.getHas_weixin() == 1) {
                tvWeixinBind.setText("已绑定");
                tvWeixinBind.setTextColor(getResources().getColor(R.color.text_color_black));
            } else {
                tvWeixinBind.setText("去绑定");
                tvWeixinBind.setTextColor(getResources().getColor(R.color.text_color_red));
            }
        }
        // Created on every resume even when no user is cached, so the bind row always has an API
        // handle to call.
        mApi = WXAPIFactory.createWXAPI(PersonInformationActivity.this, "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }


    @Override
    public PersonSettingModel createModel() {
        return new PersonSettingModelImpl();
    }

    @Override
    public PersonSettingPresenter createPresenter() {
        return new PersonSettingPresenter();
    }

    @Override
    public PersonSettingView createView() {
        return this;
    }

    /**
     * Null messages are dropped, which covers onBindResult passing a missing error text.
     */
    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling the account only shows an explanatory dialog, and its positive button
            // just dismisses it.
            case R.id.llCancelAccount:
                final AlertMsgDialog dialog=new AlertMsgDialog(this,true).title(R.string.dialog_title_common)
                        .content("请联系客服微信support_example，确认身份后将在24小时完成账号注销。")
                        .positiveButtonText(R.string.i_got_it)
                        .clickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
                dialog.show();
                break;
            case R.id.llPhoto:
                // Configures a single-image pick with cropping and compression; build() launches
                // the picker and results arrive in selectResult.
                new PhotoPickConfig.Builder(this)
                        .imageLoader(new GlideImageLoader())
                        .spanCount(PhotoPickConfig.GRID_SPAN_COUNT)
                        .pickMode(PhotoPickConfig.MODE_PICK_SINGLE)
                        .maxPickSize(PhotoPickConfig.DEFAULT_CHOOSE_SIZE)
                        .setMimeType(1)
                        .showCamera(true)
                        .clipPhoto(true)
                        .clipCircle(false)
                        .showOriginal(false)
                        .startCompression(true)
                        .setCallback(new PhotoSelectCallback() {
                            @Override
                            public void selectResult(ArrayList<MediaData> data) {
                                // An empty or null result does nothing, and only the first item is
                                // used.
                                if (data != null && data.size() > 0) {
                                    currentUploadMediaData = data.get(0);
                                    if (currentUploadMediaData != null) {
                                        // The dialog is shown before the token request so that
                                        // each later failure branch has a dialog to close.
                                        showUploadDialog();
                                        presenter.requestUploadToken();
                                    }
                                }
                            }
                        })
                        .build();
                break;

            case R.id.llName:
                startActivity(new Intent(PersonInformationActivity.this, UserNameSettingActivity.class));
                break;

            case R.id.llAdvisor:
                startActivity(new Intent(PersonInformationActivity.this, AdvisorFeatureActivity.class));
                break;

            case R.id.llZfb:
                startActivity(new Intent(PersonInformationActivity.this, PaySettingActivity.class));
                break;
            case R.id.llWeixin:
                startActivity(new Intent(PersonInformationActivity.this, WeixinSettingActivity.class));
                break;

            case R.id.llPassword:
                // Reuses the registration screen with register set to false for changing the
                // password.
                Intent intent = new Intent(PersonInformationActivity.this, RegisterActivity.class);
                intent.putExtra("register", false);
                startActivity(intent);
                break;
            case R.id.llPrivate:
                startActivity(new Intent(PersonInformationActivity.this, PrivateSettingActivity.class));
                break;
            case R.id.llWeixinBind:
                // Does nothing when the account is already bound or WeChat is not installed;
                // otherwise the reply returns through onNewIntent.
                if (mUserInfoBean.getHas_weixin() != 1) {
                    if (mApi.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "bind";
                        mApi.sendReq(req);
                    }
                }
                break;
        }
    }

    /**
     * Receives the Qiniu upload outcome; on success the progress dialog stays open until the
     * presenter reports the avatar update.
     */
    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            if (info.isOK()) {
                Log.i("Qiniu", "Upload Success");
                // Joins domain and key with no separator, so domain "d/" and key "k.png" give
                // "d/k.png", and a domain lacking a trailing slash would merge into the key.
                uploadAvatorUrl = qiniuDomain + key;
                presenter.requestUpdateAvator(uploadAvatorUrl);
            } else {
                Log.i("Qiniu", "Upload Fail");
                ToastUtil.showToast(getApplicationContext(), "上传头像失败，请重试");
                hideUploadDialog();
            }
            Log.i("Qiniu", "key : " + key + " , info : " + info + " , res : " + res);
        }
    };

    /**
     * Safe to call when no dialog exists or it is already closed, which lets every failure path
     * call it unconditionally.
     */
    private void hideUploadDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Dismisses any dialog still showing so that a second pick does not leave an earlier one open,
     * then builds a fresh one.
     */
    private void showUploadDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .text("头像上传中")
                .fadeColor(Color.DKGRAY).build();
        // Not cancelable, so the dialog only closes through hideUploadDialog at the end of the
        // upload chain.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    @Override
    public void onGetUploadToken(boolean isSuccess, UploadTokenResponse data) {
        // Needs a successful response and a still-set picked image; the token, key and domain must
        // then all be non-empty, or the upload is abandoned with a toast.
        if (isSuccess && currentUploadMediaData != null && data != null && data.response != null) {
            String uptoken = data.response.getUptoken();
            String key = data.response.getSavedKey();
            qiniuDomain = data.response.getDomain();
            if (StringUtils.isNotEmpty(uptoken) && StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(qiniuDomain)) {
                // Uploads the clipped file rather than the original, matching clipPhoto(true) in
                // the picker setup.
                QiniuHelper.uploadImage(currentUploadMediaData.getClipImagePath(), key, uptoken, upCompletionHandler);
            } else {
                ToastUtil.showToast(this, "上传头像失败，请重试");
                hideUploadDialog();
            }
        } else {
            ToastUtil.showToast(this, "上传头像失败，请重试");
            hideUploadDialog();
        }
    }

    @Override
    public void onUploadAvatorResult(boolean isSuccess, CommonResponse data) {
        if (isSuccess) {
            // A success with an empty URL still shows the success toast but leaves the cached and
            // displayed avatar unchanged.
            if (StringUtils.isNotEmpty(uploadAvatorUrl)) {
                UserInfoBean userInfo = CRAccount.getInstance().getUserInfo();
                userInfo.setAvatar(uploadAvatorUrl);
                // Persisting the new URL means the next initData loads the new avatar instead of
                // the old one.
                CRAccount.getInstance().updateUserInfo(userInfo);
                Glide.with(this).load(uploadAvatorUrl).into(ivAvator);
            }
            Toast.makeText(getApplicationContext(), "上传头像成功", Toast.LENGTH_SHORT).show();
            hideUploadDialog();
        } else {
            Toast.makeText(getApplicationContext(), "上传头像失败，请重试", Toast.LENGTH_SHORT).show();
            hideUploadDialog();
        }
    }

    @Override
    public void onBindResult(CommonResponse bean) {
        // A null response or meta is ignored silently; code 0 means bound, and any other code
        // shows the server's error text.
        if (bean != null && bean.getMeta() != null) {
            if (bean.getMeta().getCode() == 0) {
                // Only the label changes here; mUserInfoBean is not updated, so its has_weixin
                // value stays as loaded until initData runs again.
                tvWeixinBind.setText("已绑定");
                tvWeixinBind.setTextColor(getResources().getColor(R.color.text_color_black));
            } else {
                showToast(bean.getMeta().getError());
            }
        }
    }
}
