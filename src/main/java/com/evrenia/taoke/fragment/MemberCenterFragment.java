/*
 * Shows the member's level, growth score and upgrade progress, and lets the member ask the server
 * for an upgrade. onResume and onHiddenChanged(false) both call requestDataAndUpdateUI, which
 * first paints the header from CRAccount's cached user info and then, for a valid account, fetches
 * upgrade info and fills the progress bars by level. Clicking tvNewLevel calls the upgrade
 * endpoint; on success it asks userPresenter for fresh user info, whose result arrives in
 * onUserUpdate, saves to CRAccount and repaints. mMemberScoreResponse is the state shared between
 * the fetch callback and the tvInviter click.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.AdvisorActivity;
import com.evrenia.taoke.activity.BaseActivity;
import com.evrenia.taoke.activity.MemberUpgradeActivity;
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
import java.util.Map;

/**
 * 会员中心
 */
public class MemberCenterFragment extends BaseFragment<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener, IUserView {

    /**
     * View fields are bound in onCreateView and stay null before it, so every method that writes
     * to them relies on the view having been created first.
     */
    private RoundedImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvUserLevel;
    private ProgressBar pbCount;
    private TextView tvNewLevel;
    private TextView tvAllCount;
    private TextView tvInviter;
    private TextView tvUid;
    private TextView tvUpdateInfo;
    private LinearLayout llEquityInfoLevel3;
    private LinearLayout llEquityInfoLevel4;
    private TextView tvEarning;
    private LinearLayout llEarning;
    /**
     * A second presenter besides the base class's presenter, registered with this fragment as its
     * IUserView, so its user-info results arrive in onUserUpdate.
     */
    private UserPresenter userPresenter;
    /**
     * Two-tab panel with its underlines and tab contents, made visible only for level 2 and
     * switched by the tvUpdatePath1Tab/tvUpdatePath2Tab clicks.
     */
    private LinearLayout llUpdatePath;
    private View tvUpdatePathLine1;
    private View tvUpdatePathLine2;
    private LinearLayout llUpdatePath1;
    private LinearLayout llUpdatePath2;
    private ProgressBar pbPath1Score1;
    private ProgressBar pbPath1Score2;
    private ProgressBar pbPath1Score3;
    private ProgressBar pbPath2Score1;
    private ProgressBar pbPath2Score2;
    private ProgressBar pbPath2Score3;
    private TextView tvPath1Score1;
    private TextView tvPath1Score2;
    private TextView tvPath1Score3;
    private TextView tvPath2Score1;
    private TextView tvPath2Score2;
    private TextView tvPath2Score3;
    /**
     * Partner upgrade panel, made visible only for level 3 users and filled by the level 3 branch
     * of the upgrade-info callback.
     */
    private LinearLayout llUpdatePathPartner;
    private ProgressBar pbPartnerPath1Score1;
    private TextView tvPartnerPath1Score1;
    private ProgressBar pbPartnerPath1Score2;
    private TextView tvPartnerPath1Score2;
    private ProgressBar pbPartnerPath1Score3;
    private TextView tvPartnerPath1Score3;
    private LinearLayout llAdvisor;

    /**
     * Arguments are an empty Bundle; nothing reads them back.
     */
    public static MemberCenterFragment newInstance() {
        MemberCenterFragment fragment = new MemberCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pager-style visibility: the status bar turns transparent while this page is shown and goes
     * back to light grey when it leaves.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        compactLowSdkStatusBar(isVisibleToUser);
    }

