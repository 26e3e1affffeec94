/*
 * Builds the account screen: the signed-in user's profile, invite code, balance and earnings, a
 * message badge and a banner loaded from server config, with taps on its many entries routed to
 * other activities or web pages. onCreateView inflates the layout, sends every clickable view to
 * the single onClick switch and fills the banner from disk cache; onActivityCreated then starts
 * the Alibc trade SDK init, fills the profile from the cached account and requests fresh banner
 * config. The presenter fetches a fresh profile and earnings on resume and whenever the fragment
 * is shown again, and answers through onUserUpdate and onUpdateEarnMoney. The public static unread
 * count is read by refreshBadgeView and reset when the message screen is opened.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.AdvisorActivity;
import com.evrenia.taoke.activity.AdvisorFeatureActivity;
import com.evrenia.taoke.activity.CollectActivity;
import com.evrenia.taoke.activity.EarnMoneyActivity;
import com.evrenia.taoke.activity.FansOrderListActivity;
import com.evrenia.taoke.activity.FindBackOrderActivity;
import com.evrenia.taoke.activity.InviteActivity;
import com.evrenia.taoke.activity.MemberCenterActivity;
import com.evrenia.taoke.activity.MessageActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.activity.OrderListActivity;
import com.evrenia.taoke.activity.PersonInformationActivity;
import com.evrenia.taoke.activity.RobotActivity;
import com.evrenia.taoke.activity.SchoolActivity;
import com.evrenia.taoke.activity.SettingActivity;
import com.evrenia.taoke.activity.TeamActivity;
import com.evrenia.taoke.activity.UnionTransformActivity;
import com.evrenia.taoke.activity.UrlConvertActivity;
import com.evrenia.taoke.activity.VisitHistoryActivity;
import com.evrenia.taoke.activity.WeixinSettingActivity;
import com.evrenia.taoke.activity.WithdrawActivity;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.event.BadgeMessageEvent;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.IUserModel;
import com.evrenia.taoke.model.UserModelImpl;
import com.evrenia.taoke.model.bean.EarnBean;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.UserPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.banner.BannerAdapter;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.cache.DiskCacheLoader;
import com.evrenia.taoke.utils.FloatUtil;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IUserView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts both as the view that UserPresenter calls back and as the click listener for every view
 * wired in onCreateView; BaseFragment obtains the model, view and presenter through the three
 * create methods below.
 */
public class SettingFragment extends BaseFragment<IUserModel, IUserView, UserPresenter> implements IUserView, View.OnClickListener {
    private static final String TAG = "SettingFragment";

    /**
     * Built in createBanner from mBannerView; mBannerView is the container whose visibility is
     * switched, and mBannerList holds the items the click handler indexes, first taken from disk
     * cache and later replaced by the network response.
     */
    private Banner mBanner;
    private View mBannerView;
    private List<ActivityBean> mBannerList;// banner列表

    private TextView tvWithdraw;
    private RoundedImageView mAvatar;
    private TextView mNickname;
    private TextView tvUserLevel;
    private TextView tvInviteCode;
    private TextView tvCopy;
    private TextView tvHide;
    private TextView tvModifyWeixin;
    private TextView tvTodayEarn;
    private TextView tvYesterdayEarn;
    private TextView tvThisMonthEarn;
    private TextView tvLastMonthEarn;
    private TextView tvUpdatePath;
    private TextView tvUpdatePathButton;
    private LinearLayout llUpdatePath;

    private AlertMsgDialog mCommissionerDialog;
    private QBadgeView mMessageBadgeView = null;
    /**
     * True while the invite code is masked; flipped on each tap of tvHide.
     */
    private boolean mHide = false;
    private TextView tvModifyInviteCode;
    private IntentHelper.OpenBean mAlertbean;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true only by the SDK init success callback; it decides whether a tap on the auth entry
     * opens OAuth or retries the init.
     */
    private boolean mAliAuthInit;

