/*
 * Runs a keyword product search screen. Typed text is debounced into suggestion requests, and a
 * submitted keyword is saved to history and sent to the presenter as a paged, sorted query.
 * Results come back through the view callbacks: products fill mData for the pull-to-refresh list,
 * and suggestions fill mDataList for a second list drawn over the results. keyword, pageNo,
 * mSortMode and mOnlyCoupon are shared by the first-page and load-more requests, so a sort or
 * coupon change goes back through actionSearch to restart at page 1. History and hot words appear
 * as clickable tags that lead to loadResultData, and back presses peel off the overlays before
 * closing.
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
import com.evrenia.taoke.fragment.PddListAdapter;
import com.evrenia.taoke.model.IPddSearchModel;
import com.evrenia.taoke.model.PddSearchModelImpl;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.presenter.PddSearchPresenter;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FlowLayout;
import com.evrenia.taoke.view.IPddSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own presenter view (createView returns this) and as its own click, load-more and
 * product-row listener, so all callbacks below read and write this activity's fields.
 */
public class PddSearchActivity extends BaseActivity<IPddSearchModel, IPddSearchView, PddSearchPresenter> implements IPddSearchView, View.OnClickListener, PullToRefreshListener, PddListAdapter.OnItemClickListener {
    /**
     * Rebuilt from scratch by updateHistory on each call; updateHistoryDataToUi shows at most
     * MAX_HISTORY_NUM of its entries.
     */
    private ArrayList<TagBean> mTagDataList = new ArrayList<>();
    /**
     * Holds at most MAX_HISTORY_NUM hot words, copied in requestUpdateHotWords.
     */
    private ArrayList<HotWordsBean> mHotWordList = new ArrayList<>();

    //排序常量
    public static final String SORT_TYPE_BY_ALL = "0";        //综合排序
    public static final String SORT_TYPE_BY_END_PRICE = "9";  //按券后价排序
    public static final String SORT_TYPE_BY_SALES = "6";      //销量排序
    public static final String SORT_TYPE_BY_TKMONKEY = "14";    //按返利排序

    /**
     * Intent extra read in initData and onNewIntent; a non-empty value is put into the search box
     * and searched at once.
     */
    public static final String EXTRA_KEY_WORDS = "key_words";

    private ImageView ivBack;               //返回上一级
    private EditText edSearch;              //搜索关键字
    private ImageView ivDelete;             //删除上次的搜索关键字
    private LinearLayout llHistory;         //历史搜索词层
    private FlowLayout flHistory;           //历史搜索词
    private FlowLayout flHotword;           //搜索热词
    private TextView tvSearch;              //搜索

    private LinearLayout llHeaderview;      //标签头部---隐藏

    private TextView tvSortByAll;           //按照综合排序
    private TextView tvSortByEndprice;      //按照券后价格排序
    private TextView tvSortBySales;         //按销量排序
    private TextView tvSortByTkmoney;       //按返利金额排序
    private TextView tvSwitchText;          //是否只有优惠券
    private CheckBox cbSwitch;

    private PullToRefreshRecyclerView ptrResult;
    private RecyclerView rvSearchResult;

    private PddListAdapter mItemAdapter;      //商品适配器

    private SearchResultAdapter mSearchResultAdapter; //搜索下拉结果适配器表
    private List<String> mDataList;                   //搜索下拉结果数据源

    /**
     * Page size for each product request, also used to judge whether more pages remain (see
     * requestUpdateSearchResult).
     */
    private int REQUEST_BACK_COUNT = 20;    //默认一次性请求的数据数量

    /**
     * Caps both the history tags drawn and the hot words kept.
     */
    public static final int MAX_HISTORY_NUM = 10;   //最多显示的历史词和热词数量
    /**
     * Last submitted keyword; load-more reuses it, so text typed but not submitted never reaches
     * the next page request.
     */
    private String keyword = ""; //搜索关键字
    /**
     * 1-based page index: loadResultData resets it to 1 and loadMoreItems increments it before
     * requesting, and requestUpdateSearchResult reads it to choose between replacing and
     * appending.
     */
    private int pageNo = 1;      //页码
    private String mSortMode = SORT_TYPE_BY_ALL;      //排序方式
    private static final String TAG = "PddSearchActivity";
    private String mQueryParam; //页面传入进来的查询参数
    private boolean mOnlyCoupon = false;    //true：是否仅仅用优惠券商品, false: 全部显示
    private View mHeaderView;

