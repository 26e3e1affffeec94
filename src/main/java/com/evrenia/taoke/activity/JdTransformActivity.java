/*
 * Converts the JD product links in a block of text: it finds the http and https URLs whose host
 * HostUtils accepts, asks ConvertPresenter to convert each one along with its index, and once
 * every link has a result or 50 have arrived, puts the converted links into the text, colors
 * successes green and failures red, and copies the result to the clipboard. Input comes from the
 * "content" extra, else the clipboard, else the last saved keywords; text passed in by another
 * screen is converted without a tap. If CRAccount is not valid, LoginActivity is opened and a flag
 * makes onResume send the requests after login. mJdLinks, mNewLinks and mLoading are shared
 * between the button handlers and the result callback, which matches each result to its link by
 * index.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class JdTransformActivity extends BaseActivity<IConvertModel, IConvertView, ConvertPresenter> implements IConvertView, View.OnClickListener {
    private static final String TAG = JdTransformActivity.class.getSimpleName();
    private EditText mOriginal;
    private EditText mConverted;
    /**
     * URLs from extractJingdongUrl in first-seen order without duplicates; request indexes point
     * into this list, so it has to stay unchanged while results are pending.
     */
    private List<String> mJdLinks;
    //识别到的京东商品的新链接
    private Map<String, String> mNewLinks = new HashMap<>();
    /**
     * Results stop being awaited once this many have arrived, even if more links were sent.
     */
    private static final int MAX_KEYWORDS_ALLOWED = 50;
    private TextView mTransform;
    /**
     * Set when checkUidValid sends the user to login; onResume clears it and resumes the
     * conversion if the account is then valid.
     */
    private boolean shouldRequestOnResume;
    private ProgressDialog mLoading;
    //内容由其它activity传入时自动开始转链
    private boolean mAutoConvert;
    /**
     * The link check dialog; the old one is dismissed before a new one is built, and in onDestroy.
     */
    private AlertMsgDialog mDialog;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_transform);
        setClipboardWatcherEnabled(false);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        dismissDialogIfShowing();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs at most once per login redirect, because the flag is cleared before any request is
        // sent.
        if (shouldRequestOnResume && CRAccount.getInstance().isValid()) {
            shouldRequestOnResume = false;
            //登录成功后自动进行转链操作
            if (presenter != null && mAutoConvert) {
                if (mJdLinks != null && mJdLinks.size() > 0) {
                    for (int i = 0; i < mJdLinks.size(); i++) {
                        presenter.requestTransform(mJdLinks.get(i), i, LiteItemBean.BeanType.JINGDONG);
                    }
                    // Reuses an existing loading dialog and only shows it again if it is hidden.
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.jd_words_transform));
                        mLoading.setMessage(getString(R.string.dialog_content_transform));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }else if(!mLoading.isShowing()){
                        mLoading.show();
                    }
                    // Switches the button to copy mode: while mAutoConvert stays true, the next
                    // tap copies mConverted instead of converting again.
                    mTransform.setText(R.string.copy);
                }
            }
        }
    }
    private void dismissDialogIfShowing(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    private void initData() {
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("content");
        }
        if (TextUtils.isEmpty(url)) {
            url = ClipboardHelper.getInstance(this).getClipText(this);
        } else {
            //由其它界面传入内容时自动转链，无需用户手动确认
            mAutoConvert = true;
        }
        //从剪贴版中获取不到,就读取上次最后一条被转换的文字
        if (TextUtils.isEmpty(url)) {
            url = KeywordsManager.getInstance().getKeywords();
        }
        // The watcher is attached only when links are found, and after setText, so loading the
        // text does not itself reset mAutoConvert.
        mJdLinks = extractJingdongUrl(url);
        if (mJdLinks.size() > 0) {
            mOriginal.setText(url);
            mOriginal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit leaves copy mode, so the next tap on the button converts the edited
                    // text.
                    mAutoConvert = false;
                    // 待转换文本发生变化，恢复初始转换状态
                    mTransform.setText(R.string.btn_tao_words_transform);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // If the account is not valid, checkUidValid opens login and sets
            // shouldRequestOnResume, so onResume sends these same requests later.
            if (mAutoConvert && checkUidValid() && presenter != null) {
                if (mJdLinks != null && mJdLinks.size() > 0) {
                    for (int i = 0; i < mJdLinks.size(); i++) {
                        presenter.requestTransform(mJdLinks.get(i), i, LiteItemBean.BeanType.JINGDONG);
                    }
                    if (mLoading == null) {
                        mLoading = new ProgressDialog(this);
                        mLoading.setTitle(getString(R.string.jd_words_transform));
                        mLoading.setMessage(getString(R.string.dialog_content_transform));
                        mLoading.setCancelable(true);
                        mLoading.setCanceledOnTouchOutside(false);
                        mLoading.show();
                    }
                    mTransform.setText(R.string.copy);
                }
            }
        } else {
            // With no JD links there is nothing to convert, so text passed in does not enter copy
            // mode and the text box stays unfilled.
            mAutoConvert = false;
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mTransform = (TextView) findViewById(R.id.transform);
        mTransform.setOnClickListener(this);
        TextView check = (TextView) findViewById(R.id.check);
        check.setOnClickListener(this);

        mOriginal = (EditText) findViewById(R.id.jd_words_origin);
        mConverted = (EditText) findViewById(R.id.jd_words_me);
        tvHint = (TextView) findViewById(R.id.tvHint);
        tvHint.setText(Html.fromHtml(getString(R.string.jingdong_transform_hint)));
        findViewById(R.id.tvCleanText).setOnClickListener(this);
    }

    @Override
    public IConvertModel createModel() {
        return new ConvertModelImpl();
    }

    @Override
    public IConvertView createView() {
        return this;
    }

    @Override
    public ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }


    @Override
    public void showToast(String toast) {
        // Null messages are ignored rather than shown.
        if (toast != null) {
            ToastUtil.showToast(this, toast);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.check:
                dismissDialogIfShowing();
                // Colors each found link blue in the text and lists the links in a dialog whose
                // title gives the count; for example two links give a count of 2 and a two-line
                // body.
                String url = mOriginal.getText().toString().trim();
                List<String> links = extractJingdongUrl(url);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(url);
                for(String link : links){
                    ForegroundColorSpan blue = new ForegroundColorSpan(Color.BLUE);
                    // indexOf finds only the first occurrence, so a link that appears twice is
                    // colored once.
                    int start = url.indexOf(link);
                    if(start != -1){
                        builder.setSpan(blue, start, start+link.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
                String content = "";
                if(links.isEmpty()){
                    content = "未检测到京东链接";
                }else{
                    for(String link : links){
                        content +=link +"\r\n";
                    }
                }
                // If initData attached the watcher, this setText fires it and leaves copy mode.
                mOriginal.setText(builder);
                mDialog = new AlertMsgDialog(this).title(String.format(Locale.getDefault(),"检测到%d个京东链接",links.size())).content(content).positiveButtonText(android.R.string.ok).canceledOnClickOutside(false).clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mDialog.show();
                break;
            case R.id.transform:
                hideKeyboard();
                //跳转登录界面
                if (!checkUidValid()) {
                    return;
                }
                // In copy mode the tap copies the converted text and saves it as the last keywords
                // instead of converting.
                if (mAutoConvert) {
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mConverted.getText().toString());
                    KeywordsManager.getInstance().setContent(mConverted.getText().toString());
                    showToast(getString(R.string.copy_success));
                    return;
                }
                // Clearing old results makes the completion count in onTransformResult start from
                // zero for this run.
                mNewLinks.clear();
                String original = mOriginal.getText().toString().trim();
                mJdLinks = extractJingdongUrl(original);
                if (mJdLinks.size() == 0) {
                    return;
                }
                if (presenter != null) {
                    for (int i = 0; i < mJdLinks.size(); i++) {
                        presenter.requestTransform(mJdLinks.get(i), i, LiteItemBean.BeanType.JINGDONG);
                    }
                }
                // dismissLoadingDialog nulls the field, so after a finished run this builds a
                // fresh dialog.
                if (mLoading == null) {
                    mLoading = new ProgressDialog(this);
                    mLoading.setTitle(getString(R.string.jd_words_transform));
                    mLoading.setMessage(getString(R.string.dialog_content_transform));
                    mLoading.setCancelable(true);
                    mLoading.setCanceledOnTouchOutside(false);
                    mLoading.show();
                }
                break;
            case R.id.tvCleanText:
                // Clearing the text also fires the watcher if it is attached, which leaves copy
                // mode.
                mOriginal.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Finds runs starting with http or https, then :// and URL characters; a match ends at the
     * first character outside that set, such as a space or a Chinese character. A match is kept
     * only if HostUtils.isJdHost accepts its host, and a repeated URL is kept once, in first-seen
     * order. Empty or null input gives an empty list.
     */
    private List<String> extractJingdongUrl(String original) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(original)) {
            return result;
        }

        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(original);
        int matchIndex = 0;
        // Searching again from the end of the previous match keeps matches from overlapping.
        while (matcher.find(matchIndex)) {
            String url = original.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            if (HostUtils.isJdHost(host)) {
                if (!result.contains(url)) {
                    result.add(url);
                }
            }
            matchIndex = matcher.end();
        }

        return result;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mOriginal != null) {
            imm.hideSoftInputFromWindow(mOriginal.getWindowToken(), 0);
        }
    }

    @Override
    public void onTransformResult(String url, LiteItemBean.BeanType type, int index) {
        // The index sent with the request maps this result back to its source link; an empty url
        // still counts toward completion and marks that link as failed.
        mNewLinks.put(mJdLinks.get(index),url);
        // Completes when each distinct link has a result or when 50 have arrived; for example
        // three links finish on the third callback.
        if ((mJdLinks != null && mNewLinks.size() == mJdLinks.size()) || mNewLinks.size() == MAX_KEYWORDS_ALLOWED) {
            dismissLoadingDialog();

            String original = mOriginal.getText().toString();
            // Each link is replaced everywhere in the text by its converted link; links whose
            // result is empty stay as they were.
            for (String link : mNewLinks.keySet()) {
                String newLink = mNewLinks.get(link);
                if (!TextUtils.isEmpty(newLink)) {
                    original = original.replace(link, newLink);
                }
            }

            boolean found_failed = false;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(original);
            // Coloring uses first occurrences: failed links are red in the new text and converted
            // links are green where they now appear.
            for (String link : mJdLinks) {
                String newLink = mNewLinks.get(link);
                if (TextUtils.isEmpty(newLink)) {
                    found_failed = true;
                    ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
                    int start = original.indexOf(link);
                    if (start != -1) {
                        builder.setSpan(red, start, start + link.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                } else {
                    ForegroundColorSpan green = new ForegroundColorSpan(0xFF339900);
                    int start = original.indexOf(newLink);
                    if (start != -1) {
                        builder.setSpan(green, start, start + newLink.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            mConverted.setText(builder);

            // The clipboard and the saved keywords receive the converted text even when some links
            // failed.
            ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), original);
            KeywordsManager.getInstance().setContent(original);
            // An empty result map reports failure; otherwise any empty result turns the message
            // into partial success.
            if (mNewLinks.size() == 0) {
                showToast(getString(R.string.toast_transform_failed));
            } else {
                if (found_failed) {
                    showToast(getString(R.string.toast_transform_partial_success));
                } else {
                    showToast(getString(R.string.toast_transform_success));
                }
            }
        }
    }

    /**
     * 如果用户没有登录，则需要用户登录
     *
     * @return true: 已经承载CR账号信息
     * false：需要用户登录
     */
    private boolean checkUidValid() {
        boolean result = true;
        if (!CRAccount.getInstance().isValid()) {
            // Hides any loading dialog before sending the user to log in, and sets the flag that
            // onResume checks on return.
            dismissLoadingDialog();
            startActivity(new Intent(this, LoginActivity.class));
            shouldRequestOnResume = true;
            result = false;
        }
        return result;
    }

    private void startOAuthActivity() {
        startActivity(new Intent(this, OauthActivity.class));
    }

    private void dismissLoadingDialog() {
        // Nulling the field lets the next conversion build a new dialog; a dialog that exists but
        // is hidden is kept.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }
}
