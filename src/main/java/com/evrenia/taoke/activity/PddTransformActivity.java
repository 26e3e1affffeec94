/*
 * Rewrites the links in a piece of text into converted links and copies the result. initData takes
 * text from the intent extra "content", then the clipboard, then KeywordsManager, and
 * extractPddUrl keeps the links whose host HostUtils.isPddHost accepts. Each link is sent to the
 * presenter with its index. onTransformResult collects the answers in mNewLinks, and once all of
 * them (or 50) have arrived it substitutes them, colours the output and copies it. mAutoConvert
 * decides whether the transform button copies the output or converts again. checkUidValid sends a
 * user who is not logged in to LoginActivity and sets shouldRequestOnResume, so onResume resends
 * the requests on return.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.ConvertModelImpl;
import com.evrenia.taoke.model.IConvertModel;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.presenter.ConvertPresenter;
import com.evrenia.taoke.utils.HostUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IConvertView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PddTransformActivity extends BaseActivity<IConvertModel, IConvertView, ConvertPresenter> implements IConvertView, View.OnClickListener {
    private static final String TAG = "PddTransformActivity";
    /**
     * Caps the results collected: onTransformResult finishes as soon as this many results have
     * arrived, even if more links were sent.
     */
    private static final int MAX_KEYWORDS_ALLOWED = 50;
    private EditText mOriginal;
    private EditText mConverted;
    private ProgressDialog mLoading;
    /**
     * True only when the text came from the intent and held links; any edit clears it. While true,
     * the transform button copies the converted text instead of converting again.
     */
    private boolean mAutoConvert;
    private TextView mTransform;
    /**
     * Set when checkUidValid opens the login screen; onResume uses it once to resend the pending
     * requests.
     */
    private boolean shouldRequestOnResume;
    private List<String> mPddLinks;
    /**
     * Maps each original link to its converted link, or to an empty value on failure; its size is
     * the count of results received so far.
     */
    private Map<String, String> mNewLinks = new HashMap<>();
    private TextView tvHint;
    private AlertMsgDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_transform);
        setClipboardWatcherEnabled(false);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so they do not outlive the activity's
        // window.
        dismissLoadingDialog();
        dismissDialogIfShowing();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the requests go out, so later resumes do not send them again.
        // Requests are resent only when auto-convert was active.
        if (shouldRequestOnResume && CRAccount.getInstance().isValid()) {
            shouldRequestOnResume = false;
            if (presenter != null && mAutoConvert) {
                if (mPddLinks != null && mPddLinks.size() > 0) {
                    for (int i = 0; i < mPddLinks.size(); i++) {
                        // The index i lets onTransformResult match each answer back to its
                        // original link in mPddLinks.
                        presenter.requestTransform(mPddLinks.get(i), i, LiteItemBean.BeanType.PINDUODUO);
                    }
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.pdd_words_transform));
                        mLoading.setMessage(getString(R.string.dialog_content_transform));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    } else {
                        if (!mLoading.isShowing()) {
                            mLoading.show();
                        }
                    }
                    // The button reads "copy" because mAutoConvert is still true, so the next tap
                    // copies the converted text.
                    mTransform.setText(R.string.copy);
                }
            }
        }
    }

    private void dismissDialogIfShowing() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String content = null;
        if (intent != null) {
            content = intent.getStringExtra("content");
        }
        // Only text from the intent turns on auto-convert. Text from the clipboard or
        // KeywordsManager just fills the field and waits for the user.
        if (TextUtils.isEmpty(content)) {
            content = ClipboardHelper.getInstance(this).getClipText(this);
        } else {
            mAutoConvert = true;
        }
        if (TextUtils.isEmpty(content)) {
            content = KeywordsManager.getInstance().getKeywords();
        }

        mPddLinks = extractPddUrl(content);
        if (mPddLinks.size() == 0) {
            mAutoConvert = false;
        }

        // The text is filled in only when it holds links. The watcher is added after setText, so
        // this first fill does not clear mAutoConvert.
        if (mPddLinks.size() > 0) {
            mOriginal.setText(content);
            mOriginal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit makes the converted output stale, so auto-convert is turned off and
                    // the button goes back to its transform label.
                    mAutoConvert = false;
                    mTransform.setText(R.string.btn_tao_words_transform);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // checkUidValid may open the login screen and set shouldRequestOnResume; in that case
            // nothing is sent here and onResume sends the requests later.
            if (mAutoConvert && checkUidValid() && presenter != null) {
                if (mPddLinks != null && mPddLinks.size() > 0) {
                    for (int i = 0; i < mPddLinks.size(); i++) {
                        presenter.requestTransform(mPddLinks.get(i), i, LiteItemBean.BeanType.PINDUODUO);
                    }
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.pdd_words_transform));
                        mLoading.setMessage(getString(R.string.dialog_content_transform));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }
                    mTransform.setText(R.string.copy);
                }
            }
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mTransform = findViewById(R.id.transform);
        mTransform.setOnClickListener(this);
        TextView tvCheck = findViewById(R.id.check);
        tvCheck.setOnClickListener(this);
        mOriginal = findViewById(R.id.pdd_words_origin);
        mConverted = findViewById(R.id.pdd_words_me);

        tvHint = findViewById(R.id.tvHint);
        tvHint.setText(Html.fromHtml(getString(R.string.pdd_transform_hint)));
        findViewById(R.id.tvCleanText).setOnClickListener(this);
    }

    @Override
    public IConvertModel createModel() {
        return new ConvertModelImpl();
    }

    @Override
    public ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check:
                dismissDialogIfShowing();
                // Indexes are taken on the trimmed text, which is also what is set back into the
                // field, so the blue spans line up. indexOf marks only the first place each link
                // occurs.
                String source = mOriginal.getText().toString().trim();
                List<String> links = extractPddUrl(source);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(source);
                for (String link : links) {
                    ForegroundColorSpan sp = new ForegroundColorSpan(Color.BLUE);
                    int startIndex = source.indexOf(link);
                    if (startIndex != -1) {
                        sb.setSpan(sp, startIndex, startIndex + link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                // The dialog lists each found link on its own line, or shows a "not found" message
                // when the list is empty.
                String result = "";
                if (links.isEmpty()) {
                    result = "未检测到拼多多链接";
                } else {
                    for (String link : links) {
                        result += (link + "\r\n");
                    }
                }
                mOriginal.setText(sb);
                mDialog = new AlertMsgDialog(this)
                        .title(String.format(Locale.getDefault(), "检测到%d个拼多多链接", links.size()))
                        .content(result)
                        .positiveButtonText(android.R.string.ok)
                        .canceledOnClickOutside(false)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                mDialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.transform:
                hideKeyboard();
                if (!checkUidValid()) {
                    return;
                }
                // In auto-convert mode the text already in the output field is copied to the
                // clipboard and saved to KeywordsManager; no new request is made.
                if (mAutoConvert) {
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mConverted.getText().toString());
                    KeywordsManager.getInstance().setContent(mConverted.getText().toString());
                    showToast(getString(R.string.copy_success));
                } else {
                    // Old results are cleared so the completion count in onTransformResult starts
                    // from zero, and the links are taken again from the current text.
                    mNewLinks.clear();
                    mPddLinks = extractPddUrl(mOriginal.getText().toString().trim());
                    // Text with no links returns quietly, with no request and no loading dialog.
                    if (mPddLinks.size() == 0) {
                        return;
                    }
                    if (presenter != null) {
                        for (int i = 0; i < mPddLinks.size(); i++) {
                            presenter.requestTransform(mPddLinks.get(i), i, LiteItemBean.BeanType.PINDUODUO);
                        }
                    }
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.pdd_words_transform));
                        mLoading.setMessage(getString(R.string.dialog_content_transform));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }
                }
                break;
            case R.id.tvCleanText:
                mOriginal.setText("");
                break;
        }
    }

    private List<String> extractPddUrl(String s) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            return list;
        }
        Pattern p = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher m = p.matcher(s);
        int i = 0;
        // find(i) resets the matcher and searches from index i; setting i to the previous end
        // walks through the string one match after another.
        while (m.find(i)) {
            String link = s.substring(m.start(), m.end());
            String host = Uri.parse(link).getHost();
            if (HostUtils.isPddHost(host)) {
                if (!list.contains(link)) {
                    list.add(link);
                }
            }
            i = m.end();
        }
        return list;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && mOriginal != null) {
            inputMethodManager.hideSoftInputFromWindow(mOriginal.getWindowToken(), 0);
        }
    }

    /**
     * The position is the index passed to requestTransform, so it points into mPddLinks as it was
     * when the requests were sent. Empty results are stored too, so they still count toward
     * completion.
     */
    @Override
    public void onTransformResult(String link, LiteItemBean.BeanType type, int position) {
        mNewLinks.put(mPddLinks.get(position), link);
        // Completion happens when every link has a result or 50 have arrived. For three links,
        // only the third callback goes past this check.
        if ((mPddLinks != null && mNewLinks.size() == mPddLinks.size()) || mNewLinks.size() == MAX_KEYWORDS_ALLOWED) {
            dismissLoadingDialog();
            // Replacements are applied to the current input text; links with an empty result are
            // left unchanged.
            String result = mOriginal.getText().toString();
            for (String key : mNewLinks.keySet()) {
                String value = mNewLinks.get(key);
                if (!TextUtils.isEmpty(value)) {
                    result = result.replace(key, value);
                }
            }
            boolean failed = false;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(result);
            // Failed links are marked red at their first place in the result, where they still
            // appear unchanged. Converted links are marked green at the first place their new
            // value appears.
            for (String link1 : mPddLinks) {
                String value = mNewLinks.get(link1);
                if (TextUtils.isEmpty(value)) {
                    failed = true;
                    ForegroundColorSpan sp = new ForegroundColorSpan(Color.RED);
                    int startIndex = result.indexOf(link1);
                    if (startIndex != -1) {
                        sb.setSpan(sp, startIndex, startIndex + link1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                } else {
                    ForegroundColorSpan sp = new ForegroundColorSpan(0xFF339900);
                    int startIndex = result.indexOf(value);
                    if (startIndex != -1) {
                        sb.setSpan(sp, startIndex, startIndex + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            mConverted.setText(sb);
            ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), result);
            KeywordsManager.getInstance().setContent(result);
            // The toast reports partial success if any link got an empty result, and full success
            // otherwise.
            if (mNewLinks.size() == 0) {
                showToast(getString(R.string.toast_transform_failed));
            } else if (failed) {
                showToast(getString(R.string.toast_transform_partial_success));
            } else {
                showToast(getString(R.string.toast_transform_success));
            }
        }
    }

    /**
     * Returns false when the account is not valid. In that case it also closes any loading dialog,
     * opens LoginActivity and sets the flag that makes onResume retry; callers stop on false.
     */
    private boolean checkUidValid() {
        if (!CRAccount.getInstance().isValid()) {
            dismissLoadingDialog();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            shouldRequestOnResume = true;
            return false;
        }
        return true;
    }

    private void startOAuthActivity() {
        Intent intent = new Intent(this, OauthActivity.class);
        startActivity(intent);
    }

    /**
     * mLoading is reset to null only after a dismiss, so the next conversion that checks for null
     * builds a fresh dialog.
     */
    private void dismissLoadingDialog() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public IConvertView createView() {
        return this;
    }
}