    /**
     * The no-title feature is requested before setContentView, because Android rejects feature
     * requests once content has been added; initView must also run before initData, which writes
     * into edSearch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //返回值表示：是否能够请求到特性，返回false表示：这个特性不能被请求到
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdd_search);

        setStatusBar();

        initView();

        initData();
    }

    /**
     * Runs when an existing instance receives a new Intent, repeating initData's steps on that
     * Intent so a new keyword replaces the box text and is searched.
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
     * 初始化数据
     */
    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mQueryParam = intent.getStringExtra(EXTRA_KEY_WORDS);
        }

        // setSearchText detaches the text watcher while filling the box, so no suggestion request
        // fires; actionSearch then reads the text back from the box.
        if (!TextUtils.isEmpty(mQueryParam)) {
            setSearchText(mQueryParam);
            actionSearch();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {

        ivBack = (ImageView)findViewById(R.id.ivBack);
        edSearch = (EditText)findViewById(R.id.edSearch);
        tvSearch = (TextView)findViewById(R.id.tvSearch);
        ivDelete = (ImageView)findViewById(R.id.ivDelete);

        //历史记录类
        flHistory = (FlowLayout)findViewById(R.id.flHistory);
        flHotword = (FlowLayout)findViewById(R.id.flHotword);
        llHistory = (LinearLayout)findViewById(R.id.llHistory);

        //初始化资源界面
        ptrResult = (PullToRefreshRecyclerView)findViewById(R.id.ptrResult);
        ptrResult.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        //禁止刷新
        ptrResult.setPullRefreshEnabled(false);
        // With pull refresh off, only onLoadMore is driven by this listener, which is why
        // onRefresh is empty.
        ptrResult.setPullToRefreshListener(this);

        // The adapter keeps this list instance, so later code changes mData in place with clear
        // and addAll instead of reassigning it, keeping the adapter and field in step.
        mData = new ArrayList<>();
        mItemAdapter = new PddListAdapter(getApplicationContext(), mData);
        mItemAdapter.setOnItemClickListener(this);

        ptrResult.setAdapter(mItemAdapter);

        //排序菜单头部
        llHeaderview = (LinearLayout)findViewById(R.id.llHeaderview);
        tvSortByAll = (TextView)findViewById(R.id.tvSortByAll);
        tvSortByEndprice = (TextView)findViewById(R.id.tvSortByEndprice);
        tvSortBySales = (TextView)findViewById(R.id.tvSortBySales);
        tvSortByTkmoney = (TextView)findViewById(R.id.tvSortByTkmoney);
        tvSwitchText = (TextView)findViewById(R.id.tvSwitchText);
        cbSwitch = (CheckBox)findViewById(R.id.cbSwitch);

        // All four sort labels, the coupon text and its checkbox go through the onClick switch
        // below.
        tvSortByAll.setOnClickListener(this);
        tvSortByEndprice.setOnClickListener(this);
        tvSortBySales.setOnClickListener(this);
        tvSortByTkmoney.setOnClickListener(this);
        tvSwitchText.setOnClickListener(this);
        cbSwitch.setOnClickListener(this);

        //设置空视图
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_search_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ptrResult.setEmptyView(emptyView);

        //搜索后下拉词
        rvSearchResult = (RecyclerView)findViewById(R.id.rvSearchResult);

        // mDataList is shared by reference with SearchResultAdapter, so it is likewise only
        // cleared and refilled in place.
        mDataList = new ArrayList<>();
        mSearchResultAdapter = new SearchResultAdapter(mDataList);

        rvSearchResult.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvSearchResult.setAdapter(mSearchResultAdapter);

        tvSearch.setOnClickListener(this);
        edSearch.addTextChangedListener(textWatcher);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; other editor actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //处理搜索方法
                    actionSearch();
                    return true;
                }
                return false;
            }
        });

        //清除输入按钮
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the box fires textWatcher.afterTextChanged with empty text, which hides
                // this button and clears the suggestions.
                edSearch.setText("");
            }
        });

        //退回上一页
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this class's onBackPressed, so the arrow steps back through
                // suggestions and results the same way as the system back key.
                onBackPressed();
            }
        });

        //初始化历史搜索词
        updateHistory();
    }


    /**
     * 更新历史搜索词的数据
     */
    private void updateHistory(){
        // Reads the stored history for the PDD source type; the order shown is whatever
        // SearchController returns.
        List<String> historyList = SearchController.getInstance(getApplicationContext()).getHistoryList(SearchController.SourceType.PDD);

        //是否显示历史搜索词界面
        int size = historyList.size();

        mTagDataList.clear();

        for(String item : historyList){
            TagBean bean = new TagBean();
            bean.setName(item);
            mTagDataList.add(bean);
        }

        // The section is hidden only when no history exists; how many tags are drawn is capped
        // separately in updateHistoryDataToUi.
        llHistory.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

        //更新历史搜索词视图界面
        updateHistoryDataToUi(flHistory);
    }


    /**
     * Factories for the model, presenter and view; returning this from createView routes the
     * presenter's request callbacks to the methods below.
     */
    @Override
    public IPddSearchModel createModel() {
        return new PddSearchModelImpl();
    }

    @Override
    public PddSearchPresenter createPresenter() {
        return new PddSearchPresenter();
    }

    @Override
    public IPddSearchView createView() {
        return this;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String msg) {
        // Null messages are dropped without showing anything.
        if(msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View view) {

        // Each sort case sets mSortMode, greys all four labels, reds the chosen one and calls
        // actionSearch to restart at page 1; with an empty box actionSearch does nothing, so the
        // new mode is only used by the next search.
        switch (view.getId()){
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
            // The flag is the source of truth and the checkbox is set from it: with the flag
            // false, tapping the checkbox checks it, the flag flips to true, and setChecked(true)
            // agrees; tapping the text flips both the same way.
            case R.id.tvSwitchText:
            case R.id.cbSwitch:
                mOnlyCoupon = !mOnlyCoupon;
                cbSwitch.setChecked(mOnlyCoupon);

                actionSearch();
                break;
        }

    }

    /**
     * 重置排序UI设置
     */
    private void resetSortUI(){
        // Only the colours are reset; the caller picks the highlighted label and sets mSortMode
        // itself.
        tvSortByAll.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByEndprice.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortBySales.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByTkmoney.setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    /**
     * 执行搜索操作
     */
    private void actionSearch(){

        // Trimmed text is used, so whitespace-only input submits nothing and leaves keyword and
        // history unchanged.
        String searchContent = edSearch.getText().toString().trim();

        if(!TextUtils.isEmpty(searchContent)){

            // The word is saved and the history tags redrawn before the request, so the new term
            // is visible while results load.
            keyword = searchContent;

            //保存到数据库
            SearchController.getInstance(getApplicationContext()).saveOneHistory(keyword, SearchController.SourceType.PDD);

            //更新历史搜索词
            updateHistory();

            // Focus is cleared and the keyboard hidden so the result list is not covered.
            edSearch.clearFocus();
            hideInputMethod();

            //加载搜索结果数据
            loadResultData();
        }

    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // Hiding needs the box's window token; a null service skips it.
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh() {

    }

    /*资源集合*/
    private List<PddItemBean> mData = new ArrayList<>();
    /**
     * pageNo 1 means a fresh search: the list is emptied and load-more re-enabled. Later pages
     * keep old items and end the load-more spinner; a null or empty page adds nothing.
     */
    @Override
    public void requestUpdateSearchResult(PddItemListResponse.DataBean dataBean) {

        if(pageNo == 1){
            mData.clear();
            ptrResult.setVisibility(View.VISIBLE);
            ptrResult.setLoadingMoreEnabled(true);
        }else{
            ptrResult.setLoadMoreComplete();//数据已经请求回来，下一次才允许加载
        }

        //是否有返回数据
        if(dataBean == null || dataBean.getGoods_list() == null || dataBean.getGoods_list().size() <= 0){

        }else{

            //增加数据到资源集合
            mData.addAll(dataBean.getGoods_list());

            //是否还有资源
            if(dataBean.getTotal() <= pageNo * REQUEST_BACK_COUNT){
                // Load-more stops once fetched pages cover the total: with total 45 and size 20,
                // page 2 checks 40 <= 45, false, so it stays on; page 3 checks 60 <= 45 false too,
                // so the call is made on page 3 only when total is 60 or less.
                ptrResult.setLoadingMoreEnabled(false);
            }
        }

        // The sort header appears only when at least one product is held, counting earlier pages.
        if(mData.size() == 0){
            llHeaderview.setVisibility(View.GONE);
        }else {
            llHeaderview.setVisibility(View.VISIBLE);
        }

        // A result response replaces any open suggestion overlay.
        rvSearchResult.setVisibility(View.GONE);

        // runOnUiThread runs the refresh at once on the main thread, or posts it there from
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void requestSearchError(Throwable e) {
    }

    /**
     * 请求热词
     */
    private void requestHotWords(){

        if (presenter != null) {
            HdkRequestFilter filter = new HdkRequestFilter();
            filter.setApikey("your_api_key");     //服务秘钥
            filter.setMin_id("1");              //起始页开始下标
            filter.setBack(REQUEST_BACK_COUNT);  //默认一次性请求20个

            //请求热词
            presenter.requestHotWords();
        }
    }

    /*搜索结果的点击事件*/
    abstract class OnSearchItemClickListener{
        /**
         * Called by SearchResultAdapter rows with the index captured when the row was bound.
         */
        public abstract void onSearchItemClick(int position);
    }

    /**
     * Word of the latest suggestion request; responses for any other word are ignored, and
     * loadResultData blanks it so late responses are dropped after a search.
     */
    private String currentSearchLinkWord = "";
    private OnSearchItemClickListener onItemClickListener = new OnSearchItemClickListener() {
        @Override
        public void onSearchItemClick(int position) {
            // Guards against an index past the end of mDataList, since the list may have been
            // cleared after the row was bound.
            if(mDataList == null || mDataList.size() <= position){
                return;
            }

            String itemData = mDataList.get(position);
            if(StringUtils.isNotEmpty(itemData)){
                // A suggestion click loads results directly, bypassing actionSearch, so the word
                // is not saved to history and the keyboard is not explicitly hidden.
                keyword = itemData;
                setSearchText(keyword);

                loadResultData();
            }
        }
    };

    //最小间隔延时
    private static final long MIN_DELAY_TIME = 300;
    //延时请求
    Handler mDelayRequestHandler = new Handler();
    /**
     * 请求搜索建议词
     * @param searchWord
     */
    private void requestSearchLinkWords(final String searchWord){

        // Debounce: each call cancels pending work on this handler and reposts after
        // MIN_DELAY_TIME (300 ms), so typing a then b within 300 ms sends only one request, for
        // ab.
        if(presenter != null) {
            //移除之前的消息队列
            mDelayRequestHandler.removeCallbacksAndMessages(null);

            // Set before the delay so a response for an earlier word is rejected by
            // requestUpdateSearchLinkWordResult.
            currentSearchLinkWord = searchWord;
            //延时请求
            mDelayRequestHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestSearchLinkWords(searchWord);
                }
            }, MIN_DELAY_TIME);
        }
    }

    @Override
    public void requestUpdateHotWords(List<HotWordsBean> hotWordsList) {
        // A null or empty list leaves the current hot words as they are.
        if(hotWordsList != null && hotWordsList.size() > 0){

            mHotWordList.clear();

            // Copies at most MAX_HISTORY_NUM items: given 25 words, only the first 10 are kept;
            // given 4, the loop breaks after the fourth.
            for(int i=0;i<MAX_HISTORY_NUM; i++){

                if(i < hotWordsList.size()){
                    HotWordsBean hotWordsBean = hotWordsList.get(i);
                    mHotWordList.add(hotWordsBean);
                }else{
                    break;
                }
            }

            updateHotWord(flHotword);
        }
    }

    @Override
    public void requestUpdateSearchLinkWordResult(SearchLinkWord searchLinkWord) {
        // Accepts a response only when its requestContent matches currentSearchLinkWord ignoring
        // case; from each inner list only the first string is kept.
        if(searchLinkWord != null && StringUtils.isNotEmpty(searchLinkWord.requestContent)
                && searchLinkWord.requestContent.equalsIgnoreCase(currentSearchLinkWord)){

            mDataList.clear();

            if(searchLinkWord.result != null && searchLinkWord.result.size() > 0){
                for(List<String> itemList : searchLinkWord.result){
                    if(itemList != null && itemList.size() > 0){
                        mDataList.add(itemList.get(0));
                    }
                }
            }

            mSearchResultAdapter.notifyDataSetChanged();
        }

        // This runs even for rejected responses, judging by the current mDataList; a non-empty
        // list covers the results, otherwise only the suggestion list is hidden.
        if(mDataList.size() > 0){
            ptrResult.setVisibility(View.GONE);
            rvSearchResult.setVisibility(View.VISIBLE);
        }else{
            rvSearchResult.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadMore() {
        // Called by the pull-to-refresh list when the user scrolls to the end with load-more
        // enabled.
        loadMoreItems();
    }

    /**
     * 加载更多商品
     */
    private void loadMoreItems() {
        // Incremented before the request, so requestUpdateSearchResult sees pageNo above 1 and
        // appends instead of replacing.
        pageNo += 1;

        if (presenter != null) {
            HjkRequestFilter filter = new HjkRequestFilter();
            filter.setKeyword(keyword);
            filter.setPageindex(pageNo);
            filter.setPagesize(REQUEST_BACK_COUNT);
            filter.setSort_type(mSortMode);  //商品的排序规则
            // Coupon filter is sent as 1 when only couponed items are wanted, otherwise 0.
            if (mOnlyCoupon) {
                filter.setWith_coupon("1"); //是否仅仅查找有优惠券的商品：0-非，1-是， 如果不传，表示all
            } else {
                filter.setWith_coupon("0");
            }

            presenter.requestSearch(filter);
        }
    }

    @Override
    public void onBackPressed() {
        // Sort mode, coupon flag and header are reset on every back press, so the next search
        // starts with the default sort and no coupon filter.
        llHeaderview.setVisibility(View.GONE);

        cbSwitch.setChecked(false);

        mSortMode = SORT_TYPE_BY_ALL;
        resetSortUI();

        mOnlyCoupon = false;

        //如果当前是搜索下拉结果页面，那么隐藏
        if(rvSearchResult.getVisibility() == View.VISIBLE){
            rvSearchResult.setVisibility(View.GONE);
        }else{
            //其他情况，直接隐藏资源视图界面
            if(ptrResult.getVisibility() == View.VISIBLE){
                ptrResult.setVisibility(View.GONE);
            }else{
                //关闭当前页面
                super.onBackPressed();
            }
        }
    }

    /**
     * 加载搜索结果数据
     */
    private void loadResultData() {

        //重置页码
        pageNo = 1;

        // Cancels any debounced suggestion request and blanks the current word and list, so no
        // suggestion shows over the new results.
        mDelayRequestHandler.removeCallbacksAndMessages(null);
        currentSearchLinkWord = "";
        mDataList.clear();
        mSearchResultAdapter.notifyDataSetChanged();

        if (presenter != null) {
            // Same filter as loadMoreItems but fixed to page 1; the two must set the same fields
            // or later pages would not match the first.
            HjkRequestFilter filter = new HjkRequestFilter();
            filter.setKeyword(keyword);
            filter.setPageindex(pageNo);
            filter.setPagesize(REQUEST_BACK_COUNT);
            filter.setSort_type(mSortMode);  //商品的排序规则
            if(mOnlyCoupon){
                filter.setWith_coupon("1"); //是否仅仅查找有优惠券的商品：0-非，1-是， 如果不传，表示all
            }else{
                filter.setWith_coupon("0");
            }

            presenter.requestSearch(filter);
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes mData directly, the same list the adapter shows.
        PddItemBean itemBean = mData.get(position);
        if(itemBean != null) {
            Intent intent = new Intent(this, PddDetailActivity.class);
            // The whole bean goes in as an extra, which putExtra allows only for Parcelable or
            // Serializable types, together with its goods id.
            intent.putExtra("item_bean", itemBean);
            intent.putExtra("id", itemBean.getGoods_id());
            startActivity(intent);
        }
    }



    /*搜索结果适配器*/
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>{
        /**
         * Keeps the passed list by reference, so in-place changes to mDataList plus
         * notifyDataSetChanged show up here.
         */
        public SearchResultAdapter(List<String> data) {
            this.datas = data;
        }

        List<String> datas;
        @NonNull
        @Override
        public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());

            View view = layoutInflater.inflate(R.layout.layout_item_search_single, viewGroup, false);

            return new SearchResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchResultViewHolder searchResultViewHolder, final int i) {
            String searchTitle = datas.get(i);

            searchResultViewHolder.tvSearchTitle.setText(searchTitle);

            // The click captures the index from bind time; every change to mDataList is followed
            // by notifyDataSetChanged, which rebinds the rows.
            searchResultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.onSearchItemClick(i);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class SearchResultViewHolder extends RecyclerView.ViewHolder{

            public TextView tvSearchTitle;
            public SearchResultViewHolder(@NonNull View itemView) {
                super(itemView);
                // Looks up the title view once per holder so binding only sets text.
                this.tvSearchTitle = itemView.findViewById(R.id.tvSearchTitle);
            }
        }
    }


    /**
     * 设置搜索文本内容
     */
    private void setSearchText(String searchContent){
        // The watcher is removed during setText so a filled-in value triggers no suggestion
        // request; the delete button is set by hand because the watcher skipped it, the cursor
        // goes to the end, then the watcher is re-added.
        keyword = searchContent;

        edSearch.removeTextChangedListener(textWatcher);
        edSearch.setText(keyword);
        //是否显示删除搜索中的文字按钮
        ivDelete.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
        edSearch.setSelection(keyword.length());
        edSearch.requestFocus();
        edSearch.addTextChangedListener(textWatcher);
    }

    /*搜索输入变换监听*/
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimmed length drives both the delete button and whether suggestions are requested,
            // so a space-only box counts as empty.
            String searchContent = editable.toString().trim();
            int searchLength = searchContent.length();
            //更新是否显示搜索词删除按钮
            ivDelete.setVisibility(searchLength > 0 ? View.VISIBLE : View.GONE);

            //请求搜索词联想
            if(searchLength > 0){
                requestSearchLinkWords(searchContent);
            }else{
                //清空搜索联想词
                mDataList.clear();
                mSearchResultAdapter.notifyDataSetChanged();

                rvSearchResult.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Tag adapter over TagBean items: the constructor adds all given tags, and getView builds a
     * new MutSelectedTagView labelled with the bean's name for each position.
     */
    class MyTagAdapter extends TagAdapter<TagBean>{

        ArrayList<TagBean> mData;

        public MyTagAdapter(ArrayList<TagBean> data) {
            this.mData = data;
            addAllTags(mData);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MutSelectedTagView tvTagNameItem = new MutSelectedTagView(PddSearchActivity.this);

            TagBean tagBean = getItem(position);

            tvTagNameItem.setText(tagBean.getName());

            return tvTagNameItem;
        }
    }


    /**
     * 更新热搜词
     * @param flowLayout
     */
    private void updateHotWord(final FlowLayout flowLayout){

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // One tag view per kept hot word is inflated into flowLayout.
        int size = mHotWordList.size();

        for(int i=0;i<size; i++){
            final HotWordsBean hotWordsBean = mHotWordList.get(i);

            final View view = layoutInflater.inflate(R.layout.history_textview, flowLayout, false);
            TextView tvTagName = view.findViewById(R.id.tvTagName);
            tvTagName.setText(hotWordsBean.getKeyword());

            //点击列表项触发搜索效果
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A hot-word tap fills the box and loads page 1 directly, without adding the
                    // word to history.
                    keyword = hotWordsBean.getKeyword();
                    setSearchText(keyword);

                    loadResultData();
                }
            });

            //加入界面
            flowLayout.addView(view);
        }
    }


    /**
     * 更新搜索历史记录数据到视图
     */
    private void updateHistoryDataToUi(final FlowLayout flowLayout){
        // Removes all old tags and redraws from mTagDataList, capped at MAX_HISTORY_NUM.
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        int size = mTagDataList.size();

        //清除之前的旧数据
        flowLayout.removeAllViews();

        for(int i=0;i<size; i++){

            if(i < MAX_HISTORY_NUM){
                final TagBean tagBean = mTagDataList.get(i);

                final View view = layoutInflater.inflate(R.layout.history_textview, flowLayout, false);
                TextView tvTagName = view.findViewById(R.id.tvTagName);

                tvTagName.setText(tagBean.getName());
                // Each tag is limited to one line and ends with an ellipsis, so long history words
                // do not stretch the layout.
                tvTagName.setLines(1);
                tvTagName.setEllipsize(TextUtils.TruncateAt.END);

                //点击列表项触发搜索效果
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A history tap fills the box and loads page 1 directly; the word is not
                        // saved again.
                        keyword = tagBean.getName();
                        setSearchText(keyword);

                        loadResultData();
                    }
                });

                //加入界面
                flowLayout.addView(view);
            }else {
                break;
            }
        }

    }


}
