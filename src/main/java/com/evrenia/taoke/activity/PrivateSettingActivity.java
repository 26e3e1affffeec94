/*
 * Sends each row click to a different action. Two rows open hosted documents in the in-app
 * webview. One opens this app's system details page, with a toast when no screen can handle it.
 * The withdraw row opens a confirmation dialog, whose positive button resets the first-open flag
 * and finishes every activity in the task's affinity.
 */
package com.evrenia.taoke.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.evrenia.taoke.R;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.widget.AlertMsgDialog;

/**
 * Privacy settings: read the agreement and the privacy policy, open the system page for this
 * app's permissions, or take back the consent given at first launch. Taking it back clears the
 * first-open flag, so the splash asks again on the next start, and closes the app's screens.
 */
public class PrivateSettingActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener {

    /**
     * Kept so a dialog still on screen can be dismissed before a new one replaces it.
     */
    private AlertMsgDialog mWithdrawDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_setting);
        setStatusBar();
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_private_back).setOnClickListener(this);
        findViewById(R.id.tv_private_agreement).setOnClickListener(this);
        findViewById(R.id.tv_private_policy).setOnClickListener(this);
        findViewById(R.id.tv_private_permission).setOnClickListener(this);
        findViewById(R.id.tv_private_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids must match the clickable views registered in initView; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_private_back:
                finish();
                break;
            case R.id.tv_private_agreement:
                IntentHelper.openWebview(this, "http://h5.shop.example/apph5/user_agreement.htm",
                        getResources().getString(R.string.title_agreement));
                break;
            case R.id.tv_private_policy:
                IntentHelper.openWebview(this, "http://h5.shop.example/apph5/private.htm",
                        getResources().getString(R.string.title_privacy));
                break;
            case R.id.tv_private_permission:
                openPermissionSettings();
                break;
            case R.id.tv_private_withdraw:
                showWithdrawDialog();
                break;
            default:
                break;
        }
    }

    private void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" uri naming this app makes the settings screen open on this app's own
        // details.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "无法打开系统设置");
        }
    }

    private void showWithdrawDialog() {
        // Dismissing first keeps two withdraw dialogs from stacking after repeated taps.
        if (mWithdrawDialog != null && mWithdrawDialog.isShowing()) {
            mWithdrawDialog.dismiss();
        }
        mWithdrawDialog = new AlertMsgDialog(this, true)
                .title(R.string.dialog_title_common)
                .content("撤回同意后将退出应用，下次启动时需要重新阅读并同意用户协议和隐私政策后才能继续使用。")
                .positiveButtonText("撤回同意")
                .negativeButtonText(R.string.cancel)
                .canceledOnClickOutside(true)
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before acting, so the dialog is gone whichever button was
                        // pressed.
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Uses the application context, so the flag write and the toast do not
                            // depend on the activity that is about to finish.
                            PrefUtils.saveFirstOpenApp(getApplicationContext(), true);
                            ToastUtil.showToast(getApplicationContext(), "已撤回同意");
                            // Closes this activity and those below it in the task with the same
                            // affinity. The process itself keeps running.
                            finishAffinity();
                        }
                    }
                });
        mWithdrawDialog.show();
    }

    @Override
    public void setTextData(String msg) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showToast(this, error);
        }
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }
}
