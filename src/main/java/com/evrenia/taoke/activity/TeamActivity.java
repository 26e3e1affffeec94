/*
 * Shows the signed-in user's team screen: team and fan counts, cards for the inviter and an
 * advisor, and rows that open fan lists, earnings pages, a ranking or copy a WeChat id. onCreate
 * builds the views, and initData sends two presenter requests, one for stats and one for inviter
 * info. Their results come back through the FansView callbacks updateFansStatResponse,
 * updateFansInviterInfoResponse and updateResponseError. These callbacks share requestCount, so
 * the pull-to-refresh spinner stops only after two callbacks have arrived. The loading dialog
 * closes on the inviter callback or on an error.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.presenter.FansPresenter;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FansView;

/**
 * Serves as its own view, since createView returns this, and as the click listener for every
 * clickable row, so BaseActivity can wire model, view and presenter together.
 */
public class TeamActivity extends BaseActivity<FansModel, FansView, FansPresenter> implements FansView, View.OnClickListener {

    private SwipeRefreshLayout swipe_list;
    private ImageView ivBack;
    private TextView tvMyTeamNumber, tvDirectFans, tvIndirectFans;
    private TextView tvDirectDirector, tvIndirectDirector, tvUnactiveWechat, tvFollow;
    private TextView tvPartnerTeamNumber;

    /**
     * Holds the inviter's WeChat id for the copy button. It starts empty, so a copy before the
     * inviter response puts empty text on the clipboard.
     */
    private String mReferrerWeixin = "";
    /**
     * Holds the advisor's WeChat id for its copy button, filled only when an advisor card is
     * shown.
     */
    private String mAdvisorWeixin = "";
    /**
     * Counts the request callbacks since the last reset. resetState clears it back to 0 once it
     * reaches 2.
     */
    private int requestCount = 0;
    private View llAdvisor, llReferrer;
    private LinearLayout llAdvisorWeixin, llReferrerWeixin;
    private ImageView ivAdvisorAvatar, ivReferrerAvatar;
    private TextView tvAdvisorUserName, tvAdvisorDeclaration, tvAdvisorUserLevel, tvAdvisorWeixin, tvCopyAdvisorWeixin;
    private TextView tvReferrerUserName, tvReferrerUserLevel, tvReferrerWeixin, tvCopyReferrerWeixin;
    private String fansUid;

