/*
 * Shows a subsidy item page from intent extras, makes sure the user is logged in and has a rid,
 * then asks the presenter for the item's link. The presenter returns that link through
 * requestUpdateTaoWords, which stores it in mShareUrl. Tapping the background opens the link in
 * the Taobao app. Login and authorization run as activities for result: onActivityResult only sets
 * shouldRequestOnResume, and onResume reads the account again and retries, redirects or closes the
 * page.
 */
package com.evrenia.taoke.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.ISubsidyModel;
import com.evrenia.taoke.model.SubsidyModelImpl;
import com.evrenia.taoke.presenter.SubsidyPresenter;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ISubsidyView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.net.URISyntaxException;

public class SubsidyActivity extends BaseActivity<ISubsidyModel, ISubsidyView, SubsidyPresenter> implements ISubsidyView, View.OnClickListener {

    private static final String TAG = "SubsidyActivity";
    private static final int REQUEST_CODE_OAUTH = 0x100;
    private static final int REQUEST_CODE_LOGIN = 0x168;
    private ImageView ivBackground;
    private TextView tvTitle;
    private String mTitle;
    private String mItemid;
    private String mBackgroud;
    private String mContent;
    private TextView tvContent;
    private AlertMsgDialog mHintDialog;
    /**
     * Set when returning from login or OAuth; read and cleared by the next onResume.
     */
    private boolean shouldRequestOnResume;
    /**
     * Link from the latest presenter result; stays null until requestUpdateTaoWords receives a
     * usable bean.
     */
    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsidy);
        setStatusBar();
        // The extras keys are read exactly as the caller spells them, including "backgroud".
        mTitle = getIntent().getStringExtra("title");
        mItemid = getIntent().getStringExtra("itemid");
        mBackgroud = getIntent().getStringExtra("backgroud");
        mContent = getIntent().getStringExtra("content");
        initView();
        initData();
    }

    private void initView() {
        ivBackground = findViewById(R.id.ivBackground);
        findViewById(R.id.ivBackground).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        // The background image is loaded from the URL given in the extras.
        Glide.with(this).load(mBackgroud).into(ivBackground);

        tvContent = findViewById(R.id.tvContent);
        // Empty content hides the whole content block rather than showing an empty text view.
        if(StringUtils.isEmpty(mContent)){
            findViewById(R.id.llContent).setVisibility(View.GONE);
        }else{
            tvContent.setText(mContent);
        }

        tvTitle = findViewById(R.id.tvTitle);
        // The title is only replaced when non-empty, so the layout's own text stays otherwise.
        if (StringUtils.isNotEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
    }

    /**
     * Three gates in order: a valid login, then a non-empty rid, then the request; the first two
     * end the method and continue after the launched activity or dialog returns.
     */
    private void initData() {
        if (!CRAccount.getInstance().isValid()) {
            Intent login = new Intent(this, LoginActivity.class);
            startActivityForResult(login, REQUEST_CODE_LOGIN);
            return;
        }
        String rid = CRAccount.getInstance().getRid();
        if (TextUtils.isEmpty(rid)) {
            AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                @Override
                public void onOAuth() {
                    startOAuthActivity();
                }

                @Override
                public void onCancel() {
                    // Declining authorization closes the page, because no request can be made
                    // without a rid.
                    finish();
                }
            });
            return;
        }
        if (presenter != null) {
            presenter.requestTaoWords(mItemid, rid, "1", "1");
        }
    }

    private void startOAuthActivity() {
        startActivityForResult(new Intent(this, OauthActivity.class), REQUEST_CODE_OAUTH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed once; if login is still missing the page closes rather than
        // prompting again, and a valid login without a rid is offered authorization.
        if (shouldRequestOnResume) {
            shouldRequestOnResume = false;
            String rid = CRAccount.getInstance().getRid();
            if (presenter != null && CRAccount.getInstance().isValid() && !TextUtils.isEmpty(rid)) {
                presenter.requestTaoWords(mItemid, rid, "1", "1");
            } else if (CRAccount.getInstance().isValid() && TextUtils.isEmpty(rid)) {
                initData();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            shouldRequestOnResume = true;
        } else if (requestCode == REQUEST_CODE_OAUTH) {
            shouldRequestOnResume = true;
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public ISubsidyModel createModel() {
        return new SubsidyModelImpl();
    }

    @Override
    public ISubsidyView createView() {
        return this;
    }

    @Override
    public SubsidyPresenter createPresenter() {
        return new SubsidyPresenter();
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBackground) {
            // Until the presenter has supplied a link, a tap only logs a warning.
            if (TextUtils.isEmpty(mShareUrl)) {
                Log.w(TAG, "share url is not ready...");
                return;
            }
            try {
                // Parsed as an intent URI; setComponent(null) and setSelector(null) drop any
                // component or selector the URI named, setPackage limits the target to one app,
                // and that app must accept BROWSABLE.
                Intent intent = Intent.parseUri(mShareUrl, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setPackage("com.taobao.taobao");
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Any dialog already showing is dismissed before it is replaced, so at most one
                // hint is on screen.
                if (mHintDialog != null && mHintDialog.isShowing()) {
                    mHintDialog.dismiss();
                }
                mHintDialog = new AlertMsgDialog(this).title(R.string.dialog_title_common)
                        .content("跳转淘宝失败，请确认是否有安装淘宝应用？")
                        .positiveButtonText(R.string.submit).canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    mHintDialog.dismiss();
                                }
                            }
                        });
                mHintDialog.show();
            }
        } else if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public void requestUpdateTaoWords(HdkRatesBean bean) {
        // A null bean or null link leaves any previous mShareUrl in place; an empty link is stored
        // but onClick treats it as not ready.
        if (bean == null || bean.getCoupon_click_url() == null) {
            return;
        }
        mShareUrl = bean.getCoupon_click_url();
    }

}
