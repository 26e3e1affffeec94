/*
 * Turns a long link typed by the user into a short one, trying a fixed list of conversion servers
 * one after another until one returns a usable result. A tap on the convert button validates the
 * input, asks the presenter for a conversion and opens a progress dialog. The presenter reports
 * back through onConvertResult, which either accepts the result or requests the next server by
 * index. mLoading is shared by the click handler, the result callback and onDestroy, and each of
 * them dismisses and clears it when the attempt ends.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrenia.taoke.R;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.IUrlConvertModel;
import com.evrenia.taoke.model.UrlConvertModelImpl;
import com.evrenia.taoke.presenter.UrlConvertPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IUrlConvertView;

public class UrlConvertActivity extends BaseActivity<IUrlConvertModel, IUrlConvertView, UrlConvertPresenter> implements IUrlConvertView, View.OnClickListener {

    private static final String TAG = "UrlConvertActivity";
    private EditText mOriginal;
    private EditText mShortUrl;
    /**
     * Server URL templates in the order they are tried; the index passed back to onConvertResult
     * selects the entry, and the last index decides when to give up.
     */
    private String[] mServers = new String[]{
            "http://shortlink-one.example/sina_short.php?data=%s",
            "http://shortlink-two.example/short_tcn.php?url=%s",
            "http://shortlink-three.example/get_url.php?link=%s",
    };
    /**
     * Single progress dialog for the current conversion; null when none is held.
     */
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_convert);
        setStatusBar();

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
        super.onDestroy();
    }

    private void initData() {
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.convert).setOnClickListener(this);

        mOriginal = findViewById(R.id.origin_url);
        mShortUrl = findViewById(R.id.short_url);
    }

    @Override
    public UrlConvertPresenter createPresenter() {
        return new UrlConvertPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        if (message == null) {
            return;
        }
        ToastUtil.showToast(this, message);

    }

    @Override
    public IUrlConvertView createView() {
        return this;
    }

    @Override
    public IUrlConvertModel createModel() {
        return new UrlConvertModelImpl();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.convert) {
            hideKeyboard();

            if (!isValid(mOriginal.getText().toString())) {
                showToast(getString(R.string.toast_url_unsupported));
                return;
            }

            if(presenter != null) {
                presenter.requestConvertExt(mOriginal.getText().toString());
            }

            // A dialog is built only while mLoading is null, so repeated taps during a conversion
            // do not stack dialogs.
            if (mLoading == null) {
                mLoading = new ProgressDialog(this);
                mLoading.setTitle(getString(R.string.shorturl_dialog_title_transform));
                mLoading.setMessage(getString(R.string.dialog_content_transform));
                mLoading.setCancelable(true);
                mLoading.setCanceledOnTouchOutside(false);
                mLoading.show();
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && mOriginal != null) {
            inputMethodManager.hideSoftInputFromWindow(mOriginal.getWindowToken(), 0);
        }
    }

    private boolean isValid(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void onConvertResult(String oldUrl, int server, String newUrl) {
        // A result counts as failed when it is null or does not begin with "http" after trimming
        // surrounding spaces.
        if (newUrl == null || !newUrl.trim().startsWith("http")) {
            // With three servers the last index is 2: a failure from server 0 moves on to 1, a
            // failure from 1 moves on to 2, and a failure from 2 ends the attempt with a toast.
            if(server >= mServers.length - 1) {
                //所有服务器均转换失败
                if (mLoading != null) {
                    mLoading.dismiss();
                    mLoading = null;
                }
                showToast(getString(R.string.toast_transform_failed));
            } else {
                if(presenter != null) {
                    // The retry reads the current text field rather than oldUrl, paired with the
                    // next index and that index's template.
                    presenter.requestConvert(mOriginal.getText().toString(), server + 1, mServers[server + 1]);
                }
            }
        } else {
            //转换成功
            mShortUrl.setText(newUrl);
            // The short link is shown, copied to the clipboard and handed to KeywordsManager
            // before the dialog is closed.
            ClipboardHelper.getInstance(UrlConvertActivity.this).copyText(getString(R.string.item_detail_share), newUrl);
            KeywordsManager.getInstance().setContent(newUrl);

            showToast(getString(R.string.toast_convert_success));

            if (mLoading != null) {
                mLoading.dismiss();
                mLoading = null;
            }
        }


    }
}
