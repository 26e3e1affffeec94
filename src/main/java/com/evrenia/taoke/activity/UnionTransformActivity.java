/*
 * Lets the user bring in text, finds promotion links or tao words in it, asks the presenter to
 * convert each one, and rebuilds the text with the converted results. initData takes the text from
 * the "content" extra, then the clipboard, then KeywordsManager; extractKeyWords fills mKeyWords,
 * and each list index is the index sent with requestTransform. onTransformResult counts replies in
 * mConvertedCount and, once all have arrived, replaces each original in mOriginal, colours the
 * outcome, copies it and stores it. shouldAutoConvert turns the transform button into a copy
 * button, and shouldRequestOnResume makes onResume send requests after a login.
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
import com.evrenia.taoke.bean.KeywordsBean;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.ConvertModelImpl;
import com.evrenia.taoke.model.IConvertModel;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.presenter.ConvertPresenter;
import com.evrenia.taoke.utils.HostUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TaoWordsUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IConvertView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnionTransformActivity extends BaseActivity<IConvertModel, IConvertView, ConvertPresenter>
		implements IConvertView, View.OnClickListener {

	private static final String TAG = "UnionTransform";

	private ProgressDialog mLoading;
	private EditText mEtOriginal;
	private EditText mConverted;
	private TextView mTransform;
	private AlertMsgDialog mDialog;

	/**
	 * Source text that extractKeyWords reads and may rewrite with emoji removed; onTransformResult
	 * replaces keywords inside it, so it must be the same text the keywords were taken from.
	 */
	private String mOriginal = "";
	/**
	 * A reply's index is looked up in this list, so replacing the list while requests are pending
	 * changes which bean a reply updates.
	 */
	private List<KeywordsBean> mKeyWords;
	/**
	 * Replies received for the current batch; reset to 0 right before each batch is sent.
	 */
	private int mConvertedCount;
	/**
	 * True only when the text came from the intent extra and held keywords; cleared by any edit of
	 * the input box.
	 */
	private boolean shouldAutoConvert;
	/**
	 * Set by checkUidValid when it opens the login screen; onResume consumes it once the account
	 * is valid.
	 */
	private boolean shouldRequestOnResume;

	// 单次转链最多处理URL数目
	private static final int MAX_KEYWORDS_ALLOWED = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_union_transform);

		setClipboardWatcherEnabled(false);

		setStatusBar();

		// initView must run first because initData writes into mEtOriginal and mTransform.
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		// Dialogs still showing when the activity is destroyed would leak their windows, so both
		// are closed before super.onDestroy.
		dismissLoadingDialog();
		dismissDialogIfShowing();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 检测是否等待登陆后自动转链
		if (shouldRequestOnResume) {
			// 检测登陆是否完成，完成则转链
			if (CRAccount.getInstance().isValid()) {
				// Cleared first so that a later resume does not send the same batch again.
				shouldRequestOnResume = false;
				if (presenter != null && shouldAutoConvert) {
					if (mKeyWords != null && mKeyWords.size() > 0) {
						mConvertedCount = 0;
						for (int i = 0 ; i < mKeyWords.size() ; i++) {
							KeywordsBean bean = mKeyWords.get(i);
							presenter.requestTransform(bean.getOriginal(),i, bean.getType());
						}
						if (mLoading == null) {
							mLoading = new ProgressDialog(UnionTransformActivity.this);
							mLoading.setTitle(getString(R.string.keywords_transform));
							mLoading.setMessage(getString(R.string.dialog_content_transform));
							mLoading.setCancelable(true);
							mLoading.setCanceledOnTouchOutside(false);
							mLoading.show();
						} else {
							if (!mLoading.isShowing()) {
								mLoading.show();
							}

						}
						// The label now matches copy mode, because shouldAutoConvert is still true
						// and the next click copies.
						mTransform.setText(R.string.copy);
					}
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
		if (intent != null) {
			mOriginal = intent.getStringExtra("content");
		}
		if (StringUtils.isEmpty(mOriginal)) {
			mOriginal = ClipboardHelper.getInstance(this).getClipText(this);
		} else {
			// Only text passed in the intent starts an automatic conversion; clipboard or stored
			// text just fills the box.
			shouldAutoConvert = true;
		}
		if (StringUtils.isEmpty(mOriginal)) {
			mOriginal = KeywordsManager.getInstance().getKeywords();
		}

		// 提取其中包含的渠道链接
		mKeyWords = extractKeyWords();
		// With nothing extracted there is nothing to send, so copy mode must not be entered.
		if (mKeyWords.size() == 0) {
			shouldAutoConvert = false;
		}

		// setText runs before the watcher is added, so filling the box here does not clear
		// shouldAutoConvert.
		if (mKeyWords.size() > 0) {
			mEtOriginal.setText(mOriginal);
			mEtOriginal.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any change, including the setText calls made by the check and clear buttons,
					// drops copy mode so the next click converts the edited text.
					shouldAutoConvert = false;
					mTransform.setText(R.string.btn_tao_words_transform);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// 检测是否需要自动转链
			if (shouldAutoConvert && checkUidValid() && presenter != null) {
				if (mKeyWords != null && mKeyWords.size() > 0) {

					// 检测淘宝请求且未授权的情况
					if (StringUtils.isEmpty(CRAccount.getInstance().getRid())) {
						boolean hasTaobao = false;
						for (int i = 0 ; i < mKeyWords.size() ; i++) {
							KeywordsBean bean = mKeyWords.get(i);
							if (bean.getType() == LiteItemBean.BeanType.TAOBAO || bean.getType() == LiteItemBean.BeanType.TAOBAO_URL) {
								hasTaobao = true;
								break;
							}
						}
						if (hasTaobao) {
							dismissLoadingDialog();
							AlertOAuthDialog.showOAuthDialog(UnionTransformActivity.this, new AlertOAuthDialog.OnAuthListener() {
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
					}

					mConvertedCount = 0;
					for (int i = 0 ; i < mKeyWords.size() ; i++) {
						KeywordsBean bean = mKeyWords.get(i);
						presenter.requestTransform(bean.getOriginal(),i, bean.getType());
					}
					// Created only when no dialog is kept; a kept but cancelled one is not shown
					// again on this path.
					if (mLoading == null) {
						mLoading = new ProgressDialog(UnionTransformActivity.this);
						mLoading.setTitle(getString(R.string.keywords_transform));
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
		mEtOriginal = findViewById(R.id.keywords_origin);
		mConverted = findViewById(R.id.keywords_me);
		TextView tvHint = findViewById(R.id.tvHint);
		if (tvHint != null) {
			// Html.fromHtml renders the markup inside the hint resource.
			tvHint.setText(Html.fromHtml(getString(R.string.keywords_transform_hint)));
		}
		findViewById(R.id.tvCleanText).setOnClickListener(this);
	}

	@Override
	public IConvertView createView() {
		return this;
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
	public void showToast(String msg) {
		// A null message is ignored rather than passed to ToastUtil.
		if (msg != null) {
			ToastUtil.showToast(this, msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			hideInputMethod();
			finish();
			break;
		case R.id.transform:
			hideKeyboard();


			// 检查用户登陆状态
			if (!checkUidValid()) {
				return;
			}


			// 手动选择一键拷贝
			if (shouldAutoConvert) {
				ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mConverted.getText().toString());
				KeywordsManager.getInstance().setContent(mConverted.getText().toString());
				showToast(getString(R.string.copy_success));
				return;
			}


			// The trimmed box text replaces mOriginal, so the replacements in onTransformResult
			// apply to what the user edited.
			mOriginal = mEtOriginal.getText().toString().trim();
			mKeyWords = extractKeyWords();
			
			// Nothing recognised means no request, no dialog and no message.
			if (mKeyWords.size() == 0) {
				return;
			}

			// 检测淘宝请求且未授权的情况
			if (StringUtils.isEmpty(CRAccount.getInstance().getRid())) {
				boolean hasTaobao = false;
				for (int i = 0 ; i < mKeyWords.size() ; i++) {
					KeywordsBean bean = mKeyWords.get(i);
					if (bean.getType() == LiteItemBean.BeanType.TAOBAO || bean.getType() == LiteItemBean.BeanType.TAOBAO_URL) {
						hasTaobao = true;
						break;
					}
				}
				if (hasTaobao) {
					dismissLoadingDialog();
					AlertOAuthDialog.showOAuthDialog(UnionTransformActivity.this, new AlertOAuthDialog.OnAuthListener() {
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
			}

			// The loading dialog below is created even when presenter is null and no request went
			// out.
			if (presenter != null) {
				mConvertedCount = 0;
				for (int i = 0 ; i < mKeyWords.size() ; i++) {
					KeywordsBean bean = mKeyWords.get(i);
					presenter.requestTransform(bean.getOriginal(),i, bean.getType());
				}
			}
			if (mLoading == null) {

				mLoading = new ProgressDialog(UnionTransformActivity.this);
				mLoading.setTitle(getString(R.string.keywords_transform));
				mLoading.setMessage(getString(R.string.dialog_content_transform));
				mLoading.setCancelable(true);
				mLoading.setCanceledOnTouchOutside(false);
				mLoading.show();
			}
			break;
		case R.id.tvCleanText:
			// Clearing the input fires the TextWatcher, if one was attached, which leaves copy
			// mode.
			mEtOriginal.setText("");
			mConverted.setText("");
			break;
		case R.id.check:

			dismissDialogIfShowing();

			// Re-extracts from the trimmed text only to highlight it and list it in a dialog;
			// mKeyWords stays as it was, though mOriginal may lose its emoji inside
			// extractKeyWords.
			mOriginal = mEtOriginal.getText().toString().trim();
			List<KeywordsBean> keywordsBeans = extractKeyWords();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(mOriginal);
			for (KeywordsBean bean : keywordsBeans) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
				// indexOf gives only the first occurrence, so a keyword appearing twice is
				// coloured once.
				int start = mOriginal.indexOf(bean.getOriginal());
				if (start != -1) {
					spannableStringBuilder.setSpan(colorSpan, start, start + bean.getOriginal().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			String str = "";
			if (keywordsBeans.isEmpty()) {
				str = "未检测到任何推广口令/链接";
			} else {
				for (KeywordsBean bean : keywordsBeans) {
					str += bean.getOriginal() + "\r\n";
				}
			}
			// Setting the spanned text fires the TextWatcher, which also leaves copy mode.
			mEtOriginal.setText(spannableStringBuilder);
			// Kept in mDialog so the next check click or onDestroy can close it.
			mDialog = new AlertMsgDialog(this)
					.title(String.format(Locale.getDefault(), "检测到%d个推广口令", keywordsBeans.size()))
					.content(str)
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
		default:
			break;
		}
	}

	private void hideInputMethod() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(mEtOriginal.getWindowToken(), 0);
		}
	}

	/**
	 * Tries each extractor in a fixed order and stops at the first that finds anything, so the
	 * list never mixes types; text holding both a link accepted by HostUtils.isJdHost and a tao
	 * word yields only the link.
	 */
	private List<KeywordsBean> extractKeyWords() {

		List<KeywordsBean> beanList = new ArrayList<>();

		// 首先检测京东
		List<KeywordsBean> jingDong = extractJingdongUrl(mOriginal);
		beanList.addAll(jingDong);

		// 检测拼多多
		if (beanList.size() <= 0) {
			List<KeywordsBean> pdd = extractPddUrl(mOriginal);
			beanList.addAll(pdd);
		}

		// 检测唯品会
		if (beanList.size() <= 0) {
			List<KeywordsBean> vip = extractVipShopUrl(mOriginal);
			beanList.addAll(vip);
		}

		// 检测苏宁
		if (beanList.size() <= 0) {
			List<KeywordsBean> suning = extractSuningUrl(mOriginal);
			beanList.addAll(suning);
		}

		// 检测考拉
		if (beanList.size() <= 0) {
			List<KeywordsBean> kaola = extractKaolaUrl(mOriginal);
			beanList.addAll(kaola);
		}

		// 检测是否包含淘宝口令/链接
		if (beanList.size() <= 0) {
			// If the strict scan finds nothing, emoji are stripped from mOriginal itself, which
			// persists, and the scan runs once more.
			List<String> taobao = TaoWordsUtils.extractTaoWordsStrict(mOriginal, null, -1);
			if (taobao.size() == 0) {
				mOriginal = TaoWordsUtils.removeEmoji(mOriginal, "");
				taobao = TaoWordsUtils.extractTaoWordsStrict(mOriginal, null, -1);
			}
			for (String str : taobao) {
				// Each string becomes a TAOBAO bean; unlike the URL extractors, repeats are not
				// filtered out here.
				beanList.add(new KeywordsBean(str, null, false, LiteItemBean.BeanType.TAOBAO));
			}
		}

		return beanList;
	}

	private List<KeywordsBean> extractJingdongUrl(String orig) {
		List<KeywordsBean> resList = new ArrayList<>();
		if (TextUtils.isEmpty(orig)) {
			return resList;
		}
		Pattern p = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
		Matcher m = p.matcher(orig);
		int lastEnd = 0;
		// find(lastEnd) resets the matcher and searches from that index; moving lastEnd to m.end()
		// means each match is read once and the loop ends when no further URL exists.
		while (m.find(lastEnd)) {
			String url = orig.substring(m.start(), m.end());
			String host = Uri.parse(url).getHost();
			KeywordsBean bean = new KeywordsBean(url, null, false, LiteItemBean.BeanType.JINGDONG);

			// 只有包含域名符合条件时，才添加url
			if (HostUtils.isJdHost(host)) {
				// Repeats are skipped through List.contains, which relies on KeywordsBean.equals.
				if (!resList.contains(bean)) {
					resList.add(bean);
				}
			}
			lastEnd = m.end();
		}
		return resList;
	}

	private List<KeywordsBean> extractPddUrl(String orig) {
		List<KeywordsBean> resList = new ArrayList<>();
		if (TextUtils.isEmpty(orig)) {
			return resList;
		}
		// Same scan as extractJingdongUrl, but hosts are checked with isPddHost and beans are
		// typed PINDUODUO.
		Pattern p = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
		Matcher m = p.matcher(orig);
		int lastEnd = 0;
		while (m.find(lastEnd)) {
			String url = orig.substring(m.start(), m.end());
			String host = Uri.parse(url).getHost();
			KeywordsBean bean = new KeywordsBean(url, null, false, LiteItemBean.BeanType.PINDUODUO);

			// 只有包含域名符合条件时，才添加url
			if (HostUtils.isPddHost(host)) {
				if (!resList.contains(bean)) {
					resList.add(bean);
				}
			}
			lastEnd = m.end();
		}
		return resList;
	}

	private List<KeywordsBean> extractVipShopUrl(String orig) {
		List<KeywordsBean> resList = new ArrayList<>();
		if (TextUtils.isEmpty(orig)) {
			return resList;
		}
		// Same scan, keeping hosts that pass isVipShopHost as VIP_SHOP beans.
		Pattern p = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
		Matcher m = p.matcher(orig);
		int lastEnd = 0;
		while (m.find(lastEnd)) {
			String url = orig.substring(m.start(), m.end());
			String host = Uri.parse(url).getHost();
			KeywordsBean bean = new KeywordsBean(url, null, false, LiteItemBean.BeanType.VIP_SHOP);

			// 只有包含域名符合条件时，才添加url
			if (HostUtils.isVipShopHost(host)) {
				if (!resList.contains(bean)) {
					resList.add(bean);
				}
			}
			lastEnd = m.end();
		}
		return resList;
	}

	private List<KeywordsBean> extractSuningUrl(String orig) {
		List<KeywordsBean> resList = new ArrayList<>();
		if (TextUtils.isEmpty(orig)) {
			return resList;
		}
		// Same scan, keeping hosts that pass isSuningHost as SUNING beans.
		Pattern p = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
		Matcher m = p.matcher(orig);
		int lastEnd = 0;
		while (m.find(lastEnd)) {
			String url = orig.substring(m.start(), m.end());
			String host = Uri.parse(url).getHost();
			KeywordsBean bean = new KeywordsBean(url, null, false, LiteItemBean.BeanType.SUNING);

			// 只有包含域名符合条件时，才添加url
			if (HostUtils.isSuningHost(host)) {
				if (!resList.contains(bean)) {
					resList.add(bean);
				}
			}
			lastEnd = m.end();
		}
		return resList;
	}

	private List<KeywordsBean> extractKaolaUrl(String orig) {
		List<KeywordsBean> resList = new ArrayList<>();
		if (TextUtils.isEmpty(orig)) {
			return resList;
		}
		// Same scan, keeping hosts that pass isKaolaHost as KAOLA beans.
		Pattern p = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
		Matcher m = p.matcher(orig);
		int lastEnd = 0;
		while (m.find(lastEnd)) {
			String url = orig.substring(m.start(), m.end());
			String host = Uri.parse(url).getHost();
			KeywordsBean bean = new KeywordsBean(url, null, false, LiteItemBean.BeanType.KAOLA);

			// 只有包含域名符合条件时，才添加url
			if (HostUtils.isKaolaHost(host)) {
				if (!resList.contains(bean)) {
					resList.add(bean);
				}
			}
			lastEnd = m.end();
		}
		return resList;
	}

	/**
	 * Returns false after hiding the loading dialog, opening LoginActivity and flagging onResume
	 * to send the requests once the login succeeds.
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

	/**
	 * The field is nulled only when the dialog was showing, so a dialog cancelled by the user
	 * stays referenced.
	 */
	private void dismissLoadingDialog() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
			mLoading = null;
		}
	}

	/**
	 * Coming back from OauthActivity sends nothing by itself; onResume acts only on
	 * shouldRequestOnResume.
	 */
	private void startOAuthActivity() {
		Intent intent = new Intent(UnionTransformActivity.this, OauthActivity.class);
		startActivity(intent);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && mEtOriginal != null) {
			imm.hideSoftInputFromWindow(mEtOriginal.getWindowToken(), 0);
		}
	}

	/**
	 * The index is the position in mKeyWords when the request was sent. Replies of an earlier
	 * transform are dropped by the presenter, so a rebuilt mKeyWords gets only its own.
	 */
	@Override
	public void onTransformResult(String pasteContent, LiteItemBean.BeanType type, int index) {

		// Every reply counts, whether or not it carries a converted value.
		mConvertedCount = mConvertedCount + 1;

		KeywordsBean bean = mKeyWords.get(index);
		if (bean.getType() == LiteItemBean.BeanType.TAOBAO || bean.getType() == LiteItemBean.BeanType.TAOBAO_URL) {
			// TAOBAO replies are split on commas: the first part replaces the bean's original and
			// the second becomes its converted text, so "abc,def" gives original "abc" and
			// keywords "def"; with fewer than two parts the keywords are empty and count as a
			// failure.
			String[] desc = StringUtils.split(pasteContent, ",");
			if (desc != null && desc.length >= 1) {
				bean.setOriginal(desc[0]);
			}
			if (desc != null && desc.length >= 2) {
				pasteContent = desc[1];
			} else {
				pasteContent = "";
			}
		}

		bean.setKeywords(pasteContent);
		bean.setConverted(true);
		// The result is built once replies reach the list size or the cap, never earlier.
		if (mKeyWords != null && (mConvertedCount >= mKeyWords.size() || mConvertedCount >= MAX_KEYWORDS_ALLOWED )) {

			dismissLoadingDialog();

			// 处理所有转链
			String convertedContent = mOriginal;
			boolean failed = false;
			for (KeywordsBean keywordsBean : mKeyWords) {
				if (keywordsBean != null && !TextUtils.isEmpty(keywordsBean.getOriginal()) && !TextUtils.isEmpty(keywordsBean.getKeywords())) {
					// String.replace swaps every occurrence, so an original appearing twice in the
					// text is converted in both places.
					convertedContent = convertedContent.replace(keywordsBean.getOriginal(), keywordsBean.getKeywords());
				}
				// A bean with an original but no converted text marks the batch as failed.
				if (!failed && keywordsBean != null && !TextUtils.isEmpty(keywordsBean.getOriginal()) && TextUtils.isEmpty(keywordsBean.getKeywords())) {
					failed = true;
				}
			}

			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(convertedContent);
			// Failed keywords are coloured red at their original text and converted ones green
			// (0xff339900, opaque ARGB) at the first place their new text appears.
			for (KeywordsBean keywordsBean : mKeyWords) {
				if (keywordsBean != null && !TextUtils.isEmpty(keywordsBean.getOriginal())) {
					String keyword = keywordsBean.getKeywords();
					if (TextUtils.isEmpty(keyword)) {
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
						int start = convertedContent.indexOf(keywordsBean.getOriginal());
						if (start != -1) {
							spannableStringBuilder.setSpan(colorSpan, start, start + keywordsBean.getOriginal().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						failed = true;
					} else {
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff339900);
						int start = convertedContent.indexOf(keyword);
						if (start != -1) {
							spannableStringBuilder.setSpan(colorSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			}


			mConverted.setText(spannableStringBuilder);
			// The result goes to the clipboard and to KeywordsManager, which initData reads as its
			// last source when the activity next opens.
			ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), convertedContent);
			KeywordsManager.getInstance().setContent(convertedContent);

			if (mConvertedCount == 0) {
				showToast(getString(R.string.toast_transform_failed));
			} else if (failed) {
				showToast(getString(R.string.toast_transform_partial_success));
			} else {
				showToast(getString(R.string.toast_transform_success));
			}

		}
	}
}
