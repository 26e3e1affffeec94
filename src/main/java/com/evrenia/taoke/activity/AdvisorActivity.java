/*
 * Shows two WeChat accounts the user can copy. The service account is read from the cached user
 * info when the view is built. The advisor account comes from inviter info that initData asks the
 * presenter for, and updateFansInviterInfoResponse picks the advisor and shows or hides its row;
 * the other list and stat callbacks do nothing here. Each copy button puts its account on the
 * clipboard, stores it in KeywordsManager and confirms with a toast. The model, view and presenter
 * come from the three create methods BaseActivity requires.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.FansModel;
import com.evrenia.taoke.model.FansModelImpl;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.presenter.FansPresenter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FansView;

public class AdvisorActivity extends BaseActivity<FansModel, FansView, FansPresenter> implements FansView,
        View.OnClickListener {
    private static final String TAG = "AdvisorActivity";
    private TextView tvAdvisor;
    private TextView tvService;

    /**
     * Advisor account, assigned only in updateFansInviterInfoResponse when an advisor is found;
     * null before that.
     */
    private String mAdvsorWeixin;
    /**
     * Service account, read once from the cached user info in initView; null if no user info was
     * cached.
     */
    private String mServiceWeixin;
    private LinearLayout llAdvisor;
    private LinearLayout llService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor);
        setStatusBar();
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tvAdvisorBtn).setOnClickListener(this);
        findViewById(R.id.tvServiceBtn).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);

        tvAdvisor = findViewById(R.id.tvAdvisor);
        tvService = findViewById(R.id.tvService);
        llAdvisor = findViewById(R.id.llAdvisor);
        llService = findViewById(R.id.llService);

        // If no user info is cached, the service text keeps its layout default and mServiceWeixin
        // stays null.
        UserInfoBean bean = CRAccount.getInstance().getUserInfo();
        if (bean != null) {
            mServiceWeixin = bean.getService_weixin_account();
            tvService.setText(mServiceWeixin);
        }
    }

    private void initData() {
        // presenter is inherited from BaseActivity; the request is skipped if it is null.
        if (presenter != null) {
            presenter.requestInviterInfo(); // 用于拉到自己的导师微信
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAdvisorBtn:
                // The advisor value copied here is whatever the last inviter response set, or null
                // if none has set it yet.
                ClipboardHelper.getInstance(getApplicationContext()).copyText(
                        "copy_comment", mAdvsorWeixin);
                KeywordsManager.getInstance().setContent(mAdvsorWeixin);
                ToastUtil.showToast(getApplicationContext(), R.string.weixin_copy_success);
                break;
            case R.id.tvServiceBtn:
                ClipboardHelper.getInstance(getApplicationContext()).copyText(
                        "copy_comment", mServiceWeixin);
                KeywordsManager.getInstance().setContent(mServiceWeixin);
                ToastUtil.showToast(getApplicationContext(), R.string.weixin_copy_success);
                break;
        }
    }

    @Override
    public void setStatusBar() {
        // On API 23 and above the light-status-bar flag gives dark icons on the transparent bar.
        // On 21 and 22 only the layout flags apply, and below 21 the status bar is left alone.
        // Flags are OR-ed into the current visibility so any already set are kept.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public FansView createView() {
        return this;
    }

    @Override
    public FansModel createModel() {
        return new FansModelImpl();
    }

    @Override
    public FansPresenter createPresenter() {
        return new FansPresenter();
    }

    @Override
    public void updateFansStatResponse(FansStatResponse statResponse) {
    }

    @Override
    public void updateFansInviterInfoResponse(FansInviterInfoResponse inviterInfoResponse) {
        // A null response, or no cached user info, returns before touching the advisor row, so its
        // visibility stays as the layout set it.
        if (inviterInfoResponse == null) {
            return;
        }
        inviterInfoResponse.getInviter();
        if (CRAccount.getInstance() == null || CRAccount.getInstance().getUserInfo() == null) {
            return;
        }
        // 取导师
        FansInviterInfoResponse.InviterBean advisorBean = null;
        // Users at level 4 get no advisor. Everyone else uses the higher director, falling back to
        // the higher partner; for example, a response with no director but a partner whose weixin
        // is non-empty shows that partner's account.
        if (CRAccount.getInstance().getUserInfo().getLevel() == 4) {
            advisorBean = null;
        } else {
            advisorBean = inviterInfoResponse.getHigher_director();
            if (advisorBean == null) {
                advisorBean = inviterInfoResponse.getHigher_partner();
            }
        }
        // The row is shown only when an advisor exists and has a non-empty WeChat account;
        // otherwise it is hidden.
        if (advisorBean != null) {
            mAdvsorWeixin = advisorBean.getWeixin();
            if (StringUtils.isEmpty(mAdvsorWeixin)) {
                llAdvisor.setVisibility(View.GONE);
            } else {
                llAdvisor.setVisibility(View.VISIBLE);
                tvAdvisor.setText(mAdvsorWeixin);
            }
        } else {
            llAdvisor.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFansDetailResponse(FansDetailCommonResponse detailCommonResponse) {

    }

    @Override
    public void updateResponse(FansListResponse fansListResponse) {

    }

    @Override
    public void updateResponse(WxGuestListResponse guestListResponse) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String text) {

    }

    /**
     * Shows a fixed network-failure toast without changing any view state.
     */
    @Override
    public void updateResponseError() {
        ToastUtil.showToast(getApplicationContext(), "加载失败，请检查网络后重试");
    }
}
