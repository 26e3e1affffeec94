/*
 * Auto-reply screen that shows only a back button, the user's avatar with rounded corners and a
 * gradient header. BaseActivity builds its model and presenter from the factory methods below, but
 * this screen starts no requests and shows nothing from the presenter apart from toasts.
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
import com.evrenia.taoke.model.AutoReplyModelImpl;
import com.evrenia.taoke.model.IAutoReplyModel;
import com.evrenia.taoke.presenter.AutoReplyPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IAutoReplyView;
import com.evrenia.taoke.widget.GradientView;

/**
 * 自动回复。
 */
public class AutoReplyActivity extends BaseActivity<IAutoReplyModel, IAutoReplyView, AutoReplyPresenter>
        implements IAutoReplyView, View.OnClickListener {
    private static final String TAG = "AutoReplyActivity";
    private GradientView mBackground;
    private ImageView mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reply);
        setStatusBar();

        initView();
        initData();
    }

    private void initData() {

    }

    @Override
    public void showProgress() {

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mBackground = findViewById(R.id.head_line_bg);
        mBackground.setHorizontal(true);
        mAvatar = findViewById(R.id.icon_head);
        // The avatar is taken from the cached user info, which must already be set, since
        // getUserInfo() is dereferenced right away.
        Glide.with(this)
                .asBitmap()
                .load(CRAccount.getInstance().getUserInfo().getAvatar())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(mAvatar);

        // The gradient is applied after 100 ms through a main-thread Handler, the same way as on
        // the auto-follow screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackground.setGradient(0xff4a38f7, 0xffb165fa);
            }
        }, 100);
    }

    @Override
    public IAutoReplyModel createModel() {
        return new AutoReplyModelImpl();
    }

    @Override
    public AutoReplyPresenter createPresenter() {
        return new AutoReplyPresenter();
    }

    @Override
    public IAutoReplyView createView() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        // A null message is dropped, so presenters can pass a missing error text without a check.
        if (null != msg) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