    /**
     * Public and static, so any code can set it without holding this fragment; refreshBadgeView
     * shows it when it is positive, and gotoMessageActivity resets it to 0.
     */
    public static int badgeNewCount = 0;// 未读消息数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_list);
        // The listener only stops the spinner, and the layout is disabled right after, so the pull
        // gesture does not start any reload on this screen.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setEnabled(false);
        tvWithdraw = (TextView) rootView.findViewById(R.id.tvWithdraw);
        mAvatar = (RoundedImageView) rootView.findViewById(R.id.avatar);
        mAvatar.setOnClickListener(this);
        mNickname = (TextView) rootView.findViewById(R.id.tvUserName);
        tvUserLevel = (TextView) rootView.findViewById(R.id.tvUserLevel);
        tvInviteCode = (TextView) rootView.findViewById(R.id.tvInviteCode);
        tvInviteCode.setOnClickListener(this);
        tvCopy = (TextView) rootView.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(this);
        tvHide = (TextView) rootView.findViewById(R.id.tvHide);
        tvHide.setOnClickListener(this);
        tvModifyInviteCode = (TextView) rootView.findViewById(R.id.tvModifyInviteCode);
        tvModifyInviteCode.setOnClickListener(this);
        tvModifyWeixin = (TextView) rootView.findViewById(R.id.tvModifyWeixin);
        tvModifyWeixin.setOnClickListener(this);
        tvTodayEarn = (TextView) rootView.findViewById(R.id.tvTodayEarn);
        tvYesterdayEarn = (TextView) rootView.findViewById(R.id.tvYesterdayEarn);
        tvThisMonthEarn = (TextView) rootView.findViewById(R.id.tvThisMonthEarn);
        tvLastMonthEarn = (TextView) rootView.findViewById(R.id.tvLastMonthEarn);
        llUpdatePath = rootView.findViewById(R.id.llUpdatePath);
        tvUpdatePath = rootView.findViewById(R.id.tvUpdatePath);
        tvUpdatePathButton = rootView.findViewById(R.id.tvUpdatePathButton);
        // Every view wired here is handled by onClick; an id without a case there falls through to
        // default and the tap does nothing.
        rootView.findViewById(R.id.taobao_auth).setOnClickListener(this);
        rootView.findViewById(R.id.invitation).setOnClickListener(this);
        rootView.findViewById(R.id.llInvitation).setOnClickListener(this);
        rootView.findViewById(R.id.llCollect).setOnClickListener(this);
        rootView.findViewById(R.id.llVisit).setOnClickListener(this);
        rootView.findViewById(R.id.llCustomerService).setOnClickListener(this);
        rootView.findViewById(R.id.llCustomerService2).setOnClickListener(this);
        rootView.findViewById(R.id.withdraw).setOnClickListener(this);
        rootView.findViewById(R.id.llJiaoCheng).setOnClickListener(this);
        rootView.findViewById(R.id.llSchool).setOnClickListener(this);
        rootView.findViewById(R.id.llHelp).setOnClickListener(this);
        rootView.findViewById(R.id.llRule).setOnClickListener(this);
        rootView.findViewById(R.id.llZhaohui).setOnClickListener(this);
        rootView.findViewById(R.id.llUnionTransform).setOnClickListener(this);
        rootView.findViewById(R.id.llUnionTransform2).setOnClickListener(this);
        rootView.findViewById(R.id.llUrlConvert).setOnClickListener(this);
        rootView.findViewById(R.id.llShouyiBaobiao).setOnClickListener(this);
        rootView.findViewById(R.id.llWoDeDingDan).setOnClickListener(this);
        rootView.findViewById(R.id.ivSetting).setOnClickListener(this);
        rootView.findViewById(R.id.ivMessage).setOnClickListener(this);
        rootView.findViewById(R.id.llFans).setOnClickListener(this);
        rootView.findViewById(R.id.llFansOrder).setOnClickListener(this);
        rootView.findViewById(R.id.tvMicroApp).setOnClickListener(this);
        rootView.findViewById(R.id.tvWeixinGzh).setOnClickListener(this);
        rootView.findViewById(R.id.llUpdatePath).setOnClickListener(this);
        rootView.findViewById(R.id.llRobot).setOnClickListener(this);
        rootView.findViewById(R.id.llRobot2).setOnClickListener(this);

        // The badge is created in code and bound to the llMessage container; the true flags make
        // the text size and padding density-scaled, and the colours give red text on a white
        // badge.
        mMessageBadgeView = new QBadgeView(requireContext());
        mMessageBadgeView.setBadgeTextSize(8, true);
        mMessageBadgeView.setBadgeBackgroundColor(0xFFFFFFFF);
        mMessageBadgeView.setBadgeTextColor(0xFFFF0000);
        mMessageBadgeView.setBadgePadding(3, true);
        mMessageBadgeView.bindTarget(rootView.findViewById(R.id.llMessage));

