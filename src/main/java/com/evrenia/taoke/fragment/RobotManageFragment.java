/*
 * Shows the current robot's WeChat profile (avatar, nickname and ID) read from the CRAccount
 * singleton, and offers two underlined actions: copying the ID and logging out. Views are bound in
 * onCreateView and filled in onActivityCreated, so the layout must exist before the account data
 * is read. A copy click writes the wxid to the clipboard and to KeywordsManager. A logout click
 * goes through the presenter, which reports back through onLogout; on success the robot info is
 * cleared.
 */
package com.evrenia.taoke.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.IRobotManageModel;
import com.evrenia.taoke.model.RobotManageModelImpl;
import com.evrenia.taoke.presenter.RobotManagePresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IRobotManageView;
import com.evrenia.taoke.widget.GradientView;

public class RobotManageFragment extends BaseFragment<IRobotManageModel, IRobotManageView, RobotManagePresenter>
        implements IRobotManageView, View.OnClickListener {

    private static final String TAG = "RobotManage";
    private GradientView mBackground;
    /**
     * Assigned in onCreateView, then read by onActivityCreated and onClick, which both run after
     * the view exists.
     */
    private TextView mNickName, mWeChatId, mCopyId, mLogout;
    private ImageView mAvatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robot_manage, container, false);
        //背景
        mBackground = (GradientView) view.findViewById(R.id.head_line_bg);
        // Set on the view here; the colours are only applied later, in onActivityCreated.
        mBackground.setHorizontal(true);
        //头像
        mAvatar = (ImageView) view.findViewById(R.id.icon_head);
        //昵称
        mNickName = (TextView) view.findViewById(R.id.nick_name);
        //微信ID
        mWeChatId = (TextView) view.findViewById(R.id.wechat_id);
        //复制微信
        mCopyId = (TextView) view.findViewById(R.id.copy_id);
        // Paint.setFlags replaces every existing flag with the underline flag, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        mCopyId.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCopyId.getPaint().setAntiAlias(true);
        // Both clickable labels share this fragment as their listener; onClick tells them apart by
        // view id.
        mCopyId.setOnClickListener(this);
        //登出
        mLogout = (TextView) view.findViewById(R.id.logout);
        mLogout.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLogout.getPaint().setAntiAlias(true);
        mLogout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取头像
        String url = CRAccount.getInstance().getRobotInfo() == null ? null : CRAccount.getInstance().getRobotInfo().getWx_head_image_url();
        Glide.with(this)
                .asBitmap()
                .load(TextUtils.isEmpty(url) ? CRAccount.getInstance().getUserInfo().getAvatar() : url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(mAvatar);
        // 背景渐变色
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackground.setGradient(0xff4a38f7, 0xffb165fa);
            }
        }, 100);
        // 获取昵称
        if (CRAccount.getInstance().getRobotInfo() != null && !TextUtils.isEmpty(CRAccount.getInstance().getRobotInfo().getWx_name())) {
            mNickName.setText(CRAccount.getInstance().getRobotInfo().getWx_name());
        }
        // 获取微信号
        if (CRAccount.getInstance().getRobotInfo() != null && !TextUtils.isEmpty(CRAccount.getInstance().getRobotInfo().getWxid())) {
            // The ID is inserted into the fixed prefix; for a wxid of "abc" the label ends in
            // "abc".
            mWeChatId.setText(String.format("微信ID：%s", CRAccount.getInstance().getRobotInfo().getWxid()));
        }
    }

    @Override
    public IRobotManageModel createModel() {
        return new RobotManageModelImpl();
    }

    @Override
    public RobotManagePresenter createPresenter() {
        return new RobotManagePresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String tip) {
        // Null tips are dropped instead of reaching ToastUtil.
        if (tip != null) {
            ToastUtil.showToast(getActivity(), tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Copy does nothing, with no toast, when there is no robot or its wxid is empty.
        if (v.getId() == R.id.copy_id) {
            if (CRAccount.getInstance().getRobotInfo() == null || TextUtils.isEmpty(CRAccount.getInstance().getRobotInfo().getWxid())) {
                return;
            }
            // The same wxid also goes to KeywordsManager.setContent, and the success toast is
            // shown only after both calls.
            ClipboardHelper.getInstance(getActivity()).copyText("wxid", CRAccount.getInstance().getRobotInfo().getWxid());
            KeywordsManager.getInstance().setContent(CRAccount.getInstance().getRobotInfo().getWxid());
            showToast(getString(R.string.toast_copy_complete));
        } else if (v.getId() == R.id.logout) {
            // A logout click is ignored if no presenter exists.
            if (null != presenter) {
                presenter.requestLogout();
            }
        }
    }

    /**
     * Called by the presenter with the logout result. A failed logout shows nothing and keeps the
     * robot info.
     */
    @Override
    public void onLogout(boolean success) {
        if (success) {
            // 清空当前机器人
            showToast("退出成功");
            // Clearing the robot means the next onActivityCreated loads the user avatar and leaves
            // the nickname and ID text as laid out.
            CRAccount.getInstance().updateRobotInfo(null);
        }
    }

    @Override
    public IRobotManageView createView() {
        return this;
    }
}