    private ProgressBar pbLast30Fee, pbLast30Order, pbLastMonthFee, pbActivityMemberNum, pbDirectActivityDirectorNum, pbActivityDirectorNum;
    private TextView tvLast30Fee, tvLast30Order, tvRegisterTime, tvLastLoginTime;
    private TextView tvLastMonthFee, tvActivityMemberNum, tvDirectActivityDirectorNum, tvActivityDirectorNum;
    private LinearLayout llMemberActivityInfo, llDirecterActivityInfo, llPartnerActivityInfo;
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team);
        // Without a valid account the login screen is started, but setup here still continues, and
        // initView reads the user level.
        if (!CRAccount.getInstance().isValid()) {
            LoginActivity.showLoginActivity(TeamActivity.this);
        }

        setStatusBar();

        initView();
        initData();
    }

    private void initData() {
        // With no presenter there is no dialog and no request, and the screen keeps its layout
        // defaults.
        if (presenter != null) {
            // The dialog appears only on this first load; a swipe refresh relies on the
            // SwipeRefreshLayout spinner instead.
            loadingUtil.showLoadingDialog(this);

            // Both requests go out together, and their callbacks may arrive in either order;
            // requestCount does not depend on which one comes first.
            presenter.requestFansStat();
            presenter.requestInviterInfo();
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        swipe_list = (SwipeRefreshLayout)findViewById(R.id.swipe_list);
        // A refresh sends the same two requests as initData, without the dialog. The spinner then
        // stays until two callbacks have bumped requestCount.
        swipe_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.requestFansStat();
                    presenter.requestInviterInfo();
                }
            }
        });

        llAdvisor = findViewById(R.id.llAdvisor);
        ivAdvisorAvatar =  (ImageView) findViewById(R.id.ivAdvisorAvatar);
        tvAdvisorUserName =  (TextView) findViewById(R.id.tvAdvisorUserName);
        tvAdvisorDeclaration = (TextView) findViewById(R.id.tvAdvisorDeclaration);
        tvAdvisorUserLevel  = (TextView) findViewById(R.id.tvAdvisorUserLevel);
        tvAdvisorWeixin = (TextView) findViewById(R.id.tvAdvisorWeixin);
        llAdvisorWeixin = (LinearLayout) findViewById(R.id.llAdvisorWeixin);
        tvCopyAdvisorWeixin = (TextView) findViewById(R.id.tvCopyAdvisorWeixin);
        llReferrer = findViewById(R.id.llReferrer);
        ivReferrerAvatar = (ImageView) findViewById(R.id.ivReferrerAvatar);
        tvReferrerUserName = (TextView) findViewById(R.id.tvReferrerUserName);
        tvReferrerUserLevel = (TextView) findViewById(R.id.tvReferrerUserLevel);
        tvReferrerWeixin = (TextView) findViewById(R.id.tvReferrerWeixin);
        llReferrerWeixin = (LinearLayout)findViewById(R.id.llReferrerWeixin);
        tvCopyReferrerWeixin = (TextView) findViewById(R.id.tvCopyReferrerWeixin);

        tvMyTeamNumber = (TextView) findViewById(R.id.tvMyTeamNumber);
        tvPartnerTeamNumber = (TextView) findViewById(R.id.tvPartnerTeamNumber);
        tvDirectFans = (TextView) findViewById(R.id.tvDirectFans);
        tvIndirectFans = (TextView) findViewById(R.id.tvIndirectFans);
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        tvDirectDirector = (TextView) findViewById(R.id.tvDirectDirector);
        tvIndirectDirector = (TextView) findViewById(R.id.tvIndirectDirector);
        tvUnactiveWechat = (TextView) findViewById(R.id.tvUnactiveWechat);
        tvCopyAdvisorWeixin = (TextView) findViewById(R.id.tvCopyAdvisorWeixin);
        tvCopyReferrerWeixin = (TextView) findViewById(R.id.tvCopyReferrerWeixin);

        findViewById(R.id.llMyEarning).setOnClickListener(this);
        // Users at level 2 or below have the team earnings row and its separator hidden. The
        // listener is still attached on the next line.
        if (CRAccount.getInstance().getUserInfo().getLevel() <= 2) {
            findViewById(R.id.llMyTeamEarning).setVisibility(View.GONE);
            findViewById(R.id.MyTeamEarningSeparateLine).setVisibility(View.GONE);
        }
        findViewById(R.id.llMyTeamEarning).setOnClickListener(this);
        findViewById(R.id.llDirectFans).setOnClickListener(this);
        findViewById(R.id.llIndirectFans).setOnClickListener(this);
        findViewById(R.id.llDirectDirector).setOnClickListener(this);
        findViewById(R.id.llIndirectDirector).setOnClickListener(this);
        findViewById(R.id.llPartnerTeam).setOnClickListener(this);
        findViewById(R.id.llUnactiveWechat).setOnClickListener(this);
        findViewById(R.id.tvFollow).setOnClickListener(this);
        findViewById(R.id.tvRank).setOnClickListener(this);
        findViewById(R.id.tvCopyReferrerWeixin).setOnClickListener(this);
        findViewById(R.id.tvCopyAdvisorWeixin).setOnClickListener(this);

        llMemberActivityInfo = (LinearLayout) findViewById(R.id.llMemberActivityInfo);
        pbLast30Fee = (ProgressBar) findViewById(R.id.pbLast30Fee);
        tvLast30Fee = (TextView) findViewById(R.id.tvLast30Fee);
        pbLast30Order = (ProgressBar) findViewById(R.id.pbLast30Order);
        tvLast30Order = (TextView) findViewById(R.id.tvLast30Order);

        llDirecterActivityInfo = (LinearLayout) findViewById(R.id.llDirecterActivityInfo);
        pbLastMonthFee = (ProgressBar) findViewById(R.id.pbLastMonthFee);
        tvLastMonthFee = (TextView) findViewById(R.id.tvLastMonthFee);
        pbActivityMemberNum = (ProgressBar) findViewById(R.id.pbActivityMemberNum);
        tvActivityMemberNum = (TextView) findViewById(R.id.tvActivityMemberNum);

        llPartnerActivityInfo = (LinearLayout) findViewById(R.id.llPartnerActivityInfo);
        pbDirectActivityDirectorNum = (ProgressBar) findViewById(R.id.pbDirectActivityDirectorNum);
        tvDirectActivityDirectorNum = (TextView) findViewById(R.id.tvDirectActivityDirectorNum);
        pbActivityDirectorNum = (ProgressBar) findViewById(R.id.pbActivityDirectorNum);
        tvActivityDirectorNum = (TextView) findViewById(R.id.tvActivityDirectorNum);

        loadingUtil = new LoadingUtil();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llMyEarning:
                // Opens the detail screen for the current user's own uid, passed under the extra
                // key "id".
                Intent intent = new Intent(TeamActivity.this, FansDetailActivity.class);
                intent.putExtra("id", CRAccount.getInstance().getUid());
                startActivity(intent);
                break;
            case R.id.llMyTeamEarning:
                IntentHelper.openWebview(this, "http://h5.shop.example/income/team.html?rand=0", "团队成员总收入");
                break;
            case R.id.llDirectFans:
                // Each fan row opens the same list screen, and only the integer selector passed as
                // the second argument differs between rows.
                FansActivity.enterFansActivity(this, 0);
                break;
            case R.id.llIndirectFans:
                FansActivity.enterFansActivity(this, 1);
                break;
            case R.id.llDirectDirector:
                FansActivity.enterFansActivity(this, 2);
                break;
            case R.id.llIndirectDirector:
                FansActivity.enterFansActivity(this, 3);
                break;
            case R.id.tvFollow:
                FansActivity.enterFansActivity(this, 6);
                break;
            case R.id.llUnactiveWechat:
                FansActivity.enterFansActivity(this, 5);
                break;
            case R.id.tvRank:
                // Opens the ranking screen with selector 0.
                PaihangActivity.enterPhbActivity(this, 0);
                break;
            case R.id.llPartnerTeam:
                FansActivity.enterFansActivity(this, 4);
                break;
            case R.id.tvCopyReferrerWeixin:
                // Copying happens in three steps: the text goes to the clipboard under the label
                // "copy_comment", it is handed to KeywordsManager, and a toast confirms.
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", mReferrerWeixin);
                KeywordsManager.getInstance().setContent(mReferrerWeixin);
                ToastUtil.showToast(getApplicationContext(), R.string.weixin_copy_success);
                break;
            case R.id.tvCopyAdvisorWeixin:
                // Copies the advisor's id in the same three steps as the inviter's branch above.
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", mAdvisorWeixin);
                KeywordsManager.getInstance().setContent(mAdvisorWeixin);
                ToastUtil.showToast(getApplicationContext(), R.string.weixin_copy_success);
                break;

        }
    }

    // Stops the refresh indicator once both the stat and inviter requests have finished
    private void resetState() {
        // Equality with 2 means two callbacks have arrived. For example, a stat success raises the
        // count to 1 and an inviter error raises it to 2; the spinner then stops and the count
        // goes back to 0.
        if (requestCount == 2) {
            swipe_list.setRefreshing(false);
            requestCount = 0;
        }
    }

    @Override
    public FansModel createModel() {
        // Supplies the model implementation that BaseActivity pairs with the presenter.
        return new FansModelImpl();
    }

    @Override
    public FansPresenter createPresenter() {
        // Supplies a new presenter each time it is called. Both request methods are sent through
        // it.
        return new FansPresenter();
    }


    @Override
    public void updateResponse(FansListResponse response) {
    }


    @Override
    public void updateResponse(WxGuestListResponse response) {
    }

    @Override
    public FansView createView() {
        return this;
    }

    @Override
    public void updateResponseError() {
        // A failed request still counts as finished, so one failure plus one success still reaches
        // 2 and stops the spinner.
        requestCount++;
        resetState();
        // The error path also closes the first-load dialog, whichever request failed.
        loadingUtil.dismissLoadingDialog();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void updateFansDetailResponse(FansDetailCommonResponse response) {
    }

    @Override
    public void updateFansStatResponse(FansStatResponse response) {
        if (response != null) {
            // The team total adds the member, director and partner counts. The trailing "" turns
            // the result into text. With numeric counts, Java adds from left to right before
            // concatenating, so 10, 3 and 1 show as "14".
            tvMyTeamNumber.setText(response.getTeam_member_num() + response.getTeam_director_num() + response.getTeam_partner_num() + "");
            tvPartnerTeamNumber.setText(response.getTeam_partner_num() + "");
            tvDirectFans.setText(response.getDirect_fans_num() + "");
            tvIndirectFans.setText(response.getIndirect_fans_num() + "");
            tvDirectDirector.setText(response.getDirect_director_num() + "");
            tvIndirectDirector.setText(response.getIndirect_director_num() + "");
            tvUnactiveWechat.setText(response.getUnbind_wechat_num() + "");
        }
        // The count goes up even when the response is null, so a null stat result still lets the
        // spinner stop.
        requestCount++;
        resetState();
    }

    @Override
    public void updateFansInviterInfoResponse(FansInviterInfoResponse response) {
        if (response != null) {
            FansInviterInfoResponse.InviterBean inviter = response.getInviter();
            // The referrer card is hidden when there is no inviter or its uid is empty, and
            // nothing else in it is updated.
            if (inviter == null || StringUtils.isEmpty(inviter.getUid())) {
                llReferrer.setVisibility(View.GONE);
            } else {
                tvReferrerUserName.setText(response.getInviter().getScreen_name());
                tvReferrerUserLevel.setText(response.getInviter().getLevel_name());
                mReferrerWeixin = response.getInviter().getWeixin();
                // An empty id makes the copy row INVISIBLE, which keeps its space, and shows
                // placeholder text.
                if (StringUtils.isEmpty(mReferrerWeixin)) {
                    llReferrerWeixin.setVisibility(View.INVISIBLE);
                    tvReferrerWeixin.setText("未填写");
                } else {
                    llReferrerWeixin.setVisibility(View.VISIBLE);
                    tvReferrerWeixin.setText(mReferrerWeixin);
                }
                llReferrer.setVisibility(View.VISIBLE);

                String avatar = inviter.getAvatar();
                // Glide is given the application context, and a load is started only for a
                // non-empty avatar URL. Otherwise the ImageView keeps whatever it showed before.
                if (StringUtils.isNotEmpty(avatar)) {
                    Glide.with(getApplicationContext()).load(avatar).into(ivReferrerAvatar);
                }
            }

            // Both checks must pass before the level is read. If either fails, the advisor card
            // keeps its previous visibility.
            if (CRAccount.getInstance() != null && CRAccount.getInstance().getUserInfo() != null) {

                // Users of level 4 have no advisor shown
                FansInviterInfoResponse.InviterBean advisor = null;
                if (CRAccount.getInstance().getUserInfo().getLevel() != 4) {
                    // The higher director is preferred, and the higher partner is used only when
                    // the director is null. For example, at level 3 with no director but a
                    // partner, the partner fills the card.
                    advisor = response.getHigher_director();
                    if (advisor == null) {
                        advisor = response.getHigher_partner();
                    }
                }
                // A candidate with an empty uid counts as no advisor, and the card is hidden.
                if (advisor != null && StringUtils.isNotEmpty(advisor.getUid())) {
                    String avatar = advisor.getAvatar();
                    if (StringUtils.isNotEmpty(avatar)) {
                        Glide.with(getApplicationContext()).load(avatar).into(ivAdvisorAvatar);
                    }
                    tvAdvisorUserLevel.setText(advisor.getLevel_name());
                    tvAdvisorUserName.setText(advisor.getScreen_name());
                    // An empty declaration is made INVISIBLE rather than GONE, so the card layout
                    // keeps its height.
                    if (TextUtils.isEmpty(advisor.getDeclaration())) {
                        tvAdvisorDeclaration.setVisibility(View.INVISIBLE);
                    } else {
                        tvAdvisorDeclaration.setVisibility(View.VISIBLE);
                        tvAdvisorDeclaration.setText(advisor.getDeclaration());
                    }
                    mAdvisorWeixin = advisor.getWeixin();
                    // Unlike the referrer row, an empty advisor id makes the copy row GONE, which
                    // collapses its space.
                    if (StringUtils.isEmpty(mAdvisorWeixin)) {
                        llAdvisorWeixin.setVisibility(View.GONE);
                        tvAdvisorWeixin.setText("未填写");
                    } else {
                        llAdvisorWeixin.setVisibility(View.VISIBLE);
                        tvAdvisorWeixin.setText(mAdvisorWeixin);
                    }
                    llAdvisor.setVisibility(View.VISIBLE);
                } else {
                    llAdvisor.setVisibility(View.GONE);
                }
            }
        }

        // Counted even when the response was null, so the spinner is never left waiting on this
        // request.
        requestCount++;
        resetState();
        // The dialog closes here or on an error, but not in the stat callback. It can therefore
        // close while the stats are still pending.
        loadingUtil.dismissLoadingDialog();
    }
}
