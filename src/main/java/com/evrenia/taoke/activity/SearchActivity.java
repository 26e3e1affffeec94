/*
 * Runs a product search screen. Typing in the search box asks the presenter for suggestions after
 * a 300 ms pause and lists them in rvSearchResult. Submitting a query (keyboard action, search
 * button, suggestion, history or hot-word chip) asks the presenter for the first result page,
 * using the current sort mode and coupon-only flag. Result pages arrive in onUpdateTaobaoResult,
 * which fills mData for ClassfyItemAdapter; load-more pages continue from the lastMinId cursor
 * taken from the previous response. The back button first closes the suggestion list, then the
 * result list, and only then leaves the screen.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.github.hymanme.tagflowlayout.TagAdapter;
import com.github.hymanme.tagflowlayout.bean.TagBean;
import com.github.hymanme.tagflowlayout.tags.MutSelectedTagView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.controller.SearchController;
import com.evrenia.taoke.fragment.ClassfyItemAdapter;
import com.evrenia.taoke.model.SearchModel;
import com.evrenia.taoke.model.SearchModelImpl;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.presenter.SearchPresenter;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FlowLayout;
import com.evrenia.taoke.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own SearchView, so the presenter's callbacks (hot words, suggestions,
 * results, errors) arrive through the overridden interface methods below.
 */
public class SearchActivity extends BaseActivity<SearchModel, SearchView, SearchPresenter> implements SearchView, View.OnClickListener, PullToRefreshListener, ClassfyItemAdapter.OnItemClickListener {

	private static final String TAG = "SearchActivity";
	/**
	 * Caps how many history chips updateHistoryDataToUi draws; the list from SearchController is
	 * not trimmed.
	 */
	public static final int MAX_HISTORY_NUM = 10;
	/**
	 * These sort codes go to HdkRequestFilter.setSort unchanged; the end-price label switches
	 * between codes 4 and 5.
	 */
	public static final int SORT_TYPE_BY_ALL = 0;
	public static final int SORT_TYPE_BY_SALES = 2;
	public static final int SORT_TYPE_BY_END_PRICE = 4;
	public static final int SORT_TYPE_BY_END_PRICE_DOWN = 5;
	public static final int SORT_TYPE_BY_TKMONKEY = 6;

	private int mSortMode = SORT_TYPE_BY_ALL;
	private boolean mOnlyCoupon = false;
	/**
	 * Page size sent as "back"; a response list shorter than this ends load-more.
	 */
	private int REQUEST_BACK_COUNT = 20;
	private ArrayList<TagBean> mTagDataList = new ArrayList<>();
	private ArrayList<HotWordsBean> mHotWordList = new ArrayList<>();
	/**
	 * Paging cursor: "1" for a first page, and replaced by the response tag after every result.
	 */
	private String lastMinId = "1";
	private EditText edSearch;
	private TextView tvSearch;
	private ImageView ivDelete;
	private FlowLayout flHistory;
	private FlowLayout flHotword;
	private LinearLayout llHistory;
	private LinearLayout llHeaderview;
	private PullToRefreshRecyclerView ptrResult;

