/*
 * Shows the home screen for a WeChat robot account (profile, online state, expiry, four feature
 * switches and a banner) and drives binding the robot by QR code. On startup it shows a loading
 * dialog and asks the presenter for banner data and settings, and the presenter answers through
 * the IRobotHomeView callbacks here. A settings answer either marks the robot online, triggers a
 * re-login, or falls through to requesting a QR code. The QR dialog stores a uuid in the presenter
 * and starts polling every CHECK_LOGIN_STATUS_DELAY ms until onWeChatLogin reports success. Robot
 * data is shared through the CRAccount singleton, and the isWechatOnline flag gates the feature
 * buttons and logout.
 */
package com.evrenia.taoke.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.AutoFollowActivity;
import com.evrenia.taoke.activity.AutoFollowOfficialActivity;
import com.evrenia.taoke.activity.AutoReplyActivity;
import com.evrenia.taoke.activity.AutoShareActivity;
import com.evrenia.taoke.activity.AutoShareOfficialActivity;
import com.evrenia.taoke.activity.AutoTakeOutlActivity;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.IRobotHomeModel;
import com.evrenia.taoke.model.RobotHomeModelImpl;
import com.evrenia.taoke.model.bean.QrCodeResponse;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.presenter.RobotHomePresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.banner.BannerAdapter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TimeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IRobotHomeView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信机器人首页
 */