    /**
     * With show/hide transactions onResume does not run again when the fragment reappears, so the
     * data refresh is repeated here whenever it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        compactLowSdkStatusBar(!hidden);
        if (!hidden) {
            requestDataAndUpdateUI();
        }
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to a BaseActivity whenever
     * visibility changes, or the cast or null activity throws.
     */
    private void compactLowSdkStatusBar(boolean visible) {
        if (visible) {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.TRANSPARENT);
        } else {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.parseColor("#F2F2F2"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the view returned at the end is whatever
        // initLoadingStatusViewIfNeed makes of it.
        View v = inflater.inflate(R.layout.fragment_member_center, container, false);
        ivAvatar = v.findViewById(R.id.ivAvatar);
        tvUserName = v.findViewById(R.id.tvUserName);
        tvUserLevel = v.findViewById(R.id.tvUserLevel);
        pbCount = v.findViewById(R.id.pbCount);
        tvNewLevel = v.findViewById(R.id.tvNewLevel);
        tvAllCount = v.findViewById(R.id.tvAllCount);
        tvInviter = v.findViewById(R.id.tvInviter);
        tvUid = v.findViewById(R.id.tvUid);
        tvUpdateInfo = v.findViewById(R.id.tvUpdateInfo);
        llEquityInfoLevel3 = v.findViewById(R.id.llEquityInfoLevel3);
        llEquityInfoLevel4 = v.findViewById(R.id.llEquityInfoLevel4);
        tvEarning = v.findViewById(R.id.tvEarning);
        llEarning = v.findViewById(R.id.llEarning);

        // The model and view are registered right after construction, before any click or
        // onUserUpdate path can call requestUpdateInfo.
        userPresenter = new UserPresenter();
        userPresenter.registerModel(new UserModelImpl());
        userPresenter.registerView(this);

        tvInviter.setOnClickListener(this);
        llUpdatePath = v.findViewById(R.id.llUpdatePath);
        // The two path tabs have no fields of their own; their clicks only toggle the underline
        // and content views bound below, and which tab starts out selected comes from the layout.
        v.findViewById(R.id.tvUpdatePath1Tab).setOnClickListener(this);
        v.findViewById(R.id.tvUpdatePath2Tab).setOnClickListener(this);
        tvUpdatePathLine1 = v.findViewById(R.id.tvUpdatePathLine1);
        tvUpdatePathLine2 = v.findViewById(R.id.tvUpdatePathLine2);
        llUpdatePath1 = v.findViewById(R.id.llUpdatePath1);
        llUpdatePath2 = v.findViewById(R.id.llUpdatePath2);

        pbPath1Score1 = v.findViewById(R.id.pbPath1Score1);
        pbPath1Score2 = v.findViewById(R.id.pbPath1Score2);
        pbPath1Score3 = v.findViewById(R.id.pbPath1Score3);
        pbPath2Score1 = v.findViewById(R.id.pbPath2Score1);
        pbPath2Score2 = v.findViewById(R.id.pbPath2Score2);
        pbPath2Score3 = v.findViewById(R.id.pbPath2Score3);

        tvPath1Score1 = v.findViewById(R.id.tvPath1Score1);
        tvPath1Score2 = v.findViewById(R.id.tvPath1Score2);
        tvPath1Score3 = v.findViewById(R.id.tvPath1Score3);
        tvPath2Score1 = v.findViewById(R.id.tvPath2Score1);
        tvPath2Score2 = v.findViewById(R.id.tvPath2Score2);
        tvPath2Score3 = v.findViewById(R.id.tvPath2Score3);

        llUpdatePathPartner = v.findViewById(R.id.llUpdatePathPartner);

        pbPartnerPath1Score1 = v.findViewById(R.id.pbPartnerPath1Score1);
        tvPartnerPath1Score1 = v.findViewById(R.id.tvPartnerPath1Score1);
        pbPartnerPath1Score2 = v.findViewById(R.id.pbPartnerPath1Score2);
        tvPartnerPath1Score2 = v.findViewById(R.id.tvPartnerPath1Score2);
        pbPartnerPath1Score3 = v.findViewById(R.id.pbPartnerPath1Score3);
        tvPartnerPath1Score3 = v.findViewById(R.id.tvPartnerPath1Score3);

        llAdvisor = v.findViewById(R.id.llAdvisor);
        llAdvisor.setOnClickListener(this);

        return initLoadingStatusViewIfNeed(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Calls the base presenter, then paints cached user info at once so the header is filled
     * before the network answers; an invalid account stops here, leaving only that cached view.
     */
    private void requestDataAndUpdateUI() {
        presenter.getData();
        updateUserInfo(CRAccount.getInstance().getUserInfo());
        if(!CRAccount.getInstance().isValid()) {
            return;
        }
        // The loading view is shown only while isEverShowLoading is false.
        if(!isEverShowLoading) {
            showLoading();
        }
        Map<String, String> requestParams = new HashMap<>();
        // The account token is the only request parameter for the upgrade-info call.
        requestParams.put("access_token", CRAccount.getInstance().getToken());
        RequestWithResponseHelper.get("https://api.shop.example/upgrade_level/get_upgrade_info.json", requestParams, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String jsonStr) {
                // Loading state ends first, so it clears for error replies and empty bodies too.
                showLoadSuccess();
                if(!TextUtils.isEmpty(jsonStr)) {
                    MemberScoreResponse response = JSONUtils.fromJson(jsonStr, MemberScoreResponse.class);
                    // A non-empty meta error is toasted and returns before mMemberScoreResponse is
                    // touched, so the previous response stays stored.
                    if(response != null && response.getMeta() != null && !TextUtils.isEmpty(response.getMeta().getError())) {
                        ToastUtil.showToast(getActivity(), response.getMeta().getError());
                        return;
                    } else {
                        // Stored before the null checks, so tvInviter later passes even a response
                        // whose body is null.
                        mMemberScoreResponse = response;
                        if(response == null || response.getResponse() == null) {
                            return;
                        }
                        int totalScore = response.getResponse().getTotal_score();
                        // The branch is chosen by the level in the cached account, not by anything
                        // in this response.
                        if(CRAccount.getInstance().getUserInfo() == null) {
                            return;
                        }
                        // Top level shows a full bar whose max equals the score: 3500 gives max
                        // 3500, progress 3500 and "3500/3500".
                        if(CRAccount.getInstance().getUserInfo().getLevel() == 4) {
                            pbCount.setMax(totalScore);
                            pbCount.setProgress(totalScore);
                            tvAllCount.setText(totalScore + "/" + totalScore);
                        } else if(CRAccount.getInstance().getUserInfo().getLevel() == 2) {
                            // Level 2 target is 2000: a score of 2600 is clamped and shown as
                            // "2000/2000".
                            if(totalScore > 2000) {
                                totalScore = 2000;
                            }
                            pbCount.setMax(2000);
                            pbCount.setProgress(totalScore);
                            tvAllCount.setText(totalScore + "/2000");

                            // Two decimals, so 12.5 is shown as "12.50".
                            tvEarning.setText(String.format("%.2f", response.getResponse().getAvailable_fee_for_upgrade()));

                            int direct_valid_member_num = response.getResponse().getDirect_valid_member_num();
                            // Only the bar is capped at 15; the text keeps the raw count, so 18
                            // members give "18/15" with the bar at 15.
                            tvPath1Score1.setText(direct_valid_member_num + "/" + 15);
                            pbPath1Score1.setProgress(direct_valid_member_num > 15 ? 15 : direct_valid_member_num);

                            // Direct plus indirect members, e.g. 10 + 20 = 30, shown as "30/25"
                            // with the bar capped at 25.
                            int validMemberTotal = response.getResponse().getDirect_valid_member_num() + response.getResponse().getIndirect_valid_member_num();
                            tvPath1Score2.setText(validMemberTotal + "/25");
                            pbPath1Score2.setProgress(validMemberTotal > 25 ? 25 : validMemberTotal);

                            // The int cast drops the fraction (149.9 becomes 149), then both bar
                            // and text are capped at 150.
                            int path1Score3 = ((int) response.getResponse().getLatest_30_month_earning_income());
                            if(path1Score3 > 150) {
                                path1Score3 = 150;
                            }
                            pbPath1Score3.setProgress(path1Score3);
                            tvPath1Score3.setText(path1Score3 + "/150");


                            // Path 2 reuses totalScore already clamped to 2000 and clamps again to
                            // 1000: 1500 becomes "1000/1000".
                            if(totalScore > 1000) {
                                totalScore = 1000;
                            }
                            pbPath2Score1.setProgress(totalScore);
                            tvPath2Score1.setText(totalScore + "/1000");

                            // Truncated like path 1's income, then capped at 1000 for both bar and
                            // text.
                            int latest60MonthIncome = ((int) response.getResponse().getLatest_60_month_earning_income());
                            if(latest60MonthIncome > 1000) {
                                latest60MonthIncome = 1000;
                            }
                            pbPath2Score2.setProgress(latest60MonthIncome);
                            tvPath2Score2.setText(latest60MonthIncome + "/1000");




                        } else if(CRAccount.getInstance().getUserInfo().getLevel() == 3) {
                            // Level 3 target is 20000; the same clamped score fills both the
                            // header bar and the partner path's first bar.
                            if(totalScore > 20000) {
                                totalScore = 20000;
                            }

                            pbCount.setMax(20000);
                            pbCount.setProgress(totalScore);
                            tvAllCount.setText(totalScore + "/20000");

                            if(totalScore > 20000) {
                                totalScore = 20000;
                            }
                            pbPartnerPath1Score1.setMax(20000);
                            pbPartnerPath1Score1.setProgress(totalScore);
                            tvPartnerPath1Score1.setText(totalScore + "/20000");


                            // Director count capped at 6 for both bar and text, so 8 shows as
                            // "6/6".
                            int directDirectorNum = response.getResponse().getDirect_director_num();
                            if(directDirectorNum > 6) {
                                directDirectorNum = 6;
                            }
                            pbPartnerPath1Score2.setProgress(directDirectorNum);
                            tvPartnerPath1Score2.setText(directDirectorNum + "/6");



                            // Accumulated income is truncated to int and capped at 25000, e.g.
                            // 30000.7 becomes "25000/25000".
                            int accumulate_earning_income = ((int) response.getResponse().getAccumulate_earning_income());
                            if(accumulate_earning_income > 25000) {
                                accumulate_earning_income = 25000;
                            }
                            pbPartnerPath1Score3.setProgress(accumulate_earning_income);
                            tvPartnerPath1Score3.setText(accumulate_earning_income + "/25000");
                        }
                    }
                }

            }

            // On failure only the loading state ends; no toast, and the bars keep their earlier
            // values.
            @Override
            public void onCallBackFail() {
                showLoadSuccess();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Factory methods for the base class's model, presenter and view; the fragment itself acts as
     * the BlackView.
     */
    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }


    @Override
    public BlackView createView() {
        return this;
    }

    /**
     * These BlackView callbacks are empty, so anything the BlackPresenter delivers through them
     * leaves the screen unchanged.
     */
    @Override
    public void setTextData(String text) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {

    }

    /**
     * Ends the loading state, resets both path panels to hidden, then re-shows the one that
     * matches the level; a null user stops before any of that, leaving the views as they were.
     */
    private void updateUserInfo(UserInfoBean userInfo) {

        showLoadSuccess();

        if(userInfo == null) {
            return;
        }
        String screen_name = userInfo.getScreen_name();
        // Re-enabled on every call because the level 4 branch disables it, and a later lower level
        // must be clickable again.
        tvNewLevel.setEnabled(true);
        tvNewLevel.setOnClickListener(this);
        tvUid.setText("ID: " + userInfo.getDisplay_uid());
        llUpdatePath.setVisibility(View.GONE);
        llUpdatePathPartner.setVisibility(View.GONE);
        llAdvisor.setVisibility(View.VISIBLE);

        // Level labels, path panels and equity panels are only set when a screen name exists; the
        // avatar below is updated either way.
        if (!TextUtils.isEmpty(screen_name)) {
            tvUserName.setText(screen_name);
            String userLevel;
            String newLevel;
            String updateInfo;
            // Levels 2 to 4 have their own labels; any other value, including 1 or 0, gets the
            // level 1 texts.
            switch (userInfo.getLevel()) {
                case 2:
                    userLevel = getResources().getString(R.string.userlevel2);
                    llUpdatePath.setVisibility(View.VISIBLE);
                    newLevel = "升级运营总监";
                    updateInfo = "升级运营总监获得以下权益";
                    break;
                case 3:
                    llUpdatePathPartner.setVisibility(View.VISIBLE);
                    userLevel = getResources().getString(R.string.userlevel3);
                    newLevel = "升级合伙人";
                    updateInfo = "升级合伙人获得以下权益";
                    break;
                case 4:
                    // A disabled view receives no clicks, so top-level members cannot start the
                    // upgrade request.
                    tvNewLevel.setEnabled(false);
                    userLevel = getResources().getString(R.string.userlevel4);
                    newLevel = "已升级最高";
                    updateInfo = "你已成长到最高级且获得以下权益";
                    break;
                default:
                    userLevel = getResources().getString(R.string.userlevel1);
                    newLevel = "升级";
                    updateInfo = "成长值增加可升级并获得更多权益";
                    break;
            }
            tvUserLevel.setText(userLevel);
            tvNewLevel.setText(newLevel);
            tvUpdateInfo.setText(updateInfo);
            showEquityInfo(userInfo.getLevel());
        }
        // The avatar loads through Glide only when the fragment has an activity and a URL;
        // otherwise the default head image is set.
        if (getActivity() != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            Glide.with(getActivity()).load(userInfo.getAvatar()).into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.head_default);
        }
    }

    /**
     * Hides both panels, then shows one: levels 3 and 4 get llEquityInfoLevel4, and every other
     * level, e.g. 0 or 2, gets llEquityInfoLevel3.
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

    /**
     * Each resume re-reads cached user info and refetches upgrade info.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestDataAndUpdateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvInviter:
                Intent intent = new Intent(getActivity(), MemberUpgradeActivity.class);
                // Passes the last stored response, which is still null if no upgrade-info reply
                // has arrived yet.
                intent.putExtra("score_bean", mMemberScoreResponse);
                startActivity(intent);
                break;
            case R.id.tvNewLevel:
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("access_token", CRAccount.getInstance().getToken());
                // A dialog local to this click, dismissed in both the success and the failure
                // callback.
                final LoadingUtil loadingUtil = new LoadingUtil();
                loadingUtil.showLoadingDialog(getActivity());
                RequestWithResponseHelper.get("https://api.shop.example/upgrade_level/go_upgrade_level.json", requestParams, new RequestWithResponseHelper.RequestCallBack() {
                    @Override
                    public void onCallBackSuccess(String jsonStr) {
                        LogUtils.d("jsonStr : " + jsonStr);
                        if(StringUtils.isNotEmpty(jsonStr)) {
                            UpgradeInfoBean upgradeInfoBean = JSONUtils.parseJson(jsonStr, UpgradeInfoBean.class);
                            if(upgradeInfoBean == null) {
                                ToastUtil.showToast(getContext(), "请求升级失败，请重试");
                            } else if(upgradeInfoBean.getMeta() == null || !StringUtils.isNotEmpty(upgradeInfoBean.getMeta().getError())) {
                                if(upgradeInfoBean.getMeta() != null && upgradeInfoBean.getMeta().getCode() == 0) {
                                    if(CRAccount.getInstance().isValid()) {
                                        // Asks the server for new user info, which comes back
                                        // through onUserUpdate; the repaint right after still uses
                                        // the old cached level until that reply arrives.
                                        userPresenter.requestUpdateInfo();
                                    }
                                    requestDataAndUpdateUI();
                                    AlertImageDialog alertImageDialog = new AlertImageDialog(getActivity(), R.mipmap.upgrade_success);
                                    alertImageDialog.canceledOnClickOutside(true)
                                            .show();

                                }
                            } else {
                                ToastUtil.showToast(getContext(), upgradeInfoBean.getMeta().getError());
                            }
                        } else {
                            ToastUtil.showToast(getContext(), "请求升级失败，请重试");
                        }
                        // Reached after every success-callback branch, so the dialog is dismissed
                        // whatever the parse outcome.
                        loadingUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onCallBackFail() {
                        ToastUtil.showToast(getContext(), "升级失败，请重试");
                        loadingUtil.dismissLoadingDialog();
                    }
                });
                break;
            case R.id.tvUpdatePath1Tab:
                // Underlines use INVISIBLE so the tab row keeps its layout, while contents use
                // GONE so only the chosen path takes space.
                tvUpdatePathLine1.setVisibility(View.VISIBLE);
                tvUpdatePathLine2.setVisibility(View.INVISIBLE);
                llUpdatePath1.setVisibility(View.VISIBLE);
                llUpdatePath2.setVisibility(View.GONE);
                break;
            case R.id.tvUpdatePath2Tab:
                tvUpdatePathLine1.setVisibility(View.INVISIBLE);
                tvUpdatePathLine2.setVisibility(View.VISIBLE);
                llUpdatePath1.setVisibility(View.GONE);
                llUpdatePath2.setVisibility(View.VISIBLE);
                break;
            case R.id.llAdvisor:
                startActivity(new Intent(getActivity(), AdvisorActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Last upgrade-info response that had no meta error, written by the fetch callback and read
     * when tvInviter is clicked.
     */
    MemberScoreResponse mMemberScoreResponse = null;
    @Override
    public void onUserUpdate(UserInfoBean userInfoBean) {
        CRAccount.getInstance().updateUserInfo(userInfoBean);
        requestDataAndUpdateUI();
    }

    /**
     * Earnings updates from userPresenter are ignored on this screen.
     */
    @Override
    public void onUpdateEarnMoney(EarnBean earnBean) {

    }
}