	private TextView tvSortByAll;
	private TextView tvSortByEndprice;
	private TextView tvSortBySales;
	private TextView tvSortByTkmoney;
	private TextView tvSwitchText;
	private CheckBox cbSwitch;
	private RecyclerView rvSearchResult;
	/**
	 * Query of the latest search; load-more reuses it even if the text in the box has changed
	 * since.
	 */
	private String keyword = "";
	/**
	 * 1 means the next result replaces the list; higher values mean it is appended.
	 */
	private int pageNo = 1;
	private ArrayList<HdkItemBean> mData;
	private ClassfyItemAdapter mItemAdapter;
	private List<String> mDataList;
	private SearchResultAdapter mSearchResultAdapter;
	private ImageView ivBack;
	View mHeaderView;
	public static final String EXTRA_KEY_WORDS = "key_words";
	private String mQueryParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setStatusBar();
		initView();
		// Runs after initView because setSearchText and actionSearch use the bound views.
		initData();
		requestHotword();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			mQueryParam  = intent.getStringExtra(EXTRA_KEY_WORDS);
		}
		// A launch that carries EXTRA_KEY_WORDS fills the box and searches at once.
		if (!TextUtils.isEmpty(mQueryParam)) {
			setSearchText(mQueryParam);
			actionSearch();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent without the extra sets mQueryParam to null, so no search runs; a null
		// intent keeps the previous value and repeats that search.
		if (intent != null) {
			mQueryParam  = intent.getStringExtra(EXTRA_KEY_WORDS);
		}
		if (!TextUtils.isEmpty(mQueryParam)) {
			setSearchText(mQueryParam);
			actionSearch();
		}
	}

	private void initView() {
		ivBack = findViewById(R.id.ivBack);
		edSearch = findViewById(R.id.edSearch);
		tvSearch = findViewById(R.id.tvSearch);
		ivDelete = findViewById(R.id.ivDelete);
		flHistory = findViewById(R.id.flHistory);
		flHotword = findViewById(R.id.flHotword);
		llHistory = findViewById(R.id.llHistory);
		ptrResult = findViewById(R.id.ptrResult);
		ptrResult.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		// Only load-more is used (onLoadMore); pull-to-refresh is off, which is why onRefresh does
		// nothing.
		ptrResult.setPullRefreshEnabled(false);
		ptrResult.setPullToRefreshListener(this);

		mData = new ArrayList<HdkItemBean>();
		mItemAdapter = new ClassfyItemAdapter(getApplicationContext(), mData);
		mItemAdapter.setOnItemClickListener(this);
		ptrResult.setAdapter(mItemAdapter);
		llHeaderview = findViewById(R.id.llHeaderview);
		tvSortByAll = findViewById(R.id.tvSortByAll);
		tvSortByEndprice = findViewById(R.id.tvSortByEndprice);
		tvSortBySales = findViewById(R.id.tvSortBySales);
		tvSortByTkmoney = findViewById(R.id.tvSortByTkmoney);
		tvSwitchText = findViewById(R.id.tvSwitchText);
		cbSwitch = findViewById(R.id.cbSwitch);

		tvSortByAll.setOnClickListener(this);
		tvSortByEndprice.setOnClickListener(this);
		tvSortBySales.setOnClickListener(this);
		tvSortByTkmoney.setOnClickListener(this);
		tvSwitchText.setOnClickListener(this);
		cbSwitch.setOnClickListener(this);

		// ptrResult shows this view while its adapter has no items.
		View empty_search_view = LayoutInflater.from(this).inflate(R.layout.layout_empty_search_view, null);
		empty_search_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ptrResult.setEmptyView(empty_search_view);

		rvSearchResult = findViewById(R.id.rvSearchResult);
		mDataList = new ArrayList<>();
		mSearchResultAdapter = new SearchResultAdapter(mDataList);
		rvSearchResult.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		rvSearchResult.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		rvSearchResult.setAdapter(mSearchResultAdapter);
		tvSearch.setOnClickListener(this);
		edSearch.addTextChangedListener(textWatcher);
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					actionSearch();
					return true;
				}
				return false;
			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text watcher reacts to this clear by hiding and emptying the suggestion
				// list.
				edSearch.setText("");
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Needs llHistory and flHistory already bound, so it comes last.
		updateHistory();
	}

	private View getHeaderView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_search_header_view, null);
	}

	/**
	 * Rebuilds mTagDataList from the stored history, hides the history section when it is empty,
	 * and redraws the chips.
	 */
	private void updateHistory() {
		List<String> historyList = SearchController.getInstance(getApplicationContext()).getHistoryList(SearchController.SourceType.TB);
		int num = historyList.size();
		mTagDataList.clear();
		for (String text : historyList) {
			TagBean bean = new TagBean();
			bean.setName(text);
			mTagDataList.add(bean);
		}
		llHistory.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		updateHistoryDataToUi(flHistory);
	}

	@Override
	public SearchModel createModel() {
		return new SearchModelImpl();
	}

	@Override
	public SearchView createView() {
		return this;
	}

	@Override
	public SearchPresenter createPresenter() {
		return new SearchPresenter();
	}

	@Override
	public void clearResult() {

	}

	@Override
	public void onUpdateHotWords(List<HotWordsBean> list) {
		// A null or empty list keeps the previous hot words; otherwise at most the first 10 are
		// kept, e.g. 15 words give 10 and 4 give 4.
		if (list != null && list.size() > 0) {
			mHotWordList.clear();
			for (int i=0; i<10; i++) {
				if (i < list.size()) {
					mHotWordList.add(list.get(i));
				}
			}
			updateHotWord(flHotword);
		}
	}

	@Override
	public void hideLinkWords() {

	}

	@Override
	public void showProgress() {

	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvSortByAll:
				mSortMode = SORT_TYPE_BY_ALL;
				resetSortUI();
				tvSortByAll.setTextColor(getResources().getColor(R.color.text_color_red));
				actionSearch();
				break;
			case R.id.tvSortByEndprice:
				// The price label cycles: any other mode or 5 goes to 4 with the sort_down icon,
				// and 4 goes to 5 with sort_up.
				if (mSortMode == SORT_TYPE_BY_END_PRICE) {
					mSortMode = SORT_TYPE_BY_END_PRICE_DOWN;
				} else {
					mSortMode = SORT_TYPE_BY_END_PRICE;
				}
				resetSortUI();
				tvSortByEndprice.setTextColor(getResources().getColor(R.color.text_color_red));
				if (mSortMode == SORT_TYPE_BY_END_PRICE) {
					Drawable endSortDrawable = getResources().getDrawable(R.mipmap.sort_down);
					endSortDrawable.setBounds(0, 0, endSortDrawable.getMinimumWidth(), endSortDrawable.getMinimumHeight());
					tvSortByEndprice.setCompoundDrawables(null, null, endSortDrawable, null);
				} else {
					Drawable endSortDrawable = getResources().getDrawable(R.mipmap.sort_up);
					endSortDrawable.setBounds(0, 0, endSortDrawable.getMinimumWidth(), endSortDrawable.getMinimumHeight());
					tvSortByEndprice.setCompoundDrawables(null, null, endSortDrawable, null);
				}
				actionSearch();
				break;
			case R.id.tvSortBySales:
				mSortMode = SORT_TYPE_BY_SALES;
				resetSortUI();
				tvSortBySales.setTextColor(getResources().getColor(R.color.text_color_red));
				actionSearch();
				break;
			case R.id.tvSortByTkmoney:
				mSortMode = SORT_TYPE_BY_TKMONKEY;
				resetSortUI();
				tvSortByTkmoney.setTextColor(getResources().getColor(R.color.text_color_red));
				actionSearch();
				break;
			case R.id.tvSearch:
				actionSearch();
				break;
			// The checkbox and its label both flip mOnlyCoupon; setChecked keeps the box in step
			// with the flag, and every change reruns the search.
			case R.id.cbSwitch:
			case R.id.tvSwitchText:
				if (mOnlyCoupon) {
					mOnlyCoupon = false;
				} else {
					mOnlyCoupon = true;
				}
				cbSwitch.setChecked(mOnlyCoupon);
				actionSearch();
				break;
			default:
				break;
		}

	}

	/**
	 * Only grays the four labels; the price arrow drawable stays as it was.
	 */
	private void resetSortUI() {
		tvSortByAll.setTextColor(getResources().getColor(R.color.text_color_gray));
		tvSortByEndprice.setTextColor(getResources().getColor(R.color.text_color_gray));
		tvSortBySales.setTextColor(getResources().getColor(R.color.text_color_gray));
		tvSortByTkmoney.setTextColor(getResources().getColor(R.color.text_color_gray));
	}

	/**
	 * A blank or whitespace-only box does nothing, so sort and coupon taps before any query send
	 * no request. Otherwise the query is saved to history, the chips are redrawn, the keyboard is
	 * hidden and page 1 is loaded.
	 */
	private void actionSearch() {
		String text = edSearch.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		} else {
			keyword = text;
			SearchController.getInstance(getApplicationContext()).saveOneHistory(text, SearchController.SourceType.TB);
			updateHistory();
			edSearch.clearFocus();
			hideInputMethod();
			loadResultData();
		}
	}

	private void hideInputMethod() {
		InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (methodManager != null) {
			methodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
		}
	}


	/**
	 * Keyword whose first page is on screen; onUpdateLinkWords uses it so late suggestions for
	 * that same word do not cover the results.
	 */
	private String currentUpdateSearchWord = "";

	@Override
	public void onUpdateTaobaoResult(MaterialListResponse result) {
		// A first page clears old items and shows the list; any later page only ends the load-more
		// spinner.
		if (pageNo == 1) {
			mData.clear();
			ptrResult.setVisibility(View.VISIBLE);
			currentUpdateSearchWord = keyword;
		} else {
			ptrResult.setLoadMoreComplete();
		}

		if (result != null) {
			// The cursor is updated even when the page is empty.
			lastMinId = result.getTag();
		}
		if (result != null && result.getList() != null && result.getList().size() > 0) {
			HdkItemBean firstItem = result.getList().get(0);
			List<HdkItemBean> appendData = result.getList();
			// Null items and items without a title are dropped, so mData can grow by less than the
			// page size. The short-page check below uses the raw response size.
			for (HdkItemBean item : appendData) {
				if (item != null) {
					if (StringUtils.isNotEmpty(item.getItemtitle())) {
						mData.add(item);
					}
				}
			}
			// Example: back is 20 and 12 items arrive, so load-more is switched off.
			if (appendData.size() < REQUEST_BACK_COUNT) {
				ptrResult.setLoadingMoreEnabled(false);
			}
		}
		// The sort and coupon header is shown only while there are results.
		if (mData.size() == 0) {
			llHeaderview.setVisibility(View.GONE);
		} else {
			llHeaderview.setVisibility(View.VISIBLE);
		}
		rvSearchResult.setVisibility(View.GONE);
		// runOnUiThread runs the refresh immediately when the caller is already on the UI thread
		// and posts it otherwise.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			mItemAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onUpdateJdResult(HjkItemListResponse.DataBean result) {

	}

	@Override
	public void onUpdatePddResult(PddItemListResponse.DataBean result) {

	}

	@Override
	public void onUpdateVipShopResult(VipShopSearchResponse result) {

	}

	@Override
	public void onUpdateDouyinResult(DouyinItemListResponse result) {

	}

	/**
	 * Fills the box without triggering the watcher, then runs the full search, including saving
	 * history.
	 */
	@Override
	public void requestSearch(String sugestion) {
		setSearchText(sugestion);
		actionSearch();
	}

	/**
	 * Responses whose requestContent differs from the latest typed text (ignoring case) are
	 * ignored, so a slow reply for older text cannot replace newer suggestions. The first string
	 * of each inner list becomes one suggestion.
	 */
	@Override
	public void onUpdateLinkWords(SearchLinkWord result) {
		if (result != null && StringUtils.isNotEmpty(result.requestContent)) {
			if (result.requestContent.equalsIgnoreCase(currentSearchLinkWord)) {
				mDataList.clear();
				if (result != null && result != null && result.result != null && result.result.size() > 0) {
					for (List<String> list : result.result) {
						if (list != null && list.size() > 0) {
							mDataList.add(list.get(0));
						}
					}
				}
				mSearchResultAdapter.notifyDataSetChanged();
			}
		}
		// Suggestions replace the result list only when there are some, the box is not empty, and
		// the response is not for the word already showing results. For example, after searching
		// "shoes", a late suggestion reply for "shoes" leaves the results visible.
		if (mDataList.size() > 0 && StringUtils.isNotEmpty(edSearch.getText().toString())) {
			if (result != null && !currentUpdateSearchWord.equalsIgnoreCase(result.requestContent)) {
				ptrResult.setVisibility(View.GONE);
				rvSearchResult.setVisibility(View.VISIBLE);
			}
		} else {
			rvSearchResult.setVisibility(View.GONE);
		}
	}

	/**
	 * The answer comes back through onUpdateHotWords.
	 */
	private void requestHotword() {
		if (presenter != null) {
			HdkRequestFilter filter = new HdkRequestFilter();
			filter.setApikey("evrenia");
			filter.setMin_id("1");
			filter.setBack(REQUEST_BACK_COUNT);
			presenter.requestHotWords();
		}
	}

	private Handler mDelayRequestHandler = new Handler();

	/**
	 * Debounce: each keystroke cancels the pending request, so typing "abc" quickly sends only
	 * "abc" once 300 ms pass without change. currentSearchLinkWord is set at once, so replies for
	 * earlier text are dropped.
	 */
	private void requestSearchLinkWords(String content) {
		if (presenter != null) {
			mDelayRequestHandler.removeCallbacksAndMessages(null);
			currentSearchLinkWord = content;
			mDelayRequestHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					presenter.requestSearchLinkWords(content);
				}
			}, 300);
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreItems();
	}

	/**
	 * Serves failed searches and failed suggestions alike: a load-more in progress is ended and
	 * the failure is told.
	 */
	@Override
	public void onSearchError(Throwable ex) {
		ptrResult.setLoadMoreComplete();
		ToastUtil.showToast(this, "加载失败，请检查网络后重试");
	}

	/**
	 * pageNo is raised before the request so the response is appended. The request continues from
	 * lastMinId with the current keyword, sort and coupon flag.
	 */
	private void loadMoreItems() {
		pageNo++;
		if (presenter != null) {
			HdkRequestFilter filter = new HdkRequestFilter();
			filter.setApikey("evrenia");
			filter.setKeyword(keyword);
			filter.setMin_id(lastMinId);
			filter.setBack(REQUEST_BACK_COUNT);
			filter.setSort(mSortMode);
			filter.setIsCoupon(mOnlyCoupon);
			presenter.requestSuperSearch(filter);
		}
	}

	/**
	 * Every press resets sort and the coupon filter, then hides the suggestion list if it is
	 * shown, else the result list, and finishes the screen only when neither is visible.
	 */
	@Override
	public void onBackPressed() {
		llHeaderview.setVisibility(View.GONE);
		cbSwitch.setChecked(false);
		resetSortUI();
		mSortMode = SORT_TYPE_BY_ALL;
		mOnlyCoupon = false;
		if (rvSearchResult.getVisibility() == View.VISIBLE) {
			rvSearchResult.setVisibility(View.GONE);
		} else if (ptrResult.getVisibility() == View.VISIBLE) {
			ptrResult.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Starts a new query from cursor "1". Chip and suggestion taps call this directly, so those
	 * searches are not added to history.
	 */
	private void loadResultData() {
		pageNo = 1;
		if (presenter != null) {
			HdkRequestFilter filter = new HdkRequestFilter();
			filter.setApikey("evrenia");
			filter.setKeyword(keyword);
			filter.setMin_id("1");
			filter.setBack(REQUEST_BACK_COUNT);
			filter.setSort(mSortMode);
			filter.setIsCoupon(mOnlyCoupon);
			presenter.requestSuperSearch(filter);
		}
	}

	@Override
	public void onItemClick(int position) {
		// Positions index mData, the same list the item adapter was built on.
		HdkItemBean item = mData.get(position);
		if (item != null) {
			Intent intent = new Intent(this, ItemDetailActivity.class);
			// Passing the whole bean as an extra needs HdkItemBean to be Serializable or
			// Parcelable.
			intent.putExtra("item_bean", item);
			intent.putExtra("id", item.getItemid());
			startActivity(intent);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Shows the delete icon for any non-blank text. Non-blank text schedules a suggestion
			// request; blank text empties and hides the suggestions.
			String text = editable.toString().trim();
			int length = text.length();
			ivDelete.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
			if (length > 0) {
				requestSearchLinkWords(text);
			} else {
				mDataList.clear();
				mSearchResultAdapter.notifyDataSetChanged();
				rvSearchResult.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The watcher is detached while the text is set, so filling the box from code asks for no
	 * suggestions. The cursor then goes to the end. keyword must not be null, since its length is
	 * read.
	 */
	private void setSearchText(String keyword) {
		this.keyword = keyword;
		edSearch.removeTextChangedListener(textWatcher);
		edSearch.setText(this.keyword);
		ivDelete.setVisibility(this.keyword.length() > 0 ? View.VISIBLE : View.GONE);
		edSearch.setSelection(this.keyword.length());
		edSearch.requestFocus();
		edSearch.addTextChangedListener(textWatcher);
	}

	/**
	 * Holds the given list and builds a new MutSelectedTagView for each position from the tag
	 * name, never reusing the passed view.
	 */
	class MyTagAdapter extends TagAdapter<TagBean> {


		ArrayList<TagBean> mData;

		public MyTagAdapter(ArrayList<TagBean> datas) {
			mData = datas;
			addAllTags(mData);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			MutSelectedTagView child = new MutSelectedTagView(SearchActivity.this);
			child.setText(getItem(position).getName());
			return child;
		}
	}

	/**
	 * Chips are appended to the layout. A tap fills the box and loads page 1 for that word.
	 */
	private void updateHotWord(FlowLayout fl) {
		LayoutInflater inflater = LayoutInflater.from(this);
		int size = mHotWordList.size();
		for (int i = 0; i < size; i++) {
			final HotWordsBean hotWord = mHotWordList.get(i);
			View child = inflater.inflate(R.layout.history_textview, fl, false);
			TextView tvTag = child.findViewById(R.id.tvTagName);
			tvTag.setText(mHotWordList.get(i).getKeyword());
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					keyword = hotWord.getKeyword();
					setSearchText(keyword);
					loadResultData();
				}
			});
			fl.addView(child);
		}
	}

	private void updateHistoryDataToUi(FlowLayout fl) {
		LayoutInflater inflater = LayoutInflater.from(this);
		int size = mTagDataList.size();
		// The old chips are removed first, so a redraw replaces them. At most MAX_HISTORY_NUM are
		// drawn.
		fl.removeAllViews();
		for (int i = 0; i < size && i < MAX_HISTORY_NUM; i++) {
			final TagBean tagBean = mTagDataList.get(i);
			View child = inflater.inflate(R.layout.history_textview, fl, false);
			TextView tvTag = child.findViewById(R.id.tvTagName);
			tvTag.setText(mTagDataList.get(i).getName());
			tvTag.setLines(1);
			tvTag.setEllipsize(TextUtils.TruncateAt.END);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					keyword = tagBean.getName();
					setSearchText(keyword);
					loadResultData();
				}
			});
			fl.addView(child);
		}
	}

	private OnSearchItemClickListener onItemClickListener = new OnSearchItemClickListener() {
		@Override
		public void onSearchItemClick(int position) {
			// The bounds check covers a position bound earlier that no longer exists after the
			// list was refilled.
			if (mDataList != null && mDataList.size() > position) {
				String keyword = mDataList.get(position);
				if (StringUtils.isNotEmpty(keyword)) {
					SearchActivity.this.keyword = keyword;
					setSearchText(SearchActivity.this.keyword);
					loadResultData();
				}
			}
		}
	};

	/**
	 * Latest text sent for suggestions; onUpdateLinkWords compares replies against it.
	 */
	private String currentSearchLinkWord = "";

	abstract class OnSearchItemClickListener {
		public abstract void onSearchItemClick(int position);
	}

	/**
	 * Shows mDataList directly; the activity changes that list and then calls notifyDataSetChanged
	 * itself.
	 */
	private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> {

		List<String> datas = null;

		public SearchResultAdapter(List<String> datas) {
			this.datas = datas;
		}

		@NonNull
		@Override
		public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_search_single, viewGroup, false);
			return new SearchViewHolder(item);
		}

		@Override
		public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {
			final String content = datas.get(position);
			holder.tvSearchTitle.setText(content);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						// The position is fixed when the row is bound and passed to
						// onItemClickListener, which checks it against the list's current size.
						onItemClickListener.onSearchItemClick(position);
					}
				}
			});

		}

		@Override
		public int getItemCount() {
			return datas.size();
		}

		class SearchViewHolder extends RecyclerView.ViewHolder {

			public TextView tvSearchTitle;

			public SearchViewHolder(@NonNull View itemView) {
				super(itemView);
				tvSearchTitle = itemView.findViewById(R.id.tvSearchTitle);
			}
		}
	}
}
