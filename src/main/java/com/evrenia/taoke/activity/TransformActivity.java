/*
 * Lets the user paste text, find the tao words in it and convert them one at a time through a
 * presenter that reports back to this view. When the screen opens, the original field is filled
 * from the clipboard, or from KeywordsManager if the clipboard is empty, and the saved pid and rid
 * are restored. The check button highlights the detected words in red and lists them in a dialog.
 * The transform button extracts the words, finds a rid, and asks the presenter to convert the
 * first word. onTransformResult then requests later words until the limit is reached, and finally
 * rewrites the text, copies it to the clipboard and stores it. mTaoWords and mNewTaoWords carry
 * the state of one run from the click through every callback.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.evrenia.taoke.model.ITransformModel;
import com.evrenia.taoke.model.TransformModelImpl;
import com.evrenia.taoke.presenter.TransformPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.TaoWordsUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ITransformView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransformActivity extends BaseActivity<ITransformModel, ITransformView, TransformPresenter>
        implements ITransformView, View.OnClickListener {

    private static final String TAG = "TransformActivity";
    /**
     * Only successful conversions count toward this limit, so failed words are skipped and the
     * next one is tried. With words [A, B, C], if A returns empty the map stays at 0 and B is
     * requested; if B succeeds the map reaches 1 and the chain stops before C.
     */
    private static final int MAX_KEYWORDS_ALLOWED = 1;

    private EditText mOriginal;
    private EditText mConverted;
    private EditText mPid;
    private EditText mRid;
    private EditText mPattern;

    private List<String> mTaoWords;
    /**
     * Keys are detected words with their first and last character removed, and values are the
     * converted text with fullwidth yen signs removed. The map is cleared at the start of each
     * transform run.
     */
    private Map<String, String> mNewTaoWords = new HashMap<>();

    private ProgressDialog mLoading;
    private AlertMsgDialog mDialog;
    private TextView tvCleanText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before any content is added, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transform);
        setClipboardWatcherEnabled(false);
        setStatusBar();
        // initView must run before initData, because initData writes into the EditTexts that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        dismissDialogIfShowing();
        // Saving pid and rid here lets initData restore them the next time the screen opens.
        PrefUtils.saveTransformPid(this, mPid.getText().toString());
        PrefUtils.saveTransformRid(this, mRid.getText().toString());
        super.onDestroy();
    }

    private void dismissDialogIfShowing() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void initData() {
        // The clipboard is preferred, and the KeywordsManager content is the fallback.
        String clipContent = ClipboardHelper.getInstance(this).getClipText(this);
        if (TextUtils.isEmpty(clipContent)) {
            clipContent = KeywordsManager.getInstance().getKeywords();
        }
        List<String> keywords = TaoWordsUtils.extractTaoWords(clipContent, null, -1);
        // Text is only copied into the original field if it contains at least one word, so
        // unrelated clipboard text never fills the field.
        if (keywords.size() > 0) {
            mOriginal.setText(clipContent);
        }
        mPid.setText(PrefUtils.getTransformPid(this));
        mRid.setText(PrefUtils.getTransformRid(this));
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.transform).setOnClickListener(this);

        mPattern = findViewById(R.id.pattern);
        View patternRegion = findViewById(R.id.pattern_region);

        TextView check = findViewById(R.id.check);
        check.setOnClickListener(this);
        mOriginal = findViewById(R.id.tao_words_origin);
        mConverted = findViewById(R.id.tao_words_me);
        mPid = findViewById(R.id.pid);
        mRid = findViewById(R.id.rid);
        tvCleanText = findViewById(R.id.tvCleanText);
        tvCleanText.setOnClickListener(this);
    }

    @Override
    public ITransformModel createModel() {
        return new TransformModelImpl();
    }

    @Override
    public ITransformView createView() {
        // The activity is its own view, so presenter callbacks such as onTransformResult arrive
        // here.
        return this;
    }

    @Override
    public TransformPresenter createPresenter() {
        return new TransformPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.check:
                // Dismissing first stops an older dialog from being left on screen after mDialog
                // is replaced.
                dismissDialogIfShowing();
                String urls = mOriginal.getText().toString().trim();
                String regex = mPattern.getText().toString().trim();
                List<String> words = TaoWordsUtils.extractTaoWords(urls, regex, -1);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(urls);
                for (String word : words) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    // indexOf finds only the first occurrence, so a word that appears twice is
                    // highlighted once. A word not found in the trimmed text gets no span.
                    int start = urls.indexOf(word);
                    if (start != -1) {
                        spannableStringBuilder.setSpan(span, start, start + word.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                mOriginal.setText(spannableStringBuilder);
                String content = "";
                // The dialog lists one word per line, separated by CRLF, or shows a not-found
                // message when the list is empty.
                if (words.isEmpty()) {
                    content = "未检测到淘口令";
                } else {
                    for (String word : words) {
                        content += word + "\r\n";
                    }
                }
                mDialog = new AlertMsgDialog(this)
                        .title(String.format(Locale.getDefault(), "检测到%d个淘口令", words.size()))
                        .content(content)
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
            case R.id.transform:

                hideKeyboard();

                // Clearing the map here keeps results from an earlier run out of this replacement.
                mNewTaoWords.clear();
                mTaoWords = TaoWordsUtils.extractTaoWords(
                        mOriginal.getText().toString().trim(),
                        mPattern.getText().toString().trim(),
                        -1);
                // With no words detected, nothing is requested and no loading dialog is shown.
                if (mTaoWords.size() == 0) {
                    return;
                }
                // A rid typed in the field takes precedence; an empty field falls back to the
                // account's rid.
                final String rid = TextUtils.isEmpty(mRid.getText().toString()) ? CRAccount.getInstance().getRid() : mRid.getText().toString();

                // With no rid from either source, the OAuth prompt is shown instead of a request,
                // and any leftover loading dialog is closed first.
                if (TextUtils.isEmpty(rid)) {
                    dismissLoadingDialog();
                    AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                        @Override
                        public void onOAuth() {
                            startOAuthActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }

                // 请求转换

                if (presenter != null) {
                    // Only index 0 is requested here; each later index is requested from
                    // onTransformResult after the previous one returns.
                    presenter.requestConvert(mTaoWords.get(0), 0);
                }

                // dismissLoadingDialog nulls mLoading, so a new dialog is built for each run. If
                // one is still showing, no second one is stacked on top.
                if (mLoading == null) {
                    mLoading = new ProgressDialog(this);
                    mLoading.setTitle(getString(R.string.tao_words_dialog_title_transform));
                    mLoading.setMessage(getString(R.string.dialog_content_transform));
                    mLoading.setCancelable(true);
                    mLoading.setCanceledOnTouchOutside(false);
                    mLoading.show();
                }

                PrefUtils.saveTransformPid(this, mPid.getText().toString());
                PrefUtils.saveTransformRid(this, mRid.getText().toString());

                break;
            case R.id.tvCleanText:
                mOriginal.setText("");
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null && mOriginal != null) {
            systemService.hideSoftInputFromWindow(mOriginal.getWindowToken(), 0);
        }
    }

    @Override
    public void onTransformResult(String tkl, int taoWordIndex) {
        // An empty result marks this word as failed: nothing is stored, but the chain below still
        // moves on to the next index.
        if (!TextUtils.isEmpty(tkl)) {
            tkl = tkl.replace("\uffe5", "");
            // For a word such as "xABCx" the key becomes "ABC". Replacing only the inner part
            // later leaves the surrounding characters of the text untouched.
            String taoWord = mTaoWords.get(taoWordIndex).substring(1, mTaoWords.get(taoWordIndex).length() - 1);
            mNewTaoWords.put(taoWord, tkl);

        }
        // The chain continues only while a next index exists and the map is below
        // MAX_KEYWORDS_ALLOWED. Otherwise the run ends here, whether the words were used up or the
        // limit was reached.
        if (mTaoWords != null && taoWordIndex < mTaoWords.size() - 1 && mNewTaoWords.size() < MAX_KEYWORDS_ALLOWED) {
            // 有下一淘口令转换请求
            if (presenter != null) {
                presenter.requestConvert(mTaoWords.get(taoWordIndex + 1), taoWordIndex + 1);
            }
        } else {
            // 全部转换完成或转换结束
            dismissLoadingDialog();

            // Every request returned empty, so the original text is left as it was.
            if (mNewTaoWords.size() == 0) {
                showToast(getString(R.string.toast_transform_failed));
                return;
            }

            String content = mOriginal.getText().toString();
            // String.replace changes every occurrence of each old word, not just the first.
            for (String oldTaoWord : mNewTaoWords.keySet()) {
                String newTaoWord = mNewTaoWords.get(oldTaoWord);
                if (!TextUtils.isEmpty(newTaoWord)) {
                    content = content.replace(oldTaoWord, newTaoWord);
                }
            }
            mConverted.setText(content);

            // The rewritten text goes to the clipboard and to KeywordsManager, which initData
            // reads when the clipboard is empty.
            ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), content);
            // 更新多口令记录
            KeywordsManager.getInstance().setContent(content);

            showToast(getString(R.string.toast_transform_success));
        }

    }

    private void startOAuthActivity() {
        startActivity(new Intent(this, OauthActivity.class));
    }

    /**
     * Nulling the field after dismissing is what lets the transform click build a fresh dialog on
     * the next run.
     */
    private void dismissLoadingDialog() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }
}
