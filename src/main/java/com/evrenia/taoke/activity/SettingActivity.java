/*
 * Settings screen that shows the app version, cache size and account id, and handles taps for
 * clearing the cache, logging out, the agreement and privacy pages, the profile, the push toggle
 * and update checks. Every tap goes through the single onClick switch. The update flow runs in a
 * fixed order. A tap calls the presenter's checkUpdate and shows mLoading. The ISettingView
 * callback checkVerResult then dismisses mLoading and may show mUpdateDialog. Its confirm button
 * calls download, whose listener ends by calling installApk with a Uri built by getUriFromFile.
 * When a step repeats, mLoading, mUpdateDialog and mProgressDialog are each replaced rather than
 * stacked.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.download.DownInfo;
import com.evrenia.taoke.download.DownState;
import com.evrenia.taoke.download.HttpDownManager;
import com.evrenia.taoke.download.ProgressOnNextListener;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.ISettingModel;
import com.evrenia.taoke.model.SettingModelImpl;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.SettingPresenter;
import com.evrenia.taoke.utils.DataCleanManager;
import com.evrenia.taoke.utils.OsUtils;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ISettingView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertProgressDialog;

import java.io.File;
import java.util.List;

public class SettingActivity extends BaseActivity<ISettingModel, ISettingView, SettingPresenter> implements ISettingView, View.OnClickListener {
    private static final String TAG = "SettingActivity";
    private TextView tvCacheSize;
    private View llClearCache;
    private LinearLayout llRid;
    private TextView tvRid;
    /**
     * Counts taps on the version row and is never reset, so the info dialog opens on the third tap
     * and on every tap after it.
     */
    private int mCountClickVersion = 0;
    /**
     * Spinner shown while an update check runs. It is null when none is showing, which is how
     * onClick decides whether to build a new one.
     */
    private ProgressDialog mLoading;
    private Switch switchPush;
    /**
     * Current update prompt. checkVerResult dismisses it before replacing it, so two prompts never
     * show at once.
     */
    private AlertMsgDialog mUpdateDialog;
    /**
     * Download progress dialog. download replaces it, and the listener callbacks close it on
     * success or on error.
     */
    private AlertProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        setStatusBar();
        this.initView();
    }

    private void initView() {
        final TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        String version = PackageUtil.getVersionName(this);
        tvVersion.setText(version);
        findViewById(R.id.ivBack).setOnClickListener(this);
        llClearCache = findViewById(R.id.llClearCache);
        tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
        try {
            // Only the app's internal cache directory is measured. On any failure the label keeps
            // its layout text.
            tvCacheSize.setText(DataCleanManager.getCacheSize(getApplicationContext().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.llClearCache).setOnClickListener(this);
        findViewById(R.id.llLoginOut).setOnClickListener(this);
        findViewById(R.id.app_upgrade).setOnClickListener(this);
        llRid = (LinearLayout) findViewById(R.id.llRid);
        tvRid = (TextView) findViewById(R.id.tvRid);
        UserInfoBean userInfoBean = CRAccount.getInstance().getUserInfo();
        // With a tbk rid the row shows uid, a dash and the rid, so uid 42 and rid 7 give 42-7;
        // without one it shows the uid alone.
        if (StringUtils.isNotEmpty(userInfoBean.getTbk_rid())) {
            tvRid.setText(userInfoBean.getUid() + "-" + userInfoBean.getTbk_rid());
        } else {
            tvRid.setText(userInfoBean.getUid());
        }
        findViewById(R.id.llAgreement).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llUserInfo).setOnClickListener(this);
        findViewById(R.id.llVersion).setOnClickListener(this);
        findViewById(R.id.switchPush).setOnClickListener(this);
        switchPush = (Switch) findViewById(R.id.switchPush);
        // Push is on by default when never saved. The switch tap in onClick writes the same key.
        boolean isPushOpen = PrefUtils.getBoolean(this, "push_switch", true);
        switchPush.setChecked(isPushOpen);
    }

    @Override
    public ISettingModel createModel() {
        return new SettingModelImpl();
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    public ISettingView createView() {
        return this;
    }

    @Override
    public void showToast(String info) {
        // Null messages are dropped, so callers may pass an error text that may be missing.
        if (info != null) {
            ToastUtil.showToast(this, info);
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible check spinner from leaking the window of the
        // destroyed activity.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_upgrade:
                if (presenter != null) {
                    // The check is sent on every tap, but a spinner is built only when none
                    // exists, so a repeat tap while one is up shows no second spinner.
                    presenter.checkUpdate(PackageUtil.getVersionName(this), PackageUtil.getVersionCode(this));
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.dialog_title_common));
                        mLoading.setMessage(getString(R.string.dialog_content_checking));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }
                }
                break;
            case R.id.ivBack:
                this.finish();
                break;
            case R.id.llAgreement:
                IntentHelper.openWebview(this, "http://h5.app.example/apph5/user_agreement.htm", getResources().getString(R.string.title_agreement));
                break;
            case R.id.llClearCache:
                // Asks for confirmation first. Only the non-negative button clears the external
                // and internal caches and then re-reads the size into tvCacheSize.
                new AlertMsgDialog(this).title("提示").content("确定要删除应用缓存吗？").positiveButtonText("确定删除").
                        negativeButtonText(R.string.cancel).canceledOnClickOutside(false).
                        clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    dialog.dismiss();
                                } else {
                                    DataCleanManager.cleanExternalCache(getApplicationContext());
                                    DataCleanManager.cleanCustomCache(getApplicationContext().getCacheDir().getAbsolutePath());
                                    try {
                                        tvCacheSize.setText(DataCleanManager.getCacheSize(getApplicationContext().getCacheDir()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                break;
            case R.id.llLoginOut:
                // The account state is reset before the screen closes.
                CRAccount.getInstance().reset();
                this.finish();
                break;
            case R.id.llPrivacy:
                IntentHelper.openWebview(this, "http://h5.app.example/apph5/private.htm", getResources().getString(R.string.title_privacy));
                break;
            case R.id.llUserInfo:
                Intent intent = new Intent(this, PersonInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.llVersion:
                // The post-increment compares the old count. Taps one and two see 0 and 1, and tap
                // three sees 2, which opens the dialog.
                if (mCountClickVersion++ >= 2) {
                    final String content = "rid: " + CRAccount.getInstance().getRid() + "\nIMEI: " + OsUtils.getDeviceID();
                    new AlertMsgDialog(this).title("信息").content(content).positiveButtonText("复制").
                            canceledOnClickOutside(false).
                            clickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
                                        ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", content);
                                        // copy 文本并写入缓存中
                                        KeywordsManager.getInstance().setContent(content);
                                        ToastUtil.showToast(getApplicationContext(), getString(R.string.copy_success));
                                        dialog.dismiss();
                                    }
                                }
                            }).show();

                }
                break;
            case R.id.switchPush:
                // The switch has already toggled when the click arrives, so isChecked is the new
                // state, and that is what gets saved.
                PrefUtils.saveBoolean(this, "push_switch", switchPush.isChecked());
                break;
        }
    }

    @Override
    public void checkVerResult(final UpdateResponse result) {
        // The check spinner is closed on every outcome and nulled, so the next tap builds a fresh
        // one.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
        // Success requires meta code 0 plus a non-empty full path. Any other answer falls through
        // to the toast branches.
        if (result != null && result.getMeta() != null && result.getMeta().getCode() == 0
                && result.getResponse() != null && !TextUtils.isEmpty(result.getResponse().getFull_path())) { //有新版本
            final String url = result.getResponse().getFull_path();
            // The name is package name, underscore, version code and .apk. Package p with code 12
            // gives p_12.apk, so each version downloads to its own file.
            final String fileName = result.getResponse().getPackage_name() + "_" + result.getResponse().getVersion_code() + ".apk";
            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                mUpdateDialog.dismiss();
            }
            List<UpdateResponse.ResponseBean.ReleaseNotesBean> notes = result.getResponse().getRelease_notes();
            // Only the first release note is shown. A null or empty list gives empty content.
            mUpdateDialog = new AlertMsgDialog(this, true).title(R.string.update_dialog_title).content(notes != null && !notes.isEmpty() ? notes.get(0).getNotes() : "")
                    .positiveButtonText(R.string.update_dialog_upgrade).canceledOnClickOutside(false)
                    .clickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any button dismisses the prompt, but only the confirm button starts
                            // the download.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                download(url, fileName);
                            }
                            dialog.dismiss();
                        }
                    });
            // An is_force of exactly "1" makes the prompt non-cancelable with no ignore button,
            // leaving upgrade as the only choice. Any other value adds an ignore button.
            if ("1".equals(result.getResponse().getIs_force())) {
                mUpdateDialog.setCancelable(false);
            } else {
                mUpdateDialog.negativeButtonText(R.string.ignore);
            }
            mUpdateDialog.show();
        } else if (result != null && result.getMeta() != null) {
            showToast(result.getMeta().getError());
        } else {
            // A null result or a missing meta is treated as already up to date.
            showToast(getString(R.string.app_version_is_latest));
        }
    }

    private void download(String url, final String fileName) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new AlertProgressDialog(this).title(R.string.progress_dialog_title).canceledOnClickOutside(false);
        // The user cannot dismiss the progress dialog. Only onNext or onError in the listener
        // closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        DownInfo downInfo = new DownInfo(url);
        // The file is saved in the external cache directory under the name built in
        // checkVerResult.
        downInfo.setSavePath(new File(getExternalCacheDir(), fileName).getAbsolutePath());
        downInfo.setState(DownState.START);
        ProgressOnNextListener listener = new ProgressOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo downInfo) {
                Log.i(TAG, "download finished... " + downInfo.getSavePath());
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws on Android N and later.
                installApk(getUriFromFile(new File(downInfo.getSavePath()), "com.evrenia.taoke.provider"));
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void updateProgress(long readLength, long countLength) {
                // Multiplying in long before dividing keeps the fraction. For example, 512 of 2048
                // bytes gives 51200 / 2048 = 25 percent.
                mProgressDialog.updateProgress((int) (readLength * 100 / countLength));
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "download error... " + e.getMessage());
                // The failure message is shown to the user. showToast ignores it when it is null.
                showToast(e.getMessage());
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        };
        HttpDownManager.getInstance().startDown(downInfo, listener);
    }

    public void installApk(Uri apkUri) {
        Intent localIntent = new Intent();
        // Hands the APK to the system installer. The read-grant flag lets the installer open a
        // content Uri, and NEW_TASK starts it in its own task.
        localIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        localIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(localIntent);
    }

    /**
     * 获取文件的Uri，解决 Android 7.0 共享链接
     */
    public Uri getUriFromFile(File file, String authority) {
        // Below N a plain file Uri works. From N on, passing a file Uri to another app throws
        // FileUriExposedException, so a FileProvider content Uri is returned instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }

        return FileProvider.getUriForFile(this, authority, file);
    }
}
