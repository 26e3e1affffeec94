/*
 * Shows one team member's profile, their referrer, team size, income figures and assessment
 * progress, for the uid passed in the "id" intent extra. onCreate binds every view, then asks the
 * presenter for the detail record. The reply arrives in updateFansDetailResponse, which fills the
 * views and stops the pull-to-refresh spinner; pulling down sends the same request again.
 * Following or unfollowing bypasses the presenter: it calls RequestWithResponseHelper directly and
 * flips the local follow flag only when the server answers with code 0. Tapping the referrer card
 * opens a new instance of this same screen for the referrer's uid, so instances can stack.
 */
package com.evrenia.taoke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.FansModel;
import com.evrenia.taoke.model.FansModelImpl;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansDetailResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.FollowFansBean;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.presenter.FansPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FansView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.HashMap;

/**
 * Acts as its own FansView, so the presenter's callbacks land directly on this activity; the model
 * and presenter come from the create methods near the end.
 */
public class FansDetailActivity extends BaseActivity<FansModel, FansView, FansPresenter> implements FansView, View.OnClickListener {

    private ImageView ivBack;
    private SwipeRefreshLayout swipe_list;

    //基本信息
    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvUserLevel;
    private TextView tvRegisterTime;
    private TextView tvLastLoginTime;
    private TextView tvWeixin;
    private TextView tvCopyWeixin;
    private LinearLayout llWeixin;

    private View llReferrer;
    private ImageView ivReferrerAvatar;
    private TextView tvReferrerUserName;
    private TextView tvReferrerUserLevel;
    private TextView tvReferrerWeixin;
    private TextView tvCopyReferrerWeixin;
    private LinearLayout llReferrerWeixin;

    private TextView tvMyTeamNumber;
    private TextView tvDirectFansCount;

    private TextView tvTodayOwn;
    private TextView tvYesterdayOwn;
    private TextView tvCurrentMonthOwn;
    private TextView tvLastMonthOwn;

    private TextView tvTodayOwnTaobao;
    private TextView tvYesterdayOwnTaobao;
    private TextView tvCurrentMonthOwnTaobao;
    private TextView tvLastMonthOwnTaobao;

    private TextView tvTodayTeam;
    private TextView tvYesterdayTeam;
    private TextView tvCurrentMonthTeam;
    private TextView tvLastMonthTeam;

    private TextView tvFollow;
    private TextView tvOwnEarnHint;
    private TextView tvTeamEarnHint;

    private LinearLayout llScoreInfo;
    private ProgressBar pbDirectFansExp;
    private TextView tvDirectFansExp;
    private ProgressBar pbIndirectFansExp;
    private TextView tvIndirectFansExp;
    private RelativeLayout rlDirectDirectorExp;
    private ProgressBar pbDirectDirectorExp;
    private TextView tvDirectDirectorExp;
    private RelativeLayout rlIndirectDirectorExp;
    private ProgressBar pbIndirectDirectorExp;
    private TextView tvIndirectDirectorExp;


    //会员考核项
    private LinearLayout llMemberActivityInfo;
    private ProgressBar pbLast30Fee;
    private TextView tvLast30Fee;
    private ProgressBar pbLast30Order;
    private TextView tvLast30Order;

    //主任考核项
    private LinearLayout llDirecterActivityInfo;
    private ProgressBar pbLastMonthFee;
    private TextView tvLastMonthFee;
    private ProgressBar pbActivityMemberNum;
    private TextView tvActivityMemberNum;

    //合伙人考核项
    private LinearLayout llPartnerActivityInfo;
    private ProgressBar pbDirectActivityDirectorNum;
    private TextView tvDirectActivityDirectorNum;
    private ProgressBar pbActivityDirectorNum;
    private TextView tvActivityDirectorNum;