public class RobotHomeFragment extends BaseFragment<IRobotHomeModel, IRobotHomeView, RobotHomePresenter> implements IRobotHomeView,
        View.OnClickListener, BannerAdapter.OnPositionClickListener {

    private static final String TAG = "HomeFragment";
    // 检测微信登录状态间隔
    private static final long CHECK_LOGIN_STATUS_DELAY = 3000L;
    private Banner mBanner;
    private View mBannerContainer;
    /**
     * Holds the fragment's own copy of the banner items so onPositionClick can map a clicked
     * position back to an item. It is cleared and refilled in place, and this same list instance
     * is what setNewData receives.
     */
    private ArrayList<ActivityBean> mBannerData = new ArrayList<>();
    private ImageView mAvatar;
    private TextView mNickName;
    private TextView mWeChatId;
    private TextView mLogout;
    /**
     * QR-code login dialog. A new one is built for each QR response, and any previous one is
     * dismissed first.
     */
    private CommonDialog mDialog;
    private TextView tvExpireTime;
    private TextView tvStatus;
    /**
     * Loading dialog opened in onActivityCreated. It is closed when settings resolve, on the
     * re-login result, on exit, or when the view is destroyed.
     */
    private ProgressDialog mLoading;
    private TextView tvAutoTimelineStatus;
    private TextView tvAutoFollowOfficialStatus;
    private TextView tvAutoFollowStatus;
    private TextView tvAutoTakeOutStatus;

    /**
     * 微信是否在线
     */
    private boolean isWechatOnline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The banner is released and a still-showing loading dialog is dismissed before the view
        // goes, since a dialog left showing after its window is gone leaks that window.
        if (mBanner != null) {
            mBanner.onDestroy();
        }
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新数据
        if (CRAccount.getInstance().getRobotInfo()!=null){
            tvAutoFollowOfficialStatus.setText(CRAccount.getInstance().getRobotInfo().getCloud_spread_status()==1?"已开启":"已关闭");
            tvAutoTimelineStatus.setText(CRAccount.getInstance().getRobotInfo().getFollow_circle_status()==1?"已开启":"已关闭");
            tvAutoFollowStatus.setText(CRAccount.getInstance().getRobotInfo().getFollow_spread_status()==1?"已开启":"已关闭");
            tvAutoTakeOutStatus.setText(CRAccount.getInstance().getRobotInfo().getTakeaway_robot_status()==1?"已开启":"已关闭");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every clickable row to this fragment's onClick, keeps the profile and status
        // TextViews for later updates, and sets up the banner. All view fields used by the
        // callbacks below are assigned here.
        View rootView = inflater.inflate(R.layout.fragment_robot_home, container, false);
        rootView.findViewById(R.id.auto_say_hi).setOnClickListener(this);
        rootView.findViewById(R.id.auto_follow).setOnClickListener(this);
        rootView.findViewById(R.id.auto_follow_official).setOnClickListener(this);
        rootView.findViewById(R.id.auto_timeline).setOnClickListener(this);
        rootView.findViewById(R.id.auto_timeline_official).setOnClickListener(this);
        rootView.findViewById(R.id.llTakeOutRobot).setOnClickListener(this);
        mLogout = rootView.findViewById(R.id.tvLogout);
        mLogout.setOnClickListener(this);
        rootView.findViewById(R.id.tvBack).setOnClickListener(this);
        mAvatar = rootView.findViewById(R.id.icon_head);
        mNickName = rootView.findViewById(R.id.nick_name);
        mWeChatId = rootView.findViewById(R.id.wechat_id);
        tvExpireTime = rootView.findViewById(R.id.tvExpireTime);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        tvAutoTimelineStatus = rootView.findViewById(R.id.tvAutoTimelineStatus);
        tvAutoFollowOfficialStatus = rootView.findViewById(R.id.tvAutoFollowOfficialStatus);
        tvAutoFollowStatus = rootView.findViewById(R.id.tvAutoFollowStatus);
        tvAutoTakeOutStatus = rootView.findViewById(R.id.tvAutoTakeOutStatus);

        mBannerContainer = rootView.findViewById(R.id.robot_banner);
        mBanner = Banner.create(mBannerContainer).scaleXy(0.39285714285714285);
        mBanner.setRound(false);
        mBanner.setOnPositionClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile is first drawn as offline from whatever robot info CRAccount already holds,
        // before any network answer arrives.
        updateUserProfile(false);
        if (presenter != null) {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            // Any earlier loading dialog is dismissed before a new one replaces the field, so no
            // showing dialog loses its reference. The new dialog stays up until
            // updateWeChatSettings, onReLoginResult or onExit closes it.
            mLoading = new ProgressDialog(getActivity());
            mLoading.setTitle(getString(R.string.dialog_title_common));
            mLoading.setMessage(getString(R.string.loading_robot_settings));
            mLoading.setCancelable(true);
            mLoading.setCanceledOnTouchOutside(false);
            mLoading.show();
            presenter.requestBanner();
            // Passing true means a robot that is not logged in goes to the re-login path in
            // updateWeChatSettings instead of straight to the QR code.
            presenter.requestWeChatSettings(true);
        }
    }

    /**
     * Renders the profile only from CRAccount; isLogin decides nothing but the online/offline
     * label. The avatar is the robot head image if non-empty, otherwise the account user's avatar,
     * drawn with 20 px rounded corners.
     */
    private void updateUserProfile(boolean isLogin) {
        String avatar = CRAccount.getInstance().getRobotInfo() == null ? null : CRAccount.getInstance().getRobotInfo().getWx_head_image_url();
        Log.w(TAG, "update user profile. avatar = " + avatar);
        Glide.with(this).asBitmap().load(TextUtils.isEmpty(avatar) ? CRAccount.getInstance().getUserInfo().getAvatar() : avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(mAvatar);
        // A non-empty robot name both shows the name and makes logout visible. Otherwise a
        // not-bound label appears and logout is hidden but still takes up its space.
        if (CRAccount.getInstance().getRobotInfo() != null && !TextUtils.isEmpty(CRAccount.getInstance().getRobotInfo().getWx_name())) {
            mNickName.setText(CRAccount.getInstance().getRobotInfo().getWx_name());
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mNickName.setText("未绑定微信机器人");
            mLogout.setVisibility(View.INVISIBLE);
        }
        // The expiry is multiplied by 1000 before formatting, so a stored value of 1500 becomes
        // 1500000 ms. With no wxid, the ID and status fall back to dashes.
        if (CRAccount.getInstance().getRobotInfo() != null && !TextUtils.isEmpty(CRAccount.getInstance().getRobotInfo().getWxid())) {
            mWeChatId.setText(String.format("微信ID：%s", CRAccount.getInstance().getRobotInfo().getWxid()));
            tvStatus.setText(isLogin ? "在线" : "离线");
            tvExpireTime.setText("到期时间：" + TimeUtil.getDateAndTimeString(CRAccount.getInstance().getRobotInfo().getRobot_expire() * 1000L));
            tvAutoFollowOfficialStatus.setText(CRAccount.getInstance().getRobotInfo().getCloud_spread_status()==1?"已开启":"已关闭");
            tvAutoTimelineStatus.setText(CRAccount.getInstance().getRobotInfo().getFollow_circle_status()==1?"已开启":"已关闭");
            tvAutoFollowStatus.setText(CRAccount.getInstance().getRobotInfo().getFollow_spread_status()==1?"已开启":"已关闭");
            tvAutoTakeOutStatus.setText(CRAccount.getInstance().getRobotInfo().getTakeaway_robot_status()==1?"已开启":"已关闭");
        } else {
            mWeChatId.setText(String.format("微信ID：%s", "--"));
            tvStatus.setText("--");
        }
    }

    @Override
    public IRobotHomeModel createModel() {
        return new RobotHomeModelImpl();
    }

    @Override
    public RobotHomePresenter createPresenter() {
        return new RobotHomePresenter();
    }

    /**
     * Returning this makes the fragment itself the view that the presenter calls back into.
     */
    @Override
    public IRobotHomeView createView() {
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String tips) {
        // Null tips are dropped, so presenter callbacks can pass null to show nothing.
        if (tips != null) {
            ToastUtil.showToast(getActivity(), tips);
        }
    }

    @Override
    public void onClick(View v) {
        // Every feature row, and logout, does nothing until isWechatOnline is true, and only
        // updateWeChatSettings sets it after a logged-in answer. Back simply finishes the host
        // activity.
        switch (v.getId()) {
            case R.id.tvLogout:
                if (presenter != null && isWechatOnline) {
                    presenter.requestLogout();
                }
                break;
            case R.id.auto_say_hi:
                if (isWechatOnline) {
                    startActivity(new Intent(getActivity(), AutoReplyActivity.class));
                }
                break;
            case R.id.auto_follow:
                if (isWechatOnline) {
                    startActivity(new Intent(getActivity(), AutoFollowActivity.class));
                }
                break;
            case R.id.auto_follow_official:
                if (isWechatOnline) {
                    startActivity(new Intent(getActivity(), AutoFollowOfficialActivity.class));
                }
                break;
            case R.id.auto_timeline:
                if (isWechatOnline) {
                    startActivity(new Intent(getActivity(), AutoShareActivity.class));
                }
                break;
            case R.id.auto_timeline_official:
                if (isWechatOnline) {
                    startActivity(new Intent(getActivity(), AutoShareOfficialActivity.class));
                }
                break;
            case R.id.tvBack:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.llTakeOutRobot:
                if (isWechatOnline && CRAccount.getInstance().getRobotInfo() != null) {
                    // Takeaway rule 0 shows the server-supplied tip in a dialog instead of opening
                    // the takeaway screen; any other rule opens it.
                    if (CRAccount.getInstance().getRobotInfo().getTakeaway_robot_rule() == 0) {
                        new AlertMsgDialog(getActivity(), true)
                                .title(R.string.dialog_title_common)
                                .content(CRAccount.getInstance().getRobotInfo().getTakeaway_robot_tip())
                                .positiveButtonText(R.string.i_got_it)
                                .clickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                    } else {
                        startActivity(new Intent(getActivity(), AutoTakeOutlActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onLogout(Boolean success) {
        // Only a successful logout changes state. The online flag and stored robot info are
        // cleared, the profile is redrawn offline, and a new QR code is requested straight away so
        // the user lands back on binding. A failed logout leaves everything as it was.
        if (success) {
            showToast("退出成功");
            isWechatOnline = false;
            CRAccount.getInstance().updateRobotInfo(null);
            updateUserProfile(false);
            showBindQrCode();
        }
    }

    @Override
    public void updateWeChatSettings(RobotBean bean, boolean ignoreLogin) {
        Log.d(TAG, "update wechat settings, status = " + (bean == null ? "null" : bean.getStatus()));
        // There are three outcomes. With no bean, or a bean that is not logged in while
        // ignoreLogin is false, the method closes loading, draws offline and requests a QR code.
        // If the bean is not logged in but ignoreLogin is true (the first call, from
        // onActivityCreated), it draws offline and asks the presenter to re-login, leaving the
        // loading dialog for onReLoginResult to close. If logged in, it closes loading, marks the
        // robot online, stores the bean and draws with bean.isOnline().
        if (bean == null || (!bean.isLogin() && !ignoreLogin)) {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            updateUserProfile(false);
            showBindQrCode();
            return;
        }
        if (!bean.isLogin()) {
            updateUserProfile(false);
            if (presenter != null) {
                presenter.requestReLogin();
            }
            return;
        }
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        isWechatOnline = true;
        // The bean is stored before updateUserProfile because that method reads only from
        // CRAccount.
        CRAccount.getInstance().setRobotInfo(bean);
        updateUserProfile(bean.isOnline());
    }

    @Override
    public void updateQrCode(QrCodeResponse response) {
        // Any earlier QR dialog is closed first, so a refresh replaces the dialog rather than
        // stacking another on top.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (response == null) {
            return;
        }
        // A non-zero meta code with a message is treated as fatal: a non-cancelable dialog shows
        // the message, and OK finishes the activity.
        if (response.getMeta() != null && response.getMeta().getCode() != 0
                && StringUtils.isNotEmpty(response.getMeta().getError())) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            AlertMsgDialog dialog = new AlertMsgDialog(activity)
                    .title(R.string.dialog_title_common)
                    .content(response.getMeta().getError())
                    .positiveButtonText(R.string.i_got_it)
                    .canceledOnClickOutside(false)
                    .clickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        }
                    });
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        if (response.getResponse() == null) {
            return;
        }
        String qrCode = response.getResponse().getQr_code();
        String uuid = response.getResponse().getUuid();
        // The dialog shows only when both a QR image and a uuid arrived. The uuid goes to the
        // presenter first so that polling and onWeChatLogin can match against it.
        if (qrCode != null && !TextUtils.isEmpty(uuid)) {
            if (presenter != null) {
                presenter.setUuid(uuid);
            }

            mDialog = new CommonDialog(getActivity());
            // A countdown of 180 is passed to CommonDialog along with the expiry texts. Refresh
            // clears the presenter uuid before asking for a new code, so answers for the old uuid
            // are ignored. Cancel stops the login check and finishes the activity.
            mDialog.setMessage(getString(R.string.tips_robot_login_detail))
                    .setImageUrl(qrCode)
                    .setCountDownInfo(180, R.string.count_down_qrcode_expired, R.string.toast_qrcode_expired)
                    .setTitle("请用微信扫描二维码")
                    .setNegative("取消")
                    .setPositive("刷新二维码")
                    .setSingle(false)
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            if (presenter != null) {
                                presenter.setUuid("");
                                presenter.requestQrCode();
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            mDialog.dismiss();
                            if (presenter != null) {
                                presenter.cancelLoginCheck();
                            }
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });

            mDialog.setCancelable(false);
            mDialog.show();
            // Polling for the scan starts once the dialog is up.
            checkLogin(uuid);
        }
    }

    @Override
    public void onWeChatLogin(String uuid, boolean success) {
        Log.d(TAG, "wechat login, uuid = " + uuid + ", success = " + success);
        // Results for any uuid other than the presenter's current one are stale, for example from
        // before a refresh, and are dropped.
        if (!uuid.equals(presenter.getUuid())) {
            return;
        }
        if (presenter != null) {
            // On success, settings are refetched with ignoreLogin false, so a not-logged-in answer
            // now goes to the QR path instead of another re-login. On failure, the same uuid is
            // polled again after 3000 ms, repeating until a result succeeds or carries a stale
            // uuid.
            if (success) {
                presenter.requestWeChatSettings(false);
                showToast("登录成功");
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } else {
                presenter.checkLoginStatus(uuid, CHECK_LOGIN_STATUS_DELAY);
            }
        }
    }

    @Override
    public void onReLoginResult(boolean success) {
        Log.d(TAG, "wechat offline, re-login result : " + success);
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        // Success draws the profile online and refetches settings with ignoreLogin false; failure
        // falls back to QR binding. Either way, the startup loading dialog ends here.
        if (success) {
            updateUserProfile(true);
            if (presenter != null) {
                presenter.requestWeChatSettings(false);
            }
        } else {
            updateUserProfile(false);
            showBindQrCode();
        }
    }

    @Override
    public void onUpdateBanner(List<ActivityBean> data) {
        // Null or empty data keeps the current banner items rather than clearing them.
        if (data == null || data.size() == 0) {
            return;
        }
        mBannerData.clear();
        mBannerData.addAll(data);
        mBanner.setNewData(mBannerData);
    }

    @Override
    public void onExit(String message) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        // An empty message finishes the activity at once. Otherwise the message is shown in a
        // non-cancelable dialog whose OK finishes the activity.
        if (TextUtils.isEmpty(message)) {
            activity.finish();
            return;
        }
        AlertMsgDialog dialog = new AlertMsgDialog(activity)
                .title(R.string.dialog_title_common)
                .content(message)
                .positiveButtonText(R.string.i_got_it)
                .canceledOnClickOutside(false)
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onQrCodeExpired() {
        showToast(getString(R.string.toast_qrcode_expired));
    }

    @Override
    public void onUpdateProfile(RobotBean bean) {
        // Copies a non-empty nickname into both name fields and a non-empty head URL into both
        // image fields of the stored robot, writes it back, then redraws. A null bean only
        // redraws, as offline. The field changes apply only if CRAccount already holds a robot.
        if (bean != null) {
            Log.d(TAG, "update wechat profile, login, nickname = " + bean.getWx_nickname()
                    + ", head = " + bean.getHead_img_url());
            RobotBean robot = CRAccount.getInstance().getRobotInfo();
            if (robot != null && !TextUtils.isEmpty(bean.getWx_nickname())) {
                robot.setWx_name(bean.getWx_nickname());
                robot.setWx_nickname(bean.getWx_nickname());
            }
            if (robot != null && !TextUtils.isEmpty(bean.getHead_img_url())) {
                robot.setWx_head_image_url(bean.getHead_img_url());
                robot.setHead_img_url(bean.getHead_img_url());
            }
            CRAccount.getInstance().updateRobotInfo(robot);
        } else {
            Log.w(TAG, "update wechat profile failed.");
        }
        updateUserProfile(bean != null && bean.isOnline());
    }

    private void showBindQrCode() {
        if (presenter != null) {
            presenter.requestQrCode();
        }
    }

    private void checkLogin(String uuid) {
        // Polls only for the uuid the presenter currently holds, so a dialog built for an outdated
        // response does not start a second poll.
        if (presenter != null && !TextUtils.isEmpty(uuid) && uuid.equals(presenter.getUuid())) {
            presenter.checkLoginStatus(uuid, CHECK_LOGIN_STATUS_DELAY);
        }
    }

    private void updateBanner() {
    }

    @Override
    public void onPositionClick(View view, int position) {
        // Positions map to items with an offset: 0 maps to item 0, and 1 to size map to item
        // position-1. With 3 items, 0 and 1 both give item 0, 3 gives item 2, and 4 gives none.
        // Items without a scheme are ignored.
        ActivityBean activityBean = null;
        if (position == 0 && position < mBannerData.size()) {
            activityBean = mBannerData.get(position);
        } else if (position > 0 && position < mBannerData.size() + 1) {
            activityBean = mBannerData.get(position - 1);
        }
        if (activityBean != null && !TextUtils.isEmpty(activityBean.getScheme())) {
            IntentHelper.openActivityByScheme(getActivity(), IntentHelper.OpenBean.convertBean(activityBean));
        }
    }
}
