/*
 * Runs the launch screen: onCreate builds the views, asks the presenter for ad info or skips it,
 * and queues a delayed MSG_SHOW_MAIN_UI on mHandler. When that message arrives or the skip view is
 * tapped, showMainActivity either asks a first-time user to accept the user protocol or goes
 * straight on. gotoMainActivity then starts MainActivity plus any deep-link target and finishes
 * this screen. mHandler carries both the launch message and the countdown ticks, so every path
 * that leaves early removes both message types first.
 */
package com.evrenia.taoke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.tencent.smtt.sdk.QbSdk;
import com.evrenia.taoke.R;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.AdModel;
import com.evrenia.taoke.model.AdModelImpl;
import com.evrenia.taoke.model.bean.AdBean;
import com.evrenia.taoke.presenter.AdPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.AdView;
import com.evrenia.taoke.widget.AlertUserProtocolDialog;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity<AdModel, AdView, AdPresenter> implements AdView, View.OnClickListener {

    private static final String TAG = "SplashActivity";

    private AdBean mAdInfo;

    private ImageView mLogo;
    private LinearLayout mSkip;
    private TextView mTimer;

    /**
     * Message codes for mHandler: one leaves the splash screen, the other counts the timer down by
     * one second.
     */
    private static final int MSG_SHOW_MAIN_UI = 0x10;
    private static final int MSG_TIMER_TICK = 0x11;
    /**
     * Passed to sendMessageDelayed as a millisecond delay, so the automatic launch fires 2 ms
     * after initCounter.
     */
    private static final int COUNTER_TIME_OUT = 2;
    /**
     * Seconds left on the countdown shown in mTimer; each tick lowers it by one.
     */
    private int mAdDuration;

    private static final int REQ_PERMISSION_CODE = 256;

    private String[] mPermissions = new String[]{"android.permission.READ_PHONE_STATE"};

    /**
     * Callback runs on the thread that created the activity, so ticks may update mTimer directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MAIN_UI:
                    showMainActivity();
                    return true;
                // With mAdDuration at 3, a tick sets it to 2, shows "2" and queues the next tick
                // one second later; at 1 the tick sets it to 0 and launches instead of
                // rescheduling.
                case MSG_TIMER_TICK:
                    mAdDuration--;
                    if (mAdDuration > 0) {
                        mTimer.setText(String.valueOf(mAdDuration));
                        Message message = mHandler.obtainMessage(MSG_TIMER_TICK);
                        mHandler.sendMessageDelayed(message, 1000);
                    } else {
                        showMainActivity();
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Gate before leaving: on first open the protocol dialog must be accepted, otherwise the main
     * UI opens at once.
     */
    private void showMainActivity() {
        if (PrefUtils.isFirstOpenApp(getApplicationContext())) {
            AlertUserProtocolDialog dialog = new AlertUserProtocolDialog(SplashActivity.this).title("温馨提示")
                    .positiveButtonText("同意").negativeButtonText("不同意")
                    .clickListener(new AlertUserProtocolDialog.OnDialogInputListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, String string) {
                            // Only agreement clears the first-open flag, so a user who declines
                            // closes the app and sees the dialog again on the next launch.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                PrefUtils.saveFirstOpenApp(getApplicationContext(), false);
                                gotoMainActivity();
                                dialog.dismiss();
                            } else {
                                finish();
                            }
                        }
                    });
            // Touching outside cannot dismiss the dialog, so the user must choose a button.
            dialog.canceledOnClickOutside(false);
            dialog.show();
        } else {
            gotoMainActivity();
        }
    }

    /**
     * Starts the main screen plus an optional deep-link screen as one stack, so Back from the
     * deep-link target returns to MainActivity.
     */
    private void gotoMainActivity() {
        initX5Webview();
        Uri deepLinkedUri = getIntent().getData();
        ArrayList<Intent> actions = new ArrayList<>();
        actions.add(new Intent(SplashActivity.this, MainActivity.class));
        // A deep link is followed only when IntentHelper can turn it into an intent; otherwise
        // only MainActivity starts.
        if (deepLinkedUri != null) {
            Intent intent = IntentHelper.obtainIntent(SplashActivity.this, deepLinkedUri);
            if (intent != null) {
                actions.add(intent);
            }
        }
        startActivities(actions.toArray(new Intent[actions.size()]));
        // Finishing waits 500 ms after the new activities are started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On a fresh install the guide screen is started before the rest of the setup runs.
        if (PrefUtils.isFirstInstall(this)) {
            startActivity(new Intent(this, UserGuideActivity.class));
        }
        // initView must run before the counter is queued, because the handler and skip path use
        // mTimer and mSkip.
        initView();
        initData();

        initCounter();

        setClipboardWatcherEnabled(false);

        showUserProtocolDialog();
    }

    /**
     * Requests any listed permission not yet granted and returns false; below Android M, or when
     * all are granted, it returns true without asking.
     */
    private boolean checkPermissionStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unauthed = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    unauthed.add(permission);
                }
            }

            if (unauthed.size() > 0) {
                // toArray fills the given one-element array or allocates a larger one when more
                // permissions are missing.
                ActivityCompat.requestPermissions(this, unauthed.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If any result is denied, both pending messages are removed; in either case the launch
        // message is queued again. An empty result array counts as granted.
        if (requestCode == REQ_PERMISSION_CODE) {
            boolean granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (!granted) {
                mHandler.removeMessages(MSG_SHOW_MAIN_UI);
                mHandler.removeMessages(MSG_TIMER_TICK);
            }
            initCounter();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Clearing both messages stops a queued launch or tick from running after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_TIMER_TICK);
        mHandler.removeMessages(MSG_SHOW_MAIN_UI);
        super.onDestroy();
    }

    /**
     * Ad info is fetched only when a presenter exists and the preferences say a request is due;
     * otherwise the stored ad is shown.
     */
    private void initData() {
        if (presenter != null && PrefUtils.isNeedRequest(this)) {
            presenter.fetchAdvertisingInfo();
        } else {
            showAdvertising();
        }
    }

    private void initCounter() {
        Message message = mHandler.obtainMessage(MSG_SHOW_MAIN_UI);
        mHandler.sendMessageDelayed(message, COUNTER_TIME_OUT);
    }

    private void initView() {
        mLogo = findViewById(R.id.app_logo);
        mSkip = findViewById(R.id.skip);
        mSkip.setOnClickListener(this);
        mTimer = findViewById(R.id.timer);
        mSkip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public AdModel createModel() {
        return new AdModelImpl();
    }

    @Override
    public AdView createView() {
        return this;
    }

    @Override
    public AdPresenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void showAdvertising() {

    }

    /**
     * Ads count as enabled only after setAdBean has stored a non-null bean whose enable flag is
     * set.
     */
    public boolean isAdEnabled() {
        return mAdInfo != null && mAdInfo.isEnable();
    }

    /**
     * A null bean clears mAdInfo and does nothing else; a bean whose version is not the latest
     * stored one triggers a second fetch, otherwise the ad is shown.
     */
    @Override
    public void setAdBean(AdBean bean) {
        mAdInfo = bean;
        if (bean != null) {
            if (!PrefUtils.isLatestVersion(this, bean.getVersion()) && presenter != null) {
                presenter.fetchAdvertising();
            } else {
                showAdvertising();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_logo:
                String ttarget = PrefUtils.getTtarget(this);
                if (!TextUtils.isEmpty(ttarget)) {
                    // to do check operation
                }
                break;
            // Removes the queued launch and ticks first so that only this tap opens the next
            // screen.
            case R.id.skip:
                mHandler.removeMessages(MSG_TIMER_TICK);
                mHandler.removeMessages(MSG_SHOW_MAIN_UI);
                showMainActivity();
                break;
        }
    }

    /**
     * Above API 28 the SDK is told to use the system WebView before its environment is
     * initialized; the callbacks only log.
     */
    private void initX5Webview() {
        if (Build.VERSION.SDK_INT > 28) {
            QbSdk.forceSysWebView();
        }
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "onCoreInitFinished()");
            }

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                Log.i(TAG, "result : " + isSuccess);
            }
        });
    }

    private void showUserProtocolDialog() {
    }
}
