/*
 * Shows the signed-in member's profile, level and upgrade progress, and lets the member ask for a
 * level upgrade. On each resume the screen either sends the user to login or draws the cached
 * account from CRAccount and then fetches score data over HTTP, filling progress bars and labels
 * chosen by the member's level. Two presenters take part: the BlackPresenter built through the
 * base-class factory methods, and a UserPresenter wired by hand whose onUserUpdate callback writes
 * fresh user info back into CRAccount and redraws. All clicks go through one onClick switch
 * covering back, upgrade, navigation to other screens and a three-tab selector for the level-2
 * upgrade paths.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.UserModelImpl;
import com.evrenia.taoke.model.bean.EarnBean;
import com.evrenia.taoke.model.bean.MemberScoreResponse;
import com.evrenia.taoke.model.bean.UpgradeInfoBean;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.presenter.UserPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.LogUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.view.IUserView;
import com.evrenia.taoke.widget.AlertImageDialog;

import java.util.HashMap;

/**
 * Acts as its own BlackView, click listener and IUserView, so callbacks from both presenters and
 * from every clickable view land in this one activity.
 */
public class MemberCenterActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener, IUserView {

    /**
     * Request code for the login screen; onActivityResult compares against it to decide whether to
     * stay open.
     */
    private static final int REQUEST_CODE_LOGIN = 392;
    private RoundedImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvNewLevel;
    private LinearLayout llEquityInfoLevel3;
    private LinearLayout llEquityInfoLevel4;
    private TextView tvUserLevel;
    private ProgressBar pbCount;
    private TextView tvAllCount;
    private TextView tvEarning;
    private LinearLayout llEarning;
    private TextView tvInviter;
    private TextView tvUpdateInfo;
    private UserPresenter userPresenter;
    private TextView tvUid;
    private LinearLayout llAdvisor;
    /**
     * Last successful score response, or null until a fetch succeeds; it is handed unchanged to
     * MemberUpgradeActivity, so that screen can receive null.
     */
    MemberScoreResponse mMemberScoreResponse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_member_center);
        // Only binds views and listeners; data is loaded in onResume, which always follows
        // onCreate.
        initView();
    }

    private void initView() {
        ivAvatar = (RoundedImageView) findViewById(R.id.ivAvatar);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserLevel = (TextView) findViewById(R.id.tvUserLevel);
        pbCount = (ProgressBar) findViewById(R.id.pbCount);
        tvNewLevel = (TextView) findViewById(R.id.tvNewLevel);
        tvAllCount = (TextView) findViewById(R.id.tvAllCount);
        tvInviter = (TextView) findViewById(R.id.tvInviter);
        tvUid = (TextView) findViewById(R.id.tvUid);
        tvUpdateInfo =  (TextView) findViewById(R.id.tvUpdateInfo) ;
        llEquityInfoLevel3 = (LinearLayout) findViewById(R.id.llEquityInfoLevel3);
        llEquityInfoLevel4 = (LinearLayout) findViewById(R.id.llEquityInfoLevel4);
        tvEarning = (TextView) findViewById(R.id.tvEarning);
        llEarning = (LinearLayout) findViewById(R.id.llEarning);
        // Separate from the base-class presenter, this one is registered with its own model and
        // this activity as view; the upgrade flow uses it to refresh the profile.
        userPresenter = new UserPresenter();
        userPresenter.registerModel(new UserModelImpl());
        userPresenter.registerView(this);

        tvInviter.setOnClickListener(this);

        // These views are fields declared further down; they must be bound here before
        // updateUserInfo or the network callback touches them.
        llUpdatePath =  (LinearLayout) findViewById(R.id.llUpdatePath);
        findViewById(R.id.tvUpdatePath1Tab).setOnClickListener(this);
        findViewById(R.id.tvUpdatePath2Tab).setOnClickListener(this);
        findViewById(R.id.tvUpdatePath3Tab).setOnClickListener(this);

        // Indicator lines are kept as plain View because only their visibility changes.
        tvUpdatePathLine1 = findViewById(R.id.tvUpdatePathLine1);
        tvUpdatePathLine2 = findViewById(R.id.tvUpdatePathLine2);
        tvUpdatePathLine3 = findViewById(R.id.tvUpdatePathLine3);

        llUpdatePath1 =  (LinearLayout) findViewById(R.id.llUpdatePath1);
        llUpdatePath2 =  (LinearLayout) findViewById(R.id.llUpdatePath2);
        llUpdatePath3 =  (LinearLayout) findViewById(R.id.llUpdatePath3);

        pbPath1Score1 = (ProgressBar)findViewById(R.id.pbPath1Score1);
        pbPath1Score2 = (ProgressBar)findViewById(R.id.pbPath1Score2);
        pbPath1Score3 = (ProgressBar)findViewById(R.id.pbPath1Score3);
        pbPath2Score1 = (ProgressBar)findViewById(R.id.pbPath2Score1);
        pbPath2Score2 = (ProgressBar)findViewById(R.id.pbPath2Score2);
        pbPath2Score3 = (ProgressBar)findViewById(R.id.pbPath2Score3);
        pbPath3Score1 = (ProgressBar)findViewById(R.id.pbPath3Score1);
        pbPath3Score2 = (ProgressBar)findViewById(R.id.pbPath3Score2);

        tvPath1Score1 = ((TextView)findViewById(R.id.tvPath1Score1));
        tvPath1Score2 = ((TextView)findViewById(R.id.tvPath1Score2));
        tvPath1Score3 = ((TextView)findViewById(R.id.tvPath1Score3));

        tvPath2Score1 = ((TextView)findViewById(R.id.tvPath2Score1));
        tvPath2Score2 = ((TextView)findViewById(R.id.tvPath2Score2));
        tvPath2Score3 = ((TextView)findViewById(R.id.tvPath2Score3));

        tvPath3Score1 = ((TextView)findViewById(R.id.tvPath3Score1));
        tvPath3Score2 = ((TextView)findViewById(R.id.tvPath3Score2));

        // Partner panel and its three bars are only made visible for level 3 in updateUserInfo.
        llUpdatePathPartner =  (LinearLayout) findViewById(R.id.llUpdatePathPartner);
        pbPartnerPath1Score1 = (ProgressBar)findViewById(R.id.pbPartnerPath1Score1);
        tvPartnerPath1Score1 = ((TextView)findViewById(R.id.tvPartnerPath1Score1));
        pbPartnerPath1Score2 = (ProgressBar)findViewById(R.id.pbPartnerPath1Score2);
        tvPartnerPath1Score2 = ((TextView)findViewById(R.id.tvPartnerPath1Score2));
        pbPartnerPath1Score3 = (ProgressBar)findViewById(R.id.pbPartnerPath1Score3);
        tvPartnerPath1Score3 = ((TextView)findViewById(R.id.tvPartnerPath1Score3));

        llAdvisor = (LinearLayout) findViewById(R.id.llAdvisor);
        llAdvisor.setOnClickListener(this);

        findViewById(R.id.ivBack).setOnClickListener(this);

    }


    private void initData() {
        requestDataAndUpdateUI();
    }

    /**
     * Draws the cached user right away, then, if logged in, fetches upgrade scores and fills the
     * level-specific bars in the callback; called from onResume, after an upgrade and from
     * onUserUpdate.
     */
    private void requestDataAndUpdateUI() {
        // Triggers the base-class presenter's load; its result comes back through the BlackView
        // callbacks.
        presenter.getData();
        // Runs before the login check so the header reflects CRAccount even when the account is
        // not valid.
        updateUserInfo(CRAccount.getInstance().getUserInfo());

        // Without a valid account there is no token to send, so the score request is skipped.
        if (!CRAccount.getInstance().isValid()) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", CRAccount.getInstance().getToken());
        RequestWithResponseHelper.get("https://api.shop.example/upgrade_level/get_upgrade_info.json", map, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                MemberScoreResponse bean = JSONUtils.parseJson(result, MemberScoreResponse.class);

                // A server error message takes precedence: it is shown as a toast and nothing on
                // screen changes.
                if (bean != null && bean.getMeta() != null && !TextUtils.isEmpty(bean.getMeta().getError())) {
                    ToastUtil.showToast(getApplicationContext(), bean.getMeta().getError());
                    return;
                }
                if (bean == null || bean.getResponse() == null) {
                    return;
                }
                // Stored before the user check so the upgrade screen still gets the scores even if
                // user info is missing.
                mMemberScoreResponse = bean;
                int score = bean.getResponse().getTotal_score();
                // User info is read again here because the level may have changed while the
                // request was in flight.
                if (CRAccount.getInstance().getUserInfo() == null) {
                    return;
                }
                // At the top level the bar is simply full: max and progress are both the score,
                // e.g. 3500 gives "3500/3500". Levels other than 2, 3 and 4 leave the bar and
                // labels as they were.
                if (CRAccount.getInstance().getUserInfo().getLevel() == 4) {
                    pbCount.setMax(score);
                    pbCount.setProgress(score);
                    tvAllCount.setText(score + "/" + score);
                } else if (CRAccount.getInstance().getUserInfo().getLevel() == 2) {
                    // Clamp so the label never exceeds the target, e.g. a score of 2600 shows
                    // "2000/2000".
                    if (score > 2000) {
                        score = 2000;
                    }
                    pbCount.setMax(2000);
                    pbCount.setProgress(score);
                    tvAllCount.setText(score + "/" + 2000);
                    // Two decimals in the default locale, e.g. 12.5 becomes "12.50".
                    tvEarning.setText(String.format("%.2f",bean.getResponse().getAvailable_fee_for_upgrade()));

                    int currDirect_valid_member_num = bean.getResponse().getDirect_valid_member_num();
                    // The label shows the raw count while the bar is clamped, e.g. 18 direct
                    // members gives "18/15" with the bar at 15.
                    tvPath1Score1.setText(currDirect_valid_member_num + "/" + 15);
                    int pbCurrDirect_valid_member_num = currDirect_valid_member_num > 15 ? 15 : currDirect_valid_member_num;
                    pbPath1Score1.setProgress(pbCurrDirect_valid_member_num);

                    // Second criterion sums direct and indirect members, e.g. 12 + 9 = 21 gives
                    // "21/25".
                    int currIndirect_valid_member_num = bean.getResponse().getDirect_valid_member_num() + bean.getResponse().getIndirect_valid_member_num();
                    tvPath1Score2.setText(currIndirect_valid_member_num + "/" + 25);
                    int pbCurrIndirect_valid_member_num = currIndirect_valid_member_num > 25 ? 25 : currIndirect_valid_member_num;
                    pbPath1Score2.setProgress(pbCurrIndirect_valid_member_num);

                    // Casting to int drops the fraction, e.g. 149.9 shows as "149/150".
                    int currLatest_30_month_earning_income = (int) bean.getResponse().getLatest_30_month_earning_income();
                    tvPath1Score3.setText(currLatest_30_month_earning_income + "/" + 150);
                    int pbLatest_30_month_earning_income = currLatest_30_month_earning_income > 150 ? 150 : currLatest_30_month_earning_income;
                    pbPath1Score3.setProgress(pbLatest_30_month_earning_income);

                    // Path 2 reuses the same counts against lower member targets (10 and 20) and a
                    // higher income target of 400 over a longer window.
                    int currDirect_valid_member_num_copy = bean.getResponse().getDirect_valid_member_num();
                    tvPath2Score1.setText(currDirect_valid_member_num_copy + "/" + 10);
                    int pbCurrDirect_valid_member_num_copy = currDirect_valid_member_num_copy > 10 ? 10 : currDirect_valid_member_num_copy;
                    pbPath2Score1.setProgress(pbCurrDirect_valid_member_num_copy);

                    int currDirect_valid_member_num_copy2 = bean.getResponse().getDirect_valid_member_num() + bean.getResponse().getIndirect_valid_member_num();
                    tvPath2Score2.setText(currDirect_valid_member_num_copy2 + "/" + 20);
                    int pbCurrDirect_valid_member_num_copy2 = currDirect_valid_member_num_copy2 > 20 ? 20 : currDirect_valid_member_num_copy2;
                    pbPath2Score2.setProgress(pbCurrDirect_valid_member_num_copy2);

                    int currLatest_60_month_earning_income = (int) bean.getResponse().getLatest_60_month_earning_income();
                    tvPath2Score3.setText(currLatest_60_month_earning_income + "/" + 400);
                    int pbLatest_60_month_earning_income = currLatest_60_month_earning_income > 400 ? 400 : currLatest_60_month_earning_income;
                    pbPath2Score3.setProgress(pbLatest_60_month_earning_income);

                    // Path 3 has only two criteria; the reversed comparison gives the same clamp
                    // to 10 as the other rows.
                    int currDirect_valid_member_num_copy3 = bean.getResponse().getDirect_valid_member_num();
                    tvPath3Score1.setText(currDirect_valid_member_num_copy3 + "/" + 10);
                    int pbCurrDirect_valid_member_num_copy3 = currDirect_valid_member_num_copy3 <= 10 ? currDirect_valid_member_num_copy3 : 10;
                    pbPath3Score1.setProgress(pbCurrDirect_valid_member_num_copy3);

                    int currLatest_90_month_earning_income = (int) bean.getResponse().getLatest_90_month_earning_income();
                    tvPath3Score2.setText(currLatest_90_month_earning_income + "/" + 600);
                    int pbLatest_90_month_earning_income = currLatest_90_month_earning_income > 600 ? 600 : currLatest_90_month_earning_income;
                    pbPath3Score2.setProgress(pbLatest_90_month_earning_income);
                } else if (CRAccount.getInstance().getUserInfo().getLevel() == 3) {
                    // Level 3 works toward a 20000 score target, clamped the same way as level 2.
                    if (score > 20000) {
                        score = 20000;
                    }
                    pbCount.setMax(20000);
                    pbCount.setProgress(score);
                    tvAllCount.setText(score + "/" + 20000);

                    // Despite the reused variable names, the partner rows count directors, not
                    // valid members, against targets of 5 and of 10 for direct plus indirect.
                    int currDirect_valid_member_num = bean.getResponse().getDirect_director_num();
                    tvPartnerPath1Score1.setText(currDirect_valid_member_num + "/" + 5);
                    int pbCurrDirect_valid_member_num = currDirect_valid_member_num > 5 ? 5 : currDirect_valid_member_num;
                    pbPartnerPath1Score1.setProgress(pbCurrDirect_valid_member_num);

                    int currIndirect_valid_member_num = bean.getResponse().getDirect_director_num() + bean.getResponse().getIndirect_director_num();
                    tvPartnerPath1Score2.setText(currIndirect_valid_member_num + "/" + 10);
                    int pbCurrIndirect_valid_member_num = currIndirect_valid_member_num > 10 ? 10 : currIndirect_valid_member_num;
                    pbPartnerPath1Score2.setProgress(pbCurrIndirect_valid_member_num);

                    // Uses accumulated income, not a 30-month window, truncated to int and capped
                    // at 25000 for the bar.
                    int currLatest_30_month_earning_income = (int) bean.getResponse().getAccumulate_earning_income();
                    tvPartnerPath1Score3.setText(currLatest_30_month_earning_income + "/" + 25000);
                    int pbLatest_30_month_earning_income = currLatest_30_month_earning_income > 25000 ? 25000 : currLatest_30_month_earning_income;
                    pbPartnerPath1Score3.setProgress(pbLatest_30_month_earning_income);
                }
            }

            // Network failure is ignored, so whatever the screen showed before stays in place.
            @Override
            public void onCallBackFail() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, including from the upgrade and advisor screens, triggers a
        // full refresh.
        if (CRAccount.getInstance().isValid()) {
            requestDataAndUpdateUI();
        } else {
            showLoginActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this before onResume, so after a successful login onResume finds a
        // valid account and loads data; a cancelled login, or any other request code, closes the
        // screen.
        if (requestCode != REQUEST_CODE_LOGIN || resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * Factory for the base class: a new BlackModelImpl is this screen's model.
     */
    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        // The activity itself serves as the BlackView.
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
            return new BlackPresenter();
    }

    @Override
    public void setTextData(String data) {

    }

    /**
     * Views for the level-2 upgrade area: a panel, three tab indicator lines, three path panels
     * and their score bars and labels.
     */
    private LinearLayout llUpdatePath;
    private View tvUpdatePathLine1;
    private View tvUpdatePathLine2;
    private View tvUpdatePathLine3;

    private LinearLayout llUpdatePath1;
    private LinearLayout llUpdatePath2;
    private LinearLayout llUpdatePath3;

    private ProgressBar pbPath1Score1;
    private ProgressBar pbPath1Score2;
    private ProgressBar pbPath1Score3;
    private ProgressBar pbPath2Score1;
    private ProgressBar pbPath2Score2;
    private ProgressBar pbPath2Score3;
    private ProgressBar pbPath3Score1;
    private ProgressBar pbPath3Score2;

    private TextView tvPath1Score1;
    private TextView tvPath1Score2;
    private TextView tvPath1Score3;
    private TextView tvPath2Score1;
    private TextView tvPath2Score2;
    private TextView tvPath2Score3;
    private TextView tvPath3Score1;
    private TextView tvPath3Score2;


    /**
     * Views for the level-3 partner area, one path with three criteria.
     */
    private LinearLayout llUpdatePathPartner;
    private ProgressBar pbPartnerPath1Score1;
    private TextView tvPartnerPath1Score1;
    private ProgressBar pbPartnerPath1Score2;
    private TextView tvPartnerPath1Score2;
    private ProgressBar pbPartnerPath1Score3;
    private TextView tvPartnerPath1Score3;


    /**
     * Resets the header to defaults, then adjusts labels and panels for the user's level; a null
     * user leaves the screen as it was apart from ending the loading state.
     */
    private void updateUserInfo(UserInfoBean userInfo) {
        // Called before the null check so the loading state ends even when there is no user.
        showLoadSuccess();
        if (userInfo == null)
            return;

        String nickName = userInfo.getScreen_name();
        // Defaults are restored on every call so, for example, the disabled state from a level-4
        // render does not stick after the level changes.
        tvNewLevel.setEnabled(true);
        tvNewLevel.setOnClickListener(this);
        String userLevel = "升级";
        String updateInfo = "成长值增加可升级并获得更多权益";
        tvUid.setText("ID: " + userInfo.getDisplay_uid());
        llUpdatePath.setVisibility(View.GONE);
        llUpdatePathPartner.setVisibility(View.GONE);
        llAdvisor.setVisibility(View.VISIBLE);

        // Level-specific labels and equity panels are only applied when a screen name exists; with
        // an empty name the defaults set above remain.
        if (!TextUtils.isEmpty(nickName)) {
            tvUserName.setText(nickName);
            int level = userInfo.getLevel();
            int levelName = R.string.userlevel1;
            switch (level) {
                case 2:
                    levelName = R.string.userlevel2;
                    userLevel = "升级运营总监";
                    llUpdatePath.setVisibility(View.VISIBLE);
                    llAdvisor.setVisibility(View.VISIBLE);
                    updateInfo = "升级运营总监获得以下权益";
                    break;
                case 3:
                    levelName = R.string.userlevel3;
                    userLevel = "升级合伙人";
                    llUpdatePathPartner.setVisibility(View.VISIBLE);
                    llAdvisor.setVisibility(View.VISIBLE);
                    updateInfo = "升级合伙人获得以下权益";
                    break;
                case 4:
                    levelName = R.string.userlevel4;
                    userLevel = "已升级最高";
                    updateInfo = "你已成长到最高级且获得以下权益";
                    tvNewLevel.setEnabled(false);
                    break;
                // Level 1 and any unknown level use the first level label and keep the default
                // upgrade text with no path panel.
                case 1:
                default:
                    levelName = R.string.userlevel1;
                    break;
            }
            tvUserLevel.setText(getResources().getString(levelName));
            tvNewLevel.setText(userLevel);
            tvUpdateInfo.setText(updateInfo);
            showEquityInfo(userInfo.getLevel());
        }
        // Remote avatar is loaded with Glide; an empty URL falls back to the bundled default head
        // image.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(this)
                    .load(userInfo.getAvatar())
                    .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.head_default);
        }
    }


    /**
     * Hides both panels first so exactly one is visible afterwards: levels 1, 2 and unknown show
     * the level-3 panel, levels 3 and 4 the level-4 panel.
     */
    private void showEquityInfo(int level) {
        llEquityInfoLevel3.setVisibility(View.GONE);
        llEquityInfoLevel4.setVisibility(View.GONE);
        switch (level) {
            case 1:
                llEquityInfoLevel3.setVisibility(View.VISIBLE);
                break;
            case 2:
                llEquityInfoLevel3.setVisibility(View.VISIBLE);
                break;
            case 3:
                llEquityInfoLevel4.setVisibility(View.VISIBLE);
                break;
            case 4:
                llEquityInfoLevel4.setVisibility(View.VISIBLE);
                break;
            default:
                llEquityInfoLevel3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvNewLevel: {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("access_token", CRAccount.getInstance().getToken());
                // The loading dialog is held in a final local so both callbacks can dismiss it;
                // every exit path below dismisses it.
                final LoadingUtil loadingUtil = new LoadingUtil();
                loadingUtil.showLoadingDialog(this);
                RequestWithResponseHelper.get("https://api.shop.example/upgrade_level/go_upgrade_level.json", map, new RequestWithResponseHelper.RequestCallBack() {

                    @Override
                    public void onCallBackSuccess(String result) {
                        LogUtils.d("result:::" + result);
                        if (StringUtils.isNotEmpty(result)) {
                            UpgradeInfoBean bean = JSONUtils.parseJson(result, UpgradeInfoBean.class);
                            // An error message from the server wins; otherwise success needs meta
                            // code 0, and any other code closes the dialog silently.
                            if (bean != null && bean.getMeta() != null && StringUtils.isNotEmpty(bean.getMeta().getError())) {
                                ToastUtil.showToast(MemberCenterActivity.this, bean.getMeta().getError());
                            } else {
                                if (bean != null && bean.getMeta() != null && bean.getMeta().getCode() == 0) {
                                    if (CRAccount.getInstance().isValid()) {
                                        // The refreshed profile arrives in onUserUpdate, which
                                        // stores it and redraws again with the new level.
                                        userPresenter.requestUpdateInfo();
                                    }
                                    requestDataAndUpdateUI();
                                    new AlertImageDialog(MemberCenterActivity.this, R.mipmap.upgrade_success)
                                            .canceledOnClickOutside(true)
                                            .show();
                                }
                            }
                        } else {
                            // An empty body is treated as a failed upgrade request.
                            ToastUtil.showToast(MemberCenterActivity.this, "请求升级失败，请重试");
                        }
                        loadingUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onCallBackFail() {
                        ToastUtil.showToast(MemberCenterActivity.this, "升级失败，请重试");
                        loadingUtil.dismissLoadingDialog();
                    }
                });
                break;
            }
            case R.id.tvInviter: {
                Intent intent = new Intent(MemberCenterActivity.this, MemberUpgradeActivity.class);
                // Passes the last stored scores, which are null if no score request has succeeded
                // yet.
                intent.putExtra("score_bean",mMemberScoreResponse);
                startActivity(intent);
                break;
            }

            case R.id.llAdvisor: {
                startActivity(new Intent(MemberCenterActivity.this, AdvisorActivity.class));
                break;
            }
            case R.id.tvUpdatePath1Tab: {
                // Indicators use INVISIBLE so each keeps its space and the tab row does not shift,
                // while the content panels use GONE so only the chosen path takes room.
                tvUpdatePathLine1.setVisibility(View.VISIBLE);
                tvUpdatePathLine2.setVisibility(View.INVISIBLE);
                tvUpdatePathLine3.setVisibility(View.INVISIBLE);

                llUpdatePath1.setVisibility(View.VISIBLE);
                llUpdatePath2.setVisibility(View.GONE);
                llUpdatePath3.setVisibility(View.GONE);
                break;
            }
            case R.id.tvUpdatePath2Tab: {
                tvUpdatePathLine1.setVisibility(View.INVISIBLE);
                tvUpdatePathLine2.setVisibility(View.VISIBLE);
                tvUpdatePathLine3.setVisibility(View.INVISIBLE);

                llUpdatePath1.setVisibility(View.GONE);
                llUpdatePath2.setVisibility(View.VISIBLE);
                llUpdatePath3.setVisibility(View.GONE);
                break;
            }
            case R.id.tvUpdatePath3Tab: {
                tvUpdatePathLine1.setVisibility(View.INVISIBLE);
                tvUpdatePathLine2.setVisibility(View.INVISIBLE);
                tvUpdatePathLine3.setVisibility(View.VISIBLE);

                llUpdatePath1.setVisibility(View.GONE);
                llUpdatePath2.setVisibility(View.GONE);
                llUpdatePath3.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onUserUpdate(UserInfoBean bean) {
        // Stored first because requestDataAndUpdateUI reads the user from CRAccount, not from the
        // bean.
        CRAccount.getInstance().updateUserInfo(bean);
        requestDataAndUpdateUI();
    }

    @Override
    public void onUpdateEarnMoney(EarnBean bean) {

    }

    /**
     * Started for a result so onActivityResult can close this screen if the login does not
     * succeed.
     */
    private void showLoginActivity() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
    }
}
