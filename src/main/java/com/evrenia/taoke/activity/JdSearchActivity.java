/*
 * Runs the product search screen, with history chips, hot-word chips, debounced typing suggestions
 * and a paged result list with sort and coupon filters. Every search path (keyboard action, search
 * button, sort or coupon tap, chip tap, suggestion tap, incoming intent) ends in loadResultData,
 * which resets to page 1 and sends an HjkRequestFilter through the presenter. The presenter calls
 * back into the IJdSearchView methods here: requestUpdateSearchResult fills mData,
 * requestUpdateSearchLinkWordResult fills mDataList, and requestUpdateHotWords fills mHotWordList.
 * The fields keyword, pageNo, mSortMode and mOnlyCoupon are shared state that each request reads,
 * so they must be set before loadResultData or loadMoreItems runs.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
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
import com.evrenia.taoke.fragment.JdListAdapter;
import com.evrenia.taoke.model.IJdSearchModel;
import com.evrenia.taoke.model.JdSearchModelImpl;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.presenter.JdSearchPresenter;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.view.FlowLayout;
import com.evrenia.taoke.view.IJdSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 京东商品搜索页面
 */
public class JdSearchActivity extends BaseActivity<IJdSearchModel, IJdSearchView, JdSearchPresenter>
        implements IJdSearchView, View.OnClickListener, PullToRefreshListener, JdListAdapter.OnItemClickListener {
    private static final String TAG = "JdSearchActivity";
    /**
     * Upper bound on how many history chips updateHistoryDataToUi draws, whatever the stored
     * history length is.
     */
    public static final int MAX_HISTORY_NUM = 10;
    //请求的数量
    private int REQUEST_BACK_COUNT = 20;
    //历史搜索数据
    private ArrayList<TagBean> mTagDataList = new ArrayList<>();
    //热搜词
    private ArrayList<HotWordsBean> mHotWordList = new ArrayList<>();
    //搜索关键词
    private String keyword = "";
    //页码
    private int pageNo = 1;
    /**
     * Sort values are sent as the filter's sortname; only the end-price sort is paired with
     * ascending order, and the other sorts go out as descending.
     */
    public static final String SORT_TYPE_BY_ALL = "";      //综合排序
    public static final String SORT_TYPE_BY_END_PRICE = "1";      //按照券后价从低到高排
    public static final String SORT_TYPE_BY_TKMONKEY = "3";      //按照佣金从高到低排
    public static final String SORT_TYPE_BY_SALES = "4";      //按照销量从高到低排
    //排序方式
    private String mSortMode = "";
    //只看优惠券
    private boolean mOnlyCoupon = false;
    /**
     * The trimmed text of this field is what actionSearch reads as the keyword.
     */
    private EditText edSearch;
    private TextView tvSearch;
    private ImageView ivDelete;
    private FlowLayout flHistory;
    private FlowLayout flHotword;
    private LinearLayout llHistory;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_search);
        setStatusBar();
        // initView runs first because initData may call setSearchText and actionSearch, which use
        // the views it looks up.
        initView();
        initData();
    }

    /**
     * A re-delivered intent may carry a new keyword; when it does, it replaces the field text and
     * starts a fresh page-1 search.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            mQueryParam = intent.getStringExtra(EXTRA_KEY_WORDS);
        }

        if (!TextUtils.isEmpty(mQueryParam)) {
            setSearchText(mQueryParam);
            actionSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts an immediate search when the launching intent carries a non-empty keyword under
     * EXTRA_KEY_WORDS; otherwise the screen opens idle with history shown.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mQueryParam = intent.getStringExtra(EXTRA_KEY_WORDS);
        }
        if (!TextUtils.isEmpty(mQueryParam)) {
            setSearchText(mQueryParam);
            actionSearch();
        }
    }

    /**
     * 商品搜索结果列表，支持上拉加载更多
     */
    private PullToRefreshRecyclerView ptrResult;
    //商品列表的适配器
    private JdListAdapter mItemAdapter;
    //商品列表数据
    private List<HjkItemBean> mData = new ArrayList<>();
    /**
     * Sort and coupon bar, shown only while the result list holds at least one item.
     */
    private LinearLayout llHeaderview;
    private View mHeaderView;
    private TextView tvSortByAll;
    private TextView tvSortByEndprice;
    private TextView tvSortBySales;
    private TextView tvSortByTkmoney;
    private TextView tvSwitchText;
    private CheckBox cbSwitch;
    /**
     * Suggestion strings. SearchResultAdapter holds this same list by reference, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<String> mDataList;
    private SearchResultAdapter mSearchResultAdapter;
    private androidx.recyclerview.widget.RecyclerView rvSearchResult;

    /**
     * Wires both lists, the sort bar, the search field and the buttons, then fills the history
     * chips from storage.
     */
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
        // Only load-more is used; the first page always comes from loadResultData.
        ptrResult.setPullRefreshEnabled(false);
        ptrResult.setPullToRefreshListener(this);
        // The adapter is built on this list, and requestUpdateSearchResult mutates it in place, so
        // it must not be reassigned after this point.
        mData = new ArrayList<>();
        mItemAdapter = new JdListAdapter(getApplicationContext(), mData);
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
        // The list shows this view instead of rows when mData is empty.
        View emptyView = LayoutInflater.from(JdSearchActivity.this).inflate(R.layout.layout_empty_search_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ptrResult.setEmptyView(emptyView);
        rvSearchResult = findViewById(R.id.rvSearchResult);

        mDataList = new ArrayList<>();
        mSearchResultAdapter = new SearchResultAdapter(mDataList);
        rvSearchResult.addItemDecoration(new DividerItemDecoration(JdSearchActivity.this, DividerItemDecoration.VERTICAL));
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvSearchResult.setAdapter(mSearchResultAdapter);

        tvSearch.setOnClickListener(this);
        edSearch.addTextChangedListener(textWatcher);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    actionSearch();
                    return true;
                }
                return false;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edSearch.setText("");
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Fills the history chips right away so they appear before any search is made.
        updateHistory();
    }

    /**
     * Rebuilds mTagDataList from the stored JD history, hides the history block when it is empty,
     * and redraws the chips.
     */
    private void updateHistory() {
        List<String> historyList = SearchController.getInstance(getApplicationContext()).getHistoryList(SearchController.SourceType.JD);
        int size = historyList.size();
        mTagDataList.clear();
        for (String history : historyList) {
            TagBean tagBean = new TagBean();
            tagBean.setName(history);
            mTagDataList.add(tagBean);
        }
        llHistory.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        updateHistoryDataToUi(flHistory);
    }

    @Override
    public IJdSearchModel createModel() {
        return new JdSearchModelImpl();
    }

    @Override
    public IJdSearchView createView() {
        return this;
    }

    @Override
    public JdSearchPresenter createPresenter() {
        return new JdSearchPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void requestSearchError(Throwable e) {

    }

    @Override
    public void showToast(String str) {

    }

    /**
     * Every sort tap grays all four labels, marks the chosen one red, stores the mode and searches
     * again from page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSearch:
                actionSearch();
                break;
            case R.id.tvSortByAll:
                mSortMode = SORT_TYPE_BY_ALL;
                resetSortUI();
                tvSortByAll.setTextColor(getResources().getColor(R.color.text_color_red));
                actionSearch();
                break;
            case R.id.tvSortByEndprice:
                mSortMode = SORT_TYPE_BY_END_PRICE;
                resetSortUI();
                tvSortByEndprice.setTextColor(getResources().getColor(R.color.text_color_red));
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
            case R.id.tvSwitchText:
            case R.id.cbSwitch:
                // Both the label and the checkbox flip the flag; setChecked then aligns the box
                // with the flag, since a direct box click has already toggled it.
                mOnlyCoupon = !mOnlyCoupon;
                cbSwitch.setChecked(mOnlyCoupon);
                actionSearch();
                break;
        }
    }

    private void resetSortUI() {
        tvSortByAll.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByEndprice.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortBySales.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByTkmoney.setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    /**
     * Reads the field, returns silently on blank input, then saves it to history, refreshes the
     * chips, drops focus and keyboard, and loads page 1.
     */
    private void actionSearch() {
        // This local shadows the field, so the field is only updated after the blank check passes.
        String keyword = edSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;

        //保存搜索历史
        SearchController.getInstance(getApplicationContext()).saveOneHistory(keyword, SearchController.SourceType.JD);
        // The new entry is already saved, so the redrawn chips include it.
        updateHistory();
        edSearch.clearFocus();
        hideInputMethod();
        // Any earlier sort or coupon choice still applies, because loadResultData reads mSortMode
        // and mOnlyCoupon.
        loadResultData();
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        }
    }

    /**
     * Presenter callback for a page of results; pageNo tells a fresh search apart from a
     * load-more.
     */
    @Override
    public void requestUpdateSearchResult(final HjkItemListResponse.DataBean dataBean) {
        // Page 1 replaces the list and turns load-more back on, in case an earlier search turned
        // it off.
        if (pageNo == 1) {
            mData.clear();
            ptrResult.setVisibility(View.VISIBLE);
            ptrResult.setLoadingMoreEnabled(true);
        } else {
            ptrResult.setLoadMoreComplete();
        }
        if (dataBean != null && dataBean.getData() != null && dataBean.getData().size() > 0) {
            mData.addAll(dataBean.getData());
            // Load-more stops once every item is fetched. With total 45 and 20 per page, page 2
            // gives 40 < 45 and stays on, while page 3 gives 60 >= 45 and turns it off. A page
            // with no items leaves it unchanged.
            if (dataBean.getTotal() <= pageNo * REQUEST_BACK_COUNT) {
                ptrResult.setLoadingMoreEnabled(false);
            }
        }
        if (mData.size() == 0) {
            llHeaderview.setVisibility(View.GONE);
        } else {
            llHeaderview.setVisibility(View.VISIBLE);
        }
        // Results replace any suggestions that are still showing.
        rvSearchResult.setVisibility(View.GONE);

        // The adapter is notified on the UI thread, since the callback thread depends on the
        // presenter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mItemAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Asks the presenter for hot words; the answer arrives in requestUpdateHotWords.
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

    //防抖用的延迟处理
    Handler mDelayRequestHandler = new Handler();
    /**
     * Text of the newest suggestion request; responses for other text are ignored in
     * requestUpdateSearchLinkWordResult.
     */
    private String currentSearchLinkWord = "";

    /**
     * Debounces suggestion requests by 300 ms. Typing "a" then "ab" within that window cancels the
     * first post, so only "ab" is requested.
     */
    private void requestSearchLinkWords(final String keyword) {
        if (presenter != null) {
            // Clears every pending post on this handler, not just the last one, so at most one
            // suggestion request is waiting at any time.
            mDelayRequestHandler.removeCallbacksAndMessages(null);
            currentSearchLinkWord = keyword;
            mDelayRequestHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestSearchLinkWords(keyword);
                }
            }, 300);
        }
    }

    @Override
    public void onLoadMore() {
        loadMoreItems();
    }

    /**
     * Fetches the next page with the same keyword, sort and coupon settings as the first page, and
     * the result is appended by requestUpdateSearchResult.
     */
    private void loadMoreItems() {
        // pageNo moves forward before the request, so requestUpdateSearchResult sees the new page
        // and appends instead of clearing.
        pageNo = pageNo + 1;
        if (presenter != null) {
            HjkRequestFilter filter = new HjkRequestFilter();
            filter.setKeyword(keyword);
            filter.setPageindex(pageNo);
            filter.setPagesize(REQUEST_BACK_COUNT);
            filter.setSortname(mSortMode);
            // Only the end-price sort runs low to high; every other mode, including the default,
            // goes out as descending.
            if (SORT_TYPE_BY_END_PRICE.equals(mSortMode)) {
                filter.setSort("asc");
            } else {
                filter.setSort("desc");
            }
            // The coupon filter is sent as 1 when only coupon items are wanted and 2 otherwise.
            if (mOnlyCoupon) {
                filter.setIscoupon(1);
            } else {
                filter.setIscoupon(2);
            }
            presenter.requestSearch(filter);
        }
    }

    /**
     * Back peels one layer at a time: it first hides the suggestions, then the results, and only
     * then leaves the screen. Sort and coupon choices reset on every press, even one that only
     * hides suggestions.
     */
    @Override
    public void onBackPressed() {
        // The sort bar is hidden here, and requestUpdateSearchResult shows it again when results
        // come in.
        llHeaderview.setVisibility(View.GONE);
        cbSwitch.setChecked(false);
        resetSortUI();
        mSortMode = SORT_TYPE_BY_ALL;
        mOnlyCoupon = false;
        //当前显示搜索联想词
        if (rvSearchResult.getVisibility() == View.VISIBLE) {
            rvSearchResult.setVisibility(View.GONE);
        } else if (ptrResult.getVisibility() == View.VISIBLE) {
            ptrResult.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts a fresh search from page 1 using the current keyword, sort and coupon state;
     * requestUpdateSearchResult then clears the old list.
     */
    private void loadResultData() {
        pageNo = 1;
        // Drops any suggestion request still waiting out its delay, so it is not sent after the
        // search has started.
        mDelayRequestHandler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            HjkRequestFilter filter = new HjkRequestFilter();
            filter.setKeyword(keyword);
            filter.setPageindex(pageNo);
            filter.setPagesize(REQUEST_BACK_COUNT);
            filter.setSortname(mSortMode);
            if (SORT_TYPE_BY_END_PRICE.equals(mSortMode)) {
                filter.setSort("asc");
            } else {
                filter.setSort("desc");
            }
            if (mOnlyCoupon) {
                filter.setIscoupon(1);
            } else {
                filter.setIscoupon(2);
            }
            presenter.requestSearch(filter);
        }
    }

    /**
     * Opens the detail screen for the tapped item, passing the item itself and its goods id as
     * extras.
     */
    @Override
    public void onItemClick(int position) {
        HjkItemBean data = mData.get(position);
        if (data != null) {
            Intent intent = new Intent(JdSearchActivity.this, JdDetailActivity.class);
            intent.putExtra("item_bean", data);
            if (data != null) {
                intent.putExtra("id", data.getGoods_id());
            }
            startActivity(intent);
        }
    }

    /**
     * Keyword taken from the launching or re-delivered intent.
     */
    private String mQueryParam;
    /**
     * Intent extra key that callers use to start this screen with a search already running.
     */
    public static final String EXTRA_KEY_WORDS = "key_words";
    /**
     * Reacts only after each edit: non-blank text shows the clear button and schedules a
     * suggestion request.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimmed, so text that is only spaces counts as empty and hides the suggestions.
            String s = editable.toString().trim();
            int length = s.length();
            ivDelete.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            if (length > 0) {
                requestSearchLinkWords(s);
            } else {
                // Clearing the list here also keeps stale suggestions from showing when the user
                // starts typing again.
                mDataList.clear();
                mSearchResultAdapter.notifyDataSetChanged();
                rvSearchResult.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Puts text into the field without triggering suggestions, and places the cursor at its end.
     */
    private void setSearchText(String content) {
        this.keyword = content;
        // The watcher is detached while the text is set, so filling the field from code does not
        // schedule a suggestion request.
        edSearch.removeTextChangedListener(textWatcher);
        edSearch.setText(this.keyword);
        ivDelete.setVisibility(this.keyword.length() > 0 ? View.VISIBLE : View.GONE);
        edSearch.setSelection(this.keyword.length());
        edSearch.requestFocus();
        edSearch.addTextChangedListener(textWatcher);
    }

    /**
     * Tag adapter that draws each TagBean as a MutSelectedTagView showing its name.
     */
    class MyTagAdapter extends TagAdapter<TagBean> {
        ArrayList<TagBean> mData;

        public MyTagAdapter(ArrayList<TagBean> datas) {
            this.mData = datas;
            addAllTags(mData);
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MutSelectedTagView mutSelectedTagView = new MutSelectedTagView(JdSearchActivity.this);
            TagBean tagBean = getItem(position);
            mutSelectedTagView.setText(tagBean.getName());
            return mutSelectedTagView;
        }
    }

    /**
     * Keeps at most the first 10 hot words and draws them. An empty or null list leaves the
     * current chips as they are.
     */
    @Override
    public void requestUpdateHotWords(List<HotWordsBean> datas) {
        if (datas != null && datas.size() > 0) {
            mHotWordList.clear();
            // The loop bound caps the count at 10, and the inner check stops early on shorter
            // lists; with 4 words, only 4 are added.
            for (int i = 0; i < 10; i++) {
                if (i < datas.size()) {
                    mHotWordList.add(datas.get(i));
                }
            }
            updateHotWord(flHotword);
        }
    }

    /**
     * Presenter callback for suggestions, which may arrive after the user has typed further.
     */
    @Override
    public void requestUpdateSearchLinkWordResult(SearchLinkWord searchLinkWord) {
        //只处理与当前输入内容一致的联想词结果
        if (searchLinkWord != null && StringUtils.isNotEmpty(searchLinkWord.requestContent)) {
            // The match ignores case, so a response for "Phone" is accepted while the current text
            // is "phone".
            if (searchLinkWord.requestContent.equalsIgnoreCase(currentSearchLinkWord)) {
                mDataList.clear();
                if (searchLinkWord != null && searchLinkWord.result != null && searchLinkWord.result.size() > 0) {
                    List<List<String>> list = searchLinkWord.result;
                    for (List<String> contentList : list) {
                        if (contentList != null && contentList.size() > 0) {
                            // Only the first string of each inner list becomes a suggestion row;
                            // empty or null inner lists are skipped.
                            mDataList.add(contentList.get(0));
                        }
                    }
                }
                mSearchResultAdapter.notifyDataSetChanged();
            }
        }

        // This visibility check runs even for a dropped response, so the current mDataList decides
        // whether suggestions cover the results.
        if (mDataList.size() > 0) {
            //显示联想词结果
            ptrResult.setVisibility(View.GONE);
            rvSearchResult.setVisibility(View.VISIBLE);
        } else {
            rvSearchResult.setVisibility(View.GONE);
        }
    }

    abstract class OnSearchItemClickListener {
        public abstract void onSearchItemClick(final int position);
    }

    /**
     * Handles a suggestion tap by running a search with that text. The bounds check guards against
     * a position left over from a list that has since shrunk.
     */
    private OnSearchItemClickListener onItemClickListener = new OnSearchItemClickListener() {
        @Override
        public void onSearchItemClick(int position) {
            if (mDataList != null && mDataList.size() > position) {
                String searchContent = mDataList.get(position);
                if (StringUtils.isNotEmpty(searchContent)) {
                    keyword = searchContent;
                    setSearchText(keyword);
                    loadResultData();
                }
            }
        }
    };

    /**
     * Adds one chip per hot word. Tapping a chip fills the field and searches without saving the
     * word to history, unlike actionSearch.
     */
    private void updateHotWord(FlowLayout flowLayout) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int length = mHotWordList.size();
        for (int i = 0; i < length; i++) {
            final HotWordsBean hotWordsBean = mHotWordList.get(i);
            View view = inflater.inflate(R.layout.history_textview, flowLayout, false);
            ((TextView) view.findViewById(R.id.tvTagName)).setText(hotWordsBean.getKeyword());
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    keyword = hotWordsBean.getKeyword();
                    setSearchText(keyword);
                    loadResultData();
                }
            });
            flowLayout.addView(view);
        }
    }

    /**
     * Clears and redraws the history chips, up to MAX_HISTORY_NUM of them. Each chip is a single
     * line that is cut with an ellipsis, and tapping it searches its text.
     */
    private void updateHistoryDataToUi(FlowLayout flowLayout) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int size = mTagDataList.size();
        flowLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            // With 14 stored entries, only entries 0 to 9 get chips.
            if (i < MAX_HISTORY_NUM) { //最多显示条目
                final TagBean tagBean = mTagDataList.get(i);
                View view = inflater.inflate(R.layout.history_textview, flowLayout, false);
                final TextView tvTagName = (TextView) view.findViewById(R.id.tvTagName);
                tvTagName.setText(tagBean.getName());
                tvTagName.setLines(1);
                tvTagName.setEllipsize(TextUtils.TruncateAt.END);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        keyword = tagBean.getName();
                        setSearchText(keyword);
                        loadResultData();
                    }
                });
                flowLayout.addView(view);
            }
        }
    }

    /**
     * Suggestion list adapter that reads the activity's mDataList directly.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.IJdSearchViewHolder> {
        List<String> datas;

        public SearchResultAdapter(List<String> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public IJdSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_search_single, parent, false);
            return new IJdSearchViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull IJdSearchViewHolder holder, final int position) {
            final String content = datas.get(position);
            holder.tvSearchTitle.setText(content);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is fixed at bind time, which is why onSearchItemClick
                        // checks it against the current list size.
                        onItemClickListener.onSearchItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class IJdSearchViewHolder extends RecyclerView.ViewHolder {
            public TextView tvSearchTitle;

            public IJdSearchViewHolder(@NonNull View itemView) {
                super(itemView);
                tvSearchTitle = itemView.findViewById(R.id.tvSearchTitle);
            }
        }
    }
}