    /**
     * Local copy of the server's follow state. It is set from each detail reply, flipped after a
     * successful follow or unfollow call, and chooses which endpoint the next tap on tvFollow
     * hits. It starts false until the first reply arrives.
     */
    private Boolean bIsFollowFan = false;
    /**
     * Uid of the member being shown, read once in initData. It is reused for the detail request,
     * the follow query and the income web page URLs, and stays null if the intent carried no "id"
     * extra.
     */
    private String fansUid;

    /**
     * Start as empty strings, so a copy tap before the first reply arrives copies empty text.
     */
    private String mWeixin = "";
    private String mReferrerWeixin = "";
    /**
     * Set only when the reply has an inviter with a non-empty uid; the referrer card click opens a
     * detail screen for this id.
     */
    private String mReferrerId = "";

    /**
     * Created at the end of onCreate. It is only used from the follow click, which cannot fire
     * before onCreate returns.
     */
    private LoadingUtil loadingUtil;

    /**
     * requestWindowFeature must run before any content view is set, so it comes first. initView
     * runs before initData so the views that the reply handler writes to are already bound when
     * the request is made.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_info);
        setStatusBar();
        initView();
        initData();
        loadingUtil = new LoadingUtil();
    }

    /**
     * The presenter comes from the base class; if it is null, no request is sent and the screen
     * stays at its layout defaults.
     */
    private void initData() {
        fansUid = getIntent().getStringExtra("id");

        if (presenter != null) {
            presenter.requestFansDeatil(fansUid);
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        swipe_list = (SwipeRefreshLayout) findViewById(R.id.swipe_list);
        // Re-requests the same uid. The spinner is cleared either at the end of
        // updateFansDetailResponse or in updateResponseError.
        swipe_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                if (presenter != null) {
                    presenter.requestFansDeatil(fansUid);
                }
            }
        });

        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        llReferrer = findViewById(R.id.llReferrer);
        ivReferrerAvatar = (ImageView) findViewById(R.id.ivReferrerAvatar);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserLevel = (TextView) findViewById(R.id.tvUserLevel);
        tvRegisterTime = (TextView) findViewById(R.id.tvRegisterTime);
        tvLastLoginTime = (TextView) findViewById(R.id.tvLastLoginTime);
        tvWeixin = (TextView) findViewById(R.id.tvWeixin);
        tvCopyWeixin = (TextView) findViewById(R.id.tvCopyWeixin);
        llWeixin = (LinearLayout) findViewById(R.id.llWeixin);

        tvReferrerUserName = (TextView) findViewById(R.id.tvReferrerUserName);
        tvReferrerUserLevel = (TextView) findViewById(R.id.tvReferrerUserLevel);
        tvReferrerWeixin = (TextView) findViewById(R.id.tvReferrerWeixin);
        llReferrerWeixin = (LinearLayout) findViewById(R.id.llReferrerWeixin);
        tvCopyReferrerWeixin = (TextView) findViewById(R.id.tvCopyReferrerWeixin);

        tvMyTeamNumber = (TextView) findViewById(R.id.tvMyTeamNumber);
        tvDirectFansCount = (TextView) findViewById(R.id.tvDirectFansCount);
        tvTodayOwn = (TextView) findViewById(R.id.tvTodayOwn);
        tvYesterdayOwn = (TextView) findViewById(R.id.tvYesterdayOwn);
        tvCurrentMonthOwn = (TextView) findViewById(R.id.tvCurrentMonthOwn);
        tvLastMonthOwn = (TextView) findViewById(R.id.tvLastMonthOwn);
        tvTodayOwnTaobao = (TextView) findViewById(R.id.tvTodayOwnTaobao);
        tvYesterdayOwnTaobao = (TextView) findViewById(R.id.tvYesterdayOwnTaobao);
        tvCurrentMonthOwnTaobao = (TextView) findViewById(R.id.tvCurrentMonthOwnTaobao);
        tvLastMonthOwnTaobao = (TextView) findViewById(R.id.tvLastMonthOwnTaobao);
        tvTodayTeam = (TextView) findViewById(R.id.tvTodayTeam);
        tvYesterdayTeam = (TextView) findViewById(R.id.tvYesterdayTeam);
        tvCurrentMonthTeam = (TextView) findViewById(R.id.tvCurrentMonthTeam);
        tvLastMonthTeam = (TextView) findViewById(R.id.tvLastMonthTeam);
        tvOwnEarnHint = (TextView) findViewById(R.id.tvOwnEarnHint);
        tvTeamEarnHint = (TextView) findViewById(R.id.tvTeamEarnHint);

        tvOwnEarnHint.setOnClickListener(this);
        tvTeamEarnHint.setOnClickListener(this);
        tvFollow = (TextView) findViewById(R.id.tvFollow);

        tvFollow.setOnClickListener(this);
        tvCopyWeixin.setOnClickListener(this);
        tvCopyReferrerWeixin.setOnClickListener(this);

        findViewById(R.id.ll30DaysEarning).setOnClickListener(this);
        findViewById(R.id.llMyEarning).setOnClickListener(this);
        findViewById(R.id.llMyTeamEarning).setOnClickListener(this);

        llReferrer.setOnClickListener(this);

        // When the logged-in user's own level is 2 or lower, the personal and team earning rows
        // and their separators are hidden. The 60-day earnings row stays visible at every level.
        if (CRAccount.getInstance().getUserInfo().getLevel() <= 2) {
            findViewById(R.id.llMyTeamEarning).setVisibility(View.GONE);
            findViewById(R.id.MyTeamEarningSeparateLine).setVisibility(View.GONE);
            findViewById(R.id.llMyEarning).setVisibility(View.GONE);
            findViewById(R.id.MyEarningSeparateLine).setVisibility(View.GONE);
        }

        llScoreInfo = (LinearLayout) findViewById(R.id.llScoreInfo);
        pbDirectFansExp = (ProgressBar) findViewById(R.id.pbDirectFansExp);
        tvDirectFansExp = (TextView) findViewById(R.id.tvDirectFansExp);
        pbIndirectFansExp = (ProgressBar) findViewById(R.id.pbIndirectFansExp);
        tvIndirectFansExp = (TextView) findViewById(R.id.tvIndirectFansExp);
        rlDirectDirectorExp = (RelativeLayout) findViewById(R.id.rlDirectDirectorExp);
        pbDirectDirectorExp = (ProgressBar) findViewById(R.id.pbDirectDirectorExp);
        tvDirectDirectorExp = (TextView) findViewById(R.id.tvDirectDirectorExp);
        rlIndirectDirectorExp = (RelativeLayout) findViewById(R.id.rlIndirectDirectorExp);
        pbIndirectDirectorExp = (ProgressBar) findViewById(R.id.pbIndirectDirectorExp);
        tvIndirectDirectorExp = (TextView) findViewById(R.id.tvIndirectDirectorExp);

        //会员
        llMemberActivityInfo = (LinearLayout) findViewById(R.id.llMemberActivityInfo);
        pbLast30Fee = (ProgressBar) findViewById(R.id.pbLast30Fee);
        tvLast30Fee = (TextView) findViewById(R.id.tvLast30Fee);
        pbLast30Order = (ProgressBar) findViewById(R.id.pbLast30Order);
        tvLast30Order = (TextView) findViewById(R.id.tvLast30Order);

        //主任
        llDirecterActivityInfo = (LinearLayout) findViewById(R.id.llDirecterActivityInfo);
        pbLastMonthFee = (ProgressBar) findViewById(R.id.pbLastMonthFee);
        tvLastMonthFee = (TextView) findViewById(R.id.tvLastMonthFee);
        pbActivityMemberNum = (ProgressBar) findViewById(R.id.pbActivityMemberNum);
        tvActivityMemberNum = (TextView) findViewById(R.id.tvActivityMemberNum);

        //合伙人
        llPartnerActivityInfo = (LinearLayout) findViewById(R.id.llPartnerActivityInfo);
        pbDirectActivityDirectorNum = (ProgressBar) findViewById(R.id.pbDirectActivityDirectorNum);
        tvDirectActivityDirectorNum = (TextView) findViewById(R.id.tvDirectActivityDirectorNum);
        pbActivityDirectorNum = (ProgressBar) findViewById(R.id.pbActivityDirectorNum);
        tvActivityDirectorNum = (TextView) findViewById(R.id.tvActivityDirectorNum);
    }

    /**
     * Dispatches every click registered in initView by view id. Copy buttons, the follow toggle,
     * two hint dialogs, three web pages and the referrer card each have their own case.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCopyWeixin:
                // Copies whatever mWeixin holds at tap time and hands the same text to
                // KeywordsManager. The success toast is shown without checking the copy result.
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", mWeixin);
                KeywordsManager.getInstance().setContent(mWeixin);
                ToastUtil.showToast(getApplicationContext(), R.string.weixin_copy_success);
                break;

            case R.id.tvCopyReferrerWeixin:
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", mReferrerWeixin);
                KeywordsManager.getInstance().setContent(mReferrerWeixin);
                ToastUtil.showToast(getApplicationContext(), R.string.weixin_copy_success);
                break;

            // A followed member gets the destroy endpoint and an unfollowed one gets create, so
            // each tap asks for the opposite of the current state.
            case R.id.tvFollow: {
                String url = bIsFollowFan ? "https://api.shop.example/follow_fans/destroy.json"
                    : "https://api.shop.example/follow_fans/create.json";

                HashMap<String, String> query = new HashMap<>();
                query.put("access_token", CRAccount.getInstance().getToken());
                query.put("uid", fansUid);

                // The loading dialog is shown before the request, and both callbacks dismiss it,
                // so it closes on success and on failure alike.
                loadingUtil.showLoadingDialog(FansDetailActivity.this);

                RequestWithResponseHelper.get(url, query, new RequestWithResponseHelper.RequestCallBack() {
                    @Override
                    public void onCallBackSuccess(String response) {
                        // An empty body shows nothing and only closes the dialog. If parsing
                        // yields null, a generic failure toast appears. Otherwise meta code 0
                        // flips bIsFollowFan and redraws the button, and any other code shows the
                        // server's error text while leaving the state unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            FollowFansBean bean = JSONUtils.fromJson(response, FollowFansBean.class);
                            if (bean != null) {
                                if (bean.getMeta().getCode() == 0) {
                                    bIsFollowFan = !bIsFollowFan;
                                    setFollowUI(bIsFollowFan);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), bean.getMeta().getError());
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "关注粉丝失败");
                            }
                        }
                        loadingUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onCallBackFail() {
                        loadingUtil.dismissLoadingDialog();
                    }
                });
                break;
            }
            // Both hint dialogs only explain which earnings a figure includes; the positive button
            // just dismisses them.
            case R.id.tvOwnEarnHint: {
                new AlertMsgDialog(this).title(R.string.dialog_title_common)
                    .content("本人自购或者推广的出单收益，不包括已经失效的。")
                    .positiveButtonText(R.string.i_got_it)
                    .clickListener(new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    })
                    .show();
                break;
            }
            case R.id.tvTeamEarnHint: {
                new AlertMsgDialog(this).title(R.string.dialog_title_common)
                    .content("团队成员出单获得的奖励，不包括已经失效的。")
                    .positiveButtonText(R.string.i_got_it)
                    .clickListener(new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    })
                    .show();
                break;
            }

            // Each earnings page receives the member's uid as a query parameter through string
            // concatenation, so a null fansUid becomes the text "null" in the URL.
            case R.id.ll30DaysEarning:
                IntentHelper.openWebview(this,
                    "http://h5.shop.example/income/index.html?rand=0&uid=" + fansUid,
                    "近60日收益数据");
                break;
            case R.id.llMyEarning:
                IntentHelper.openWebview(this, "http://h5.shop.example/income/user.html?rand=0&uid=" + fansUid,
                    "个人收益统计");
                break;
            case R.id.llMyTeamEarning:
                IntentHelper.openWebview(this, "http://h5.shop.example/income/team.html?rand=0&uid=" + fansUid,
                    "团队成员总收入");
                break;
            // Starts a fresh FansDetailActivity rather than reusing this one, so the back button
            // returns to this member's screen.
            case R.id.llReferrer:
                Intent it = new Intent(FansDetailActivity.this, FansDetailActivity.class);
                it.putExtra("id", mReferrerId);
                startActivity(it);
                break;
        }
    }

    /**
     * The FansView callbacks from here through updateFansInviterInfoResponse are left empty. This
     * screen only reacts to detail replies and errors.
     */
    @Override public void showToast(String content) {

    }

    /**
     * Supplies the model that the base class pairs with the presenter.
     */
    @Override public FansModel createModel() {
        return new FansModelImpl();
    }

    @Override public void showProgress() {

    }

    @Override public void updateResponse(FansListResponse response) {

    }

    @Override public void updateResponse(WxGuestListResponse response) {

    }

    @Override public void updateFansStatResponse(FansStatResponse response) {

    }

    @Override public void updateFansInviterInfoResponse(FansInviterInfoResponse response) {

    }

    /**
     * A null reply returns early, before the spinner is stopped. A meta error shows the server
     * message and closes the screen. A reply without a response body skips all view updates but
     * still stops the spinner at the end.
     */
    @Override public void updateFansDetailResponse(FansDetailCommonResponse response) {
        if (response == null) {
            return;
        }

        if (response.meta != null && StringUtils.isNotEmpty(response.meta.getError())) {
            ToastUtil.showToast(getApplicationContext(), response.meta.getError());
            finish();
            return;
        }

        FansDetailResponse fansDetailResponse = response.response;
        if (fansDetailResponse != null) {
            String avatar = fansDetailResponse.getAvatar();
            if (StringUtils.isNotEmpty(avatar)) {
                Glide.with(getApplicationContext()).load(avatar).into(ivAvatar);
            }
            tvUserName.setText(fansDetailResponse.getScreen_name());
            tvUserLevel.setText(fansDetailResponse.getLevel_name());
            tvRegisterTime.setText(fansDetailResponse.getTime_register());
            tvLastLoginTime.setText(fansDetailResponse.getTime_last_login());

            // An empty WeChat id hides the member's row with GONE. The referrer's row below uses
            // INVISIBLE instead, which keeps its space in the layout.
            mWeixin = fansDetailResponse.getWeixin();
            if (StringUtils.isEmpty(mWeixin)) {
                llWeixin.setVisibility(View.GONE);
                tvWeixin.setText("未填写");
            } else {
                llWeixin.setVisibility(View.VISIBLE);
                tvWeixin.setText(mWeixin);
            }

            // The referrer card appears only when the inviter has a non-empty uid; otherwise it is
            // removed with GONE, which also makes mReferrerId unreachable by click.
            FansDetailResponse.InviterBean inviterBean = fansDetailResponse.getInviter();
            if (inviterBean != null && StringUtils.isNotEmpty(inviterBean.getUid())) {
                String referrer_avatar = inviterBean.getAvatar();
                if (StringUtils.isNotEmpty(referrer_avatar)) {
                    Glide.with(getApplicationContext()).load(referrer_avatar).into(ivReferrerAvatar);
                }
                llReferrer.setVisibility(View.VISIBLE);
                tvReferrerUserName.setText(inviterBean.getScreen_name());
                tvReferrerUserLevel.setText(inviterBean.getLevel_name());
                mReferrerWeixin = inviterBean.getWeixin();
                if (StringUtils.isEmpty(mReferrerWeixin)) {
                    llReferrerWeixin.setVisibility(View.INVISIBLE);
                    tvReferrerWeixin.setText("未填写");
                } else {
                    llReferrerWeixin.setVisibility(View.VISIBLE);
                    tvReferrerWeixin.setText(mReferrerWeixin);
                }

                mReferrerId = inviterBean.getUid();
            } else {
                llReferrer.setVisibility(View.GONE);
            }

            FansDetailResponse.FansStatBean fansStatBean = fansDetailResponse.getFans_stat();
            if (fansStatBean != null) {
                // Team size is the sum of director, member and partner counts, e.g. 2 + 5 + 1
                // shows "8". The leading "" turns the number into a string, so setText receives a
                // CharSequence and does not treat the int as a string resource id.
                tvMyTeamNumber.setText("" + (fansStatBean.getTeam_director_num() + fansStatBean.getTeam_member_num() + fansStatBean.getTeam_partner_num()));
                tvDirectFansCount.setText("" + fansStatBean.getDirect_fans_num());
            }

            FansDetailResponse.IncomeDataBean incomeDataBean = fansDetailResponse.getIncome_data();
            if (incomeDataBean != null) {
                tvTodayOwn.setText("" + incomeDataBean.getOwn_today_income());
                tvYesterdayOwn.setText("" + incomeDataBean.getOwn_yesterday_income());
                tvCurrentMonthOwn.setText("" + incomeDataBean.getOwn_current_month_income());
                tvLastMonthOwn.setText("" + incomeDataBean.getOwn_last_month_income());

                // Each Taobao promotion count is wrapped into a label of the form "淘宝推广N人", one
                // per period.
                tvTodayOwnTaobao.setText("淘宝推广" + incomeDataBean.getToday_sid_num() + "人");
                tvYesterdayOwnTaobao.setText("淘宝推广" + incomeDataBean.getYesterday_sid_num() + "人");
                tvCurrentMonthOwnTaobao.setText("淘宝推广" + incomeDataBean.getCurrent_month_sid_num() + "人");
                tvLastMonthOwnTaobao.setText("淘宝推广" + incomeDataBean.getLast_month_sid_num() + "人");

                tvTodayTeam.setText("" + incomeDataBean.getTeam_today_income());
                tvYesterdayTeam.setText("" + incomeDataBean.getTeam_yesterday_income());
                tvCurrentMonthTeam.setText("" + incomeDataBean.getTeam_current_month_income());
                tvLastMonthTeam.setText("" + incomeDataBean.getTeam_last_month_income());
            }

            // Resyncs the follow button with the server on every refresh, overriding any local
            // toggle.
            bIsFollowFan = fansDetailResponse.getIs_follow_fan();
            setFollowUI(bIsFollowFan);

            // Levels 2, 3 and 4 each reveal one assessment block. This code only ever sets blocks
            // to VISIBLE, so any other level leaves all three as the layout defines them.
            if (fansDetailResponse.getLevel() == 2) {
                llMemberActivityInfo.setVisibility(View.VISIBLE);
            }

            if (fansDetailResponse.getLevel() == 3) {
                llDirecterActivityInfo.setVisibility(View.VISIBLE);
            }

            if (fansDetailResponse.getLevel() == 4) {
                llPartnerActivityInfo.setVisibility(View.VISIBLE);
            }

            // Every progress pair follows the same pattern: the text shows the raw value against
            // its target, and the value given to the bar is capped at that target. For example, a
            // fee of 23.7 is cast to 23 and shows "23/10" while the bar gets 10. Values below the
            // target pass through unchanged. All six pairs are filled whatever the level,
            // including those in hidden blocks.
            FansDetailResponse.ActiveProgressBean activeProgress = fansDetailResponse.getActive_progress();
            if (activeProgress != null) {
                // The cast to int truncates the fraction, so 9.9 shows as "9/10".
                int latest_month_self_checkout_fee = (int) activeProgress.getLatest_month_self_checkout_fee();
                tvLast30Fee.setText(latest_month_self_checkout_fee + "/10");
                if (latest_month_self_checkout_fee > 10) {
                    latest_month_self_checkout_fee = 10;
                }
                pbLast30Fee.setProgress(latest_month_self_checkout_fee);

                // Order count against a target of 3; for example, 5 orders show "5/3" and the bar
                // gets 3.
                int latest_month_self_checkout_order_num = activeProgress.getLatest_month_self_checkout_order_num();
                tvLast30Order.setText(latest_month_self_checkout_order_num + "/3");
                if (latest_month_self_checkout_order_num > 3) {
                    latest_month_self_checkout_order_num = 3;
                }
                pbLast30Order.setProgress(latest_month_self_checkout_order_num);

                // Last month's fee against a target of 800; for example, 1234.9 becomes 1234,
                // shows "1234/800", and the bar gets 800.
                int latest_month_checkout_fee = (int) activeProgress.getLatest_month_checkout_fee();
                tvLastMonthFee.setText(latest_month_checkout_fee + "/800");
                if (latest_month_checkout_fee > 800) {
                    latest_month_checkout_fee = 800;
                }
                pbLastMonthFee.setProgress(latest_month_checkout_fee);

                // Direct active members against a target of 10.
                int direct_active_member_num = activeProgress.getDirect_active_member_num();
                tvActivityMemberNum.setText(direct_active_member_num + "/10");
                if (direct_active_member_num > 10) {
                    direct_active_member_num = 10;
                }
                pbActivityMemberNum.setProgress(direct_active_member_num);

                // Direct active directors against a target of 5; for example, 7 shows "7/5" and
                // the bar gets 5.
                int direct_active_director_num = activeProgress.getDirect_active_director_num();
                tvDirectActivityDirectorNum.setText(direct_active_director_num + "/5");
                if (direct_active_director_num > 5) {
                    direct_active_director_num = 5;
                }
                pbDirectActivityDirectorNum.setProgress(direct_active_director_num);

                // Directors counted directly and indirectly, against a target of 10.
                int direct_and_indirect_active_director_num = activeProgress.getDirect_and_indirect_active_director_num();
                tvActivityDirectorNum.setText(direct_and_indirect_active_director_num + "/10");
                if (direct_and_indirect_active_director_num > 10) {
                    direct_and_indirect_active_director_num = 10;
                }
                pbActivityDirectorNum.setProgress(direct_and_indirect_active_director_num);

            }
        }

        // Reached after every non-error reply, including one without a response body, so a
        // pull-to-refresh always ends here or in updateResponseError.
        swipe_list.setRefreshing(false);
    }

    /**
     * Makes the button visible, since this runs only after a detail reply or a follow toggle. It
     * then swaps the label, the text color and the left icon between the followed and not-followed
     * looks; the icon is placed at its intrinsic size.
     */
    private void setFollowUI(boolean bIsFollow) {
        tvFollow.setVisibility(View.VISIBLE);

        if (bIsFollow) {
            tvFollow.setText("已关注");
            tvFollow.setTextColor(getResources().getColor(R.color.text_color_red));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_team_follow_enable);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tvFollow.setText("未关注");
            tvFollow.setTextColor(getResources().getColor(R.color.text_color_gray));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_team_follow_disable);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override public FansPresenter createPresenter() {
        return new FansPresenter();
    }

    /**
     * A failed detail request only stops the spinner, leaving whatever data was shown before on
     * screen.
     */
    @Override public void updateResponseError() {
        swipe_list.setRefreshing(false);
    }

    /**
     * The activity itself is the view, matching the FansView implementation in the class
     * declaration.
     */
    @Override public FansView createView() {
        return this;
    }

}