        // Must be assigned before createBanner runs, since createBanner passes this view to
        // Banner.create and switches its visibility.
        mBannerView = rootView.findViewById(R.id.llMineBanner);

        // 该账号隐藏部分工具入口
        if (StringUtils.equals(CRAccount.getInstance().getUserInfo().getUid(), "10037")) {
            // llRobot2 becomes INVISIBLE rather than GONE, so it still keeps its space in the
            // layout while hidden.
            rootView.findViewById(R.id.llTool1).setVisibility(View.GONE);
            rootView.findViewById(R.id.llRobot2).setVisibility(View.INVISIBLE);
        }

        // Runs during view creation, so cached banner items can appear before loadBanner's network
        // response in onActivityCreated.
        createBanner();

        // The view returned by the BaseFragment helper, not rootView itself, becomes the
        // fragment's view.
        return initLoadingStatusViewIfNeed(rootView);
    }

    /**
     * Hides the badge at once and zeroes the count before posting BadgeMessageEvent, so any
     * handler that reads badgeNewCount while handling the event sees 0.
     */
    private void gotoMessageActivity() {
        mMessageBadgeView.hide(false);
        badgeNewCount = 0;
        // 发更新未读消息事件，小红点消失
        EventBus.getDefault().post(new BadgeMessageEvent());

        startActivity(new Intent(getContext(), MessageActivity.class));
    }

    private void gotoSettingActivity() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is non-null at this point, which initAliSdk needs; the profile is filled
        // from the cached account first so the screen is not empty while the presenter's requests
        // are in flight.
        initAliSdk();
        updateUserInfo(CRAccount.getInstance().getUserInfo());
        loadBanner();
    }

    /**
     * Starts the asynchronous SDK init only while no earlier init has succeeded; a failure leaves
     * the flag false, so the next tap on the auth entry calls this again instead of opening OAuth.
     */
    private void initAliSdk() {
        if (getActivity() != null) {
            if (!mAliAuthInit) {
                AlibcTradeSDK.asyncInit(
                        getActivity().getApplication(),
                        new AlibcTradeInitCallback() {
                            @Override
                            public void onSuccess() {
                                Log.e(TAG, "ali sdk init success...");
                                mAliAuthInit = true;
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e(TAG, "ali sdk init failed... " + "code = " + code + ", msg = " + msg);
                                mAliAuthInit = false;
                            }
                        });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public IUserView createView() {
        return this;
    }

    @Override
    public IUserModel createModel() {
        return new UserModelImpl();
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    /**
     * Progress is not shown for presenter requests on this screen.
     */
    @Override
    public void showProgress() {
        // do nothing
    }

    /**
     * Null messages are dropped, so the presenter may pass null without a toast.
     */
    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    /**
     * Show/hide transitions do not call onResume, so this is the refresh path when the fragment
     * becomes visible again after being hidden; requests are made only while the account is valid.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && presenter != null) {
            if (CRAccount.getInstance().isValid()) {
                presenter.requestUpdateInfo();
                presenter.requestEarnMoney();// 请求收益报表
            }
        }
    }

    /**
     * Fills the header from the given bean and returns at once on null. The level label is updated
     * only when the screen name is non-empty: level 2, 3 or 4 picks the matching string, and any
     * other value, such as 1, 0 or 5, keeps userlevel1.
     */
    private void updateUserInfo(UserInfoBean info) {
        if (info == null) {
            return;
        }

        String name = info.getScreen_name();
        if (!TextUtils.isEmpty(name)) {
            mNickname.setText(name);
            int id = R.string.userlevel1;
            switch (info.getLevel()) {
                case 1:
                    break;
                case 2:
                    id = R.string.userlevel2;
                    break;
                case 3:
                    id = R.string.userlevel3;
                    break;
                case 4:
                    id = R.string.userlevel4;
                    break;
            }
            String strUserLevel = getResources().getString(id);
            tvUserLevel.setText(strUserLevel);
        }
        // A non-empty code is shown in plain form with the toggle label 隐藏; an empty code leaves
        // both views as they were.
        if (!TextUtils.isEmpty(info.getInvite_code())) {
            tvHide.setText("隐藏");
            String code = "邀请码:" + info.getInvite_code();
            tvInviteCode.setText(code);
        }
        // The usable income is parsed as a float and shown with two decimals as the withdrawable
        // balance.
        tvWithdraw.setText(FloatUtil.float2str(Float.valueOf(info.getUsable_income()), 2));

        // Glide loads the avatar only when an activity is attached and the URL is non-empty;
        // otherwise the bundled default head image is set.
        if (getActivity() != null && !TextUtils.isEmpty(info.getAvatar())) {
            Glide.with(getActivity()).load(info.getAvatar()).into(mAvatar);
        } else {
            mAvatar.setImageResource(R.mipmap.head_default);
        }
        // These two checks read the account singleton rather than the info argument, so they match
        // the bean only after the account has been updated, as onUserUpdate does before calling
        // here.
        if (StringUtils.isEmpty(CRAccount.getInstance().getUserInfo().getWeixin())) {
            tvModifyWeixin.setVisibility(View.VISIBLE);
        } else {
            tvModifyWeixin.setVisibility(View.GONE);
        }
        if (CRAccount.getInstance().getUserInfo().getIs_customized_invite_code() == 0) {
            tvModifyInviteCode.setVisibility(View.VISIBLE);
        } else {
            tvModifyInviteCode.setVisibility(View.GONE);
        }
    }

    /**
     * Single dispatcher for all wired views: it switches on the view id and either starts an
     * activity, opens a web page, or runs local logic for the invite code, the robot entry and the
     * auth entry.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.avatar:
                startActivity(new Intent(getActivity(), PersonInformationActivity.class));
                break;
            case R.id.llInvitation:
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.invitation:
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.llCollect:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.llCustomerService:
            case R.id.llCustomerService2:
                startActivity(new Intent(getActivity(), AdvisorActivity.class));
                break;
            case R.id.llVisit:
                startActivity(new Intent(getActivity(), VisitHistoryActivity.class));
                break;
            case R.id.withdraw:
                WithdrawActivity.enterActivity(getContext());
                break;
            case R.id.llJiaoCheng:
                IntentHelper.openWebview(getActivity(), "https://api.shop-portal.example/h5/guide.html", "教程");
                break;
            case R.id.llSchool:
                startActivity(new Intent(getActivity(), SchoolActivity.class));
                break;
            case R.id.llHelp:
                String url = "https://api.shop-portal.example/help/index.json?go=help_center";
                IntentHelper.openWebview(getActivity(), url, "帮助中心");
                break;
            case R.id.llRule:
                IntentHelper.openWebview(getActivity(), "https://api.shop-portal.example/h5/rule.html", "平台规范");
                break;
            case R.id.ivMessage:
                gotoMessageActivity();
                break;
            case R.id.llZhaohui:
                FindBackOrderActivity.enterActivity(getActivity());
                break;
            case R.id.llUnionTransform:
            case R.id.llUnionTransform2:
                startActivity(new Intent(getActivity(), UnionTransformActivity.class));
                break;
            case R.id.llUrlConvert:
                startActivity(new Intent(getActivity(), UrlConvertActivity.class));
                break;
            case R.id.llShouyiBaobiao:
                EarnMoneyActivity.enterActivity(getContext());
                break;
            case R.id.llWoDeDingDan:
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.ivSetting:
                gotoSettingActivity();
                break;
            case R.id.tvCopy:
            case R.id.tvInviteCode:
                // Nothing is copied when there is no user or no invite code; otherwise the code
                // goes to the clipboard under a label string from resources and is also stored in
                // KeywordsManager.
                UserInfoBean userInfoBean = CRAccount.getInstance().getUserInfo();
                if (userInfoBean != null && userInfoBean.getInvite_code() != null) {
                    // 将邀请码放到剪贴板
                    ClipboardHelper.getInstance(getContext()).copyText(getString(R.string.item_detail_share), userInfoBean.getInvite_code());
                    // 记下复制的内容
                    KeywordsManager.getInstance().setContent(userInfoBean.getInvite_code());
                    showToast(getString(R.string.invite_code_copy_success));
                }
                break;
            case R.id.tvHide:
                UserInfoBean user = CRAccount.getInstance().getUserInfo();
                if (user == null) {
                    return;
                }
                // The assignment inside the condition flips mHide and branches on the new value:
                // the first tap masks the code as 邀请码:*****, the second restores the real code and
                // the 隐藏 label.
                if ((mHide = !mHide)) {
                    tvHide.setText("显示");
                    tvInviteCode.setText("邀请码:*****");
                } else {
                    tvHide.setText("隐藏");
                    String code = "邀请码:" + user.getInvite_code();
                    tvInviteCode.setText(code);
                }
                break;
            case R.id.tvModifyInviteCode:
                // Level 3 or above gets the button text 去修改 and a positive tap opens
                // AdvisorFeatureActivity; below 3 the button reads 知道了 and only dismisses. The
                // level is read again inside the listener at tap time.
                int level = CRAccount.getInstance().getUserInfo().getLevel();
                String msg = level >= 3 ? "去修改" : "知道了";
                new AlertMsgDialog(getActivity(), true)
                        .title(R.string.dialog_title_common)
                        .content("升级总监后，有一次修改专属邀请码的机会")
                        .positiveButtonText(msg)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                    if (CRAccount.getInstance().getUserInfo().getLevel() >= 3) {
                                        Intent intent = new Intent(getActivity(), AdvisorFeatureActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        })
                        .show();
                break;
            case R.id.tvWeixinGzh:
                String url2 = "https://h5.news-portal.example/gzh/index.html";
                IntentHelper.openWebview(getActivity(), url2, "微信公众号");
                break;
            case R.id.tvMicroApp:
                IntentHelper.openMiniProgramTdm(getActivity(), "/src/pages/index/index");
                break;
            // 跳转到微信设置
            case R.id.tvModifyWeixin:
                startActivity(new Intent(getActivity(), WeixinSettingActivity.class));
                break;
            case R.id.llFans:
                startActivity(new Intent(getActivity(), TeamActivity.class));
                break;
            case R.id.llFansOrder:
                startActivity(new Intent(getActivity(), FansOrderListActivity.class));
                break;
            case R.id.llUpdatePath:
                startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                break;
            case R.id.llRobot:
            case R.id.llRobot2:
                // The robot screen requires a non-empty rid; without one an OAuth prompt appears
                // whose confirm runs startOAuthActivity and whose cancel does nothing, and the
                // method returns without opening RobotActivity.
                String rid = CRAccount.getInstance().getRid();
                if (TextUtils.isEmpty(rid)) {
                    AlertOAuthDialog.showOAuthDialog(getActivity(), new AlertOAuthDialog.OnAuthListener() {
                        @Override
                        public void onOAuth() {
                            startOAuthActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                startActivity(new Intent(getActivity(), RobotActivity.class));
                break;
            case R.id.taobao_auth:
                // Opens OAuth only after the SDK init has succeeded; before that, the tap only
                // starts a new init attempt and the user must tap again once it succeeds.
                if (mAliAuthInit) {
                    startOAuthActivity();
                } else {
                    initAliSdk();
                }
                break;
            default:
                break;
        }
    }

    private void dismissDialogIfShowing() {
        if (mCommissionerDialog != null && mCommissionerDialog.isShowing()) {
            mCommissionerDialog.dismiss();
        }
    }

    /**
     * Redraws the header from the cached account before asking the presenter for fresh profile and
     * earnings, then syncs the badge with the static count, which may have changed while the
     * fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo(CRAccount.getInstance().getUserInfo());
        if (presenter != null) {
            boolean everShowLoading = isEverShowLoading;
            if (CRAccount.getInstance().isValid()) {
                presenter.requestUpdateInfo();
                presenter.requestEarnMoney();// 请求收益报表
            }
        }
        refreshBadgeView();
    }

    /**
     * Public so other code can call it after changing badgeNewCount; for example, a count of 5
     * shows 5 on the badge, while 0 or a negative count hides it.
     */
    public void refreshBadgeView() {
        if (mMessageBadgeView != null) {
            if (badgeNewCount > 0) {
                mMessageBadgeView.setBadgeNumber(badgeNewCount);
            } else {
                mMessageBadgeView.hide(false);
            }
        }
    }

    /**
     * A non-empty rid counts as already authorized, so only a toast is shown.
     * FLAG_ACTIVITY_NEW_TASK is added before starting OauthActivity.
     */
    private void startOAuthActivity() {
        String rid = CRAccount.getInstance().getRid();
        if (!TextUtils.isEmpty(rid)) {
            showToast(getString(R.string.toast_already_oauth));
            return;
        }
        Intent activityIntent = new Intent(getActivity(), OauthActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
    }

    @Override
    public void onUserUpdate(UserInfoBean user) {
        CRAccount.getInstance().updateUserInfo(user);
        updateUserInfo(user);
    }

    @Override
    public void onUpdateEarnMoney(EarnBean bean) {
        if (bean != null) {
            tvTodayEarn.setText(String.valueOf(bean.getToday_income()));
            tvYesterdayEarn.setText(String.valueOf(bean.getYesderday_income()));
            tvLastMonthEarn.setText(String.valueOf(bean.getLast_month_income()));
            tvThisMonthEarn.setText(String.valueOf(bean.getCurrent_month_income()));
        }
    }

    /**
     * Sends the token, the config name and the cfg_version last saved for mine_banner. An empty
     * response or a failed request leaves whatever banner createBanner already showed.
     */
    private void loadBanner() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name", "mine_banner");
        params.put("cfg_version", PrefUtils.getConfigVersion(BaseApplication.getContext(), "mine_banner"));
        RequestWithResponseHelper.get("https://api.shop-portal.example/activity/get_config.json", params, new RequestWithResponseHelper.RequestCallBack() {

            @Override
            public void onCallBackSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    showBanner(response);
                }
            }

            @Override
            public void onCallBackFail() {
            }
        });
    }

    /**
     * The banner is hidden first and shown again only once the JSON parses into a response with
     * non-null content, so an unparsable reply hides it even when cached items were showing.
     */
    private void showBanner(String response) {
        mBannerView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(response)) {
            return;
        }
        BannerResponse bannerResponse = JSONUtils.fromJson(response, BannerResponse.class);
        if (bannerResponse == null
                || bannerResponse.getResponse() == null
                || bannerResponse.getResponse().getContent() == null) {
            return;
        }
        mBannerView.setVisibility(View.VISIBLE);
        mBannerList = bannerResponse.getResponse().getContent().getMine_banner();
        mBanner.setNewData(mBannerList);
        // After a successful parse the new cfg_version is saved for the next loadBanner request,
        // and the list is written under store_mine_banner, the same key createBanner reads at
        // startup.
        PrefUtils.saveConfigVersion(BaseApplication.getContext(), "mine_banner", bannerResponse.getResponse().getCfg_version());
        DiskCacheLoader.getInstance().put("store_mine_banner", bannerResponse.getResponse().getContent().getMine_banner());
    }

    /**
     * Creates the banner over mBannerView, sets its click handler, then shows cached items if the
     * disk cache has any and hides the container when it has none.
     */
    private void createBanner() {
        mBanner = Banner.create(mBannerView).scaleXy(0.25);
        mBanner.setOnPositionClickListener(new BannerAdapter.OnPositionClickListener() {
            @Override
            public void onPositionClick(View view, int position) {
                ActivityBean activityBean = null;
                // Position 0 maps to item 0, and positions 1 through size map to position - 1.
                // With three items: 0 gives item 0, 1 gives item 0, 3 gives item 2, and 4 gives
                // nothing.
                if (position == 0 && position < mBannerList.size()) {
                    activityBean = mBannerList.get(position);
                } else if (position > 0 && position < mBannerList.size() + 1) {
                    activityBean = mBannerList.get(position - 1);
                }
                // An item is opened only when its scheme is non-empty; the item is converted to an
                // OpenBean before IntentHelper opens it.
                if (activityBean != null && !TextUtils.isEmpty(activityBean.getScheme())) {
                    IntentHelper.openActivityByScheme(getActivity(), IntentHelper.OpenBean.convertBean(activityBean));
                }
            }
        });
        // 加载缓存
        mBannerList = DiskCacheLoader.getInstance().getList("store_mine_banner", ActivityBean[].class);
        if (mBannerList != null && mBannerList.size() > 0) {
            mBanner.setNewData(mBannerList);
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }
}
