/*
 * Shows a header with the user's avatar over a horizontal gradient background, and a back button
 * that finishes the activity. It uses the same auto-follow model and presenter as the other share
 * screen, but initData makes no request and every view callback has an empty body, so any result
 * the presenter delivers is dropped.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.AutoFollowModelImpl;
import com.evrenia.taoke.model.IAutoFollowModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.presenter.AutoFollowPresenter;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IAutoFollowView;
import com.evrenia.taoke.widget.GradientView;

import java.util.List;

public class AutoShareOfficialActivity extends BaseActivity<IAutoFollowModel, IAutoFollowView, AutoFollowPresenter>
        implements IAutoFollowView, View.OnClickListener {
    private static final String TAG = "AutoShareOfficial";
    private GradientView mBackground;
    private ImageView mAvatar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_share_official);
        setStatusBar();
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mBackground = (GradientView) findViewById(R.id.head_line_bg);
        mBackground.setHorizontal(true);
        mAvatar = (ImageView)findViewById(R.id.icon_head);
        // getUserInfo() must be non-null here. The avatar URL is loaded as a bitmap and cropped
        // with a 20-pixel corner radius.
        Glide.with(this).asBitmap().load(CRAccount.getInstance().getUserInfo().getAvatar()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(mAvatar);
        // The Handler is created on the main thread in onCreate, so the gradient is applied on
        // that thread about 100 ms after setup instead of right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackground.setGradient(0xFF4A38F7, 0xFFB165FA);
            }
        }, 100);
    }

    /**
     * Left empty, so this screen never calls the presenter.
     */
    private void initData() {
    }

    @Override
    public IAutoFollowModel createModel() {
        return new AutoFollowModelImpl();
    }

    @Override
    public IAutoFollowView createView() {
        return this;
    }

    @Override
    public AutoFollowPresenter createPresenter() {
        return new AutoFollowPresenter();
    }

    /**
     * Null messages are dropped instead of being passed to ToastUtil.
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
    public void onSpreadResult(CommonResponse result) {

    }

    @Override
    public void onUpdateCircleAuthor(List<FriendCircleListAuthorResponse.ResponseBean> list) {

    }

    @Override
    public void onUpdateOfficialGroup(List<GroupInfoBean> groups) {

    }

    @Override
    public void onUpdateSpreadInfo(SpreadInfoResponse response) {

    }

    @Override
    public void onUpdateFriendsTag(List<WeChatTagBean> list) {

    }

    @Override
    public void onUpdateSettings(List<String> tags) {

    }

    @Override
    public void onSettingSaved(CommonResponse result) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }

    }
}
