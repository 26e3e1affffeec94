/*
 * Shows product search results from one shopping source as a paged list with sort and coupon
 * filters, acting as the view of a model-view-presenter trio built by createModel, createView and
 * createPresenter. The source and keywords come in as fragment arguments, and onCreateView binds
 * the one adapter that matches the source. searchFromSource turns the shared state (mSortMode,
 * mSort, mOnlyCoupon, mPage, mLastMinId) into that source's request for the presenter. Results
 * return through the matching onUpdate callback, which replaces the list on page 1 or appends on
 * later pages and then decides whether load-more stays on. Sort taps, the coupon switch and
 * back-to-top restart at page 1 through requestSearch, while onLoadMore moves to the next page or
 * cursor.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.DouyinDetailActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.VipShopDetailActivity;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.SearchModel;
import com.evrenia.taoke.model.SearchModelImpl;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.presenter.SearchPresenter;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.SearchView;
import com.evrenia.taoke.widget.BallSpinFadeLoaderIndicator;
import com.evrenia.taoke.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment<SearchModel, SearchView, SearchPresenter> implements SearchView, PullToRefreshListener, ClassfyItemAdapter.OnItemClickListener,
        View.OnClickListener, JdListAdapter.OnItemClickListener, PddListAdapter.OnItemClickListener, VipShopListAdapter.OnItemClickListener, DouyinListAdapter.OnItemClickListener {
    private static final String TAG = "SearchFragment";
    /**
     * Bundle keys read in onCreate; newInstance writes them.
     */
    private static final String ARG_KEYWORDS = "keywords";

    private static final int REQUEST_BACK_COUNT = 20; // 每页查询返回项目个数，默认20

    private PullToRefreshRecyclerView mRecyclerView;
    private ClassfyItemAdapter mTBItemAdapter;
    private LoadingView mLoadingView;
    private LinearLayout mSortView;
    private TextView mSortByAll, mSortByEndPrice, mSortBySales, mSortByTkmoney;
    private CheckBox mSwitchCoupon;

    private String mKeywords;

    /**
     * Source codes passed to newInstance. Each one selects one adapter, one data list, one request
     * builder and one result callback.
     */
    public static final int SOURCE_TB = 0;
    public static final int SOURCE_JD = 1;
    public static final int SOURCE_PDD = 2;
    public static final int SOURCE_VIP_SHOP = 3;
    public static final int SOURCE_DOUYIN = 4;

    private static final String ARG_SOURCE = "source";
    private int mSource;

    /**
     * These three values are not read anywhere in this class.
     */
    private static final int SEARCH_TYPE_ALL = 0;
    private static final int SEARCH_TYPE_DTK = 1;
    private static final int SEARCH_TYPE_UNION = 2; // 所有联盟

    public static final int SORT_TYPE_BY_ALL = 0; // 综合排序
    public static final int SORT_TYPE_BY_END_PRICE = 1; // 券后价
    public static final int SORT_TYPE_BY_SALES = 2; // 销量排序

    /**
     * mSortMode takes one of the four SORT_TYPE values and indexes each source's sort table below.
     * mSort holds SORT_ASC or SORT_DESC.
     */
    public static final int SORT_TYPE_BY_TKMONKEY = 3; // 佣金
    public static final int SORT_ASC = 0; // 升序
    public static final int SORT_DESC = 1; // 降序
    /**
     * Per-source sort codes, indexed by mSortMode, so slot 0 is the default order and slot 3 is
     * the commission button. The Douyin table has only three entries; that source hides the
     * commission button in onCreateView, so mSortMode never reaches 3 there.
     */
    private int[] mTbSortType = {0, 4, 2, 6};
    private String[] mDtkSortType = {"", "price", "total_sales_des", "tkmoney"};
    private String[] mJdSortType = {"", "1", "4", "3"};

    private String[] mPddSortType = {"0", "9", "6", "14"};
    private String[] mVipShopSortType = {"", "PRICE", "SALES", "DISCOUNT"};
    private String[] mDouyinSortType = {"0", "1", "4"};

    private int mSortMode = SORT_TYPE_BY_ALL;
    /**
     * Sort direction. Only the JD and HDK request builders read it, and only in end-price mode.
     */
    private int mSort = SORT_ASC;

    private boolean mOnlyCoupon = false; // 是否有优惠券
    /**
     * mPage is 1-based and drives JD, PDD, VIP and DTK paging. mLastMinId is the cursor that HDK
     * and Douyin responses return and that onLoadMore sends back.
     */
    private int mPage = 1;
    private String mLastMinId = "1";

    /**
     * One list per source. Only the list for mSource is filled, and the adapter built in
     * onCreateView holds the same list object, so changes show after notifyDataSetChanged.
     */
    private List<HdkItemBean> mTBData = new ArrayList<>();
    private List<HjkItemBean> mJDData = new ArrayList<>();
    private List<PddItemBean> mPDDData = new ArrayList<>();
    private List<VipShopItemBean> mVipShopData = new ArrayList<>();
    private List<DouyinItemListResponse.DataBean> mDouyinData = new ArrayList<>();

    private View mEmptyTipView;
    private View mEmptyView;

    private ImageView ivBackToTop;

    private JdListAdapter mJDItemAdapter;
    private PddListAdapter mPDDItemAdapter;
    private VipShopListAdapter mVipShopItemAdapter;
    private DouyinListAdapter mDouyinItemAdapter;

    /**
     * Packs the source code and keywords into the arguments so that onCreate can read them back,
     * including after the fragment is recreated.
     */
    public static SearchFragment newInstance(int source, String keywords) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEYWORDS, keywords);
        bundle.putInt(ARG_SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps any keywords already set when the argument is empty. With no arguments, mSource stays
     * 0, which is SOURCE_TB.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String keywords = getArguments().getString(ARG_KEYWORDS);
            if (!TextUtils.isEmpty(keywords)) {
                mKeywords = keywords;
            }
            mSource = getArguments().getInt(ARG_SOURCE);
        }
    }

    /**
     * Builds the header and list. Pull-to-refresh is turned off, so the list only pages through
     * load-more, which calls onLoadMore.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        mRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.search_result);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setPullToRefreshListener(this);

        mSortView = (LinearLayout) view.findViewById(R.id.llHeaderview);
        mSortByAll = (TextView) view.findViewById(R.id.tvSortByAll);
        mSortByEndPrice = (TextView) view.findViewById(R.id.tvSortByEndprice);
        mSortBySales = (TextView) view.findViewById(R.id.tvSortBySales);
        mSortByTkmoney = (TextView) view.findViewById(R.id.tvSortByTkmoney);
        mSwitchCoupon = (CheckBox) view.findViewById(R.id.cbSwitch);
        ivBackToTop = (ImageView) view.findViewById(R.id.ivBackToTop);

        // VIP and Douyin requests ignore mOnlyCoupon, so the switch is hidden for them. Douyin
        // also loses the commission sort, because its sort table has no fourth entry.
        if (mSource == SOURCE_VIP_SHOP) {
            mSwitchCoupon.setVisibility(View.GONE);
        } else if (mSource == SOURCE_DOUYIN) {
            mSwitchCoupon.setVisibility(View.GONE);
            mSortByTkmoney.setVisibility(View.GONE);
        }

        mSwitchCoupon.setOnClickListener(this);
        mSortByAll.setOnClickListener(this);
        mSortByEndPrice.setOnClickListener(this);
        mSortBySales.setOnClickListener(this);
        mSortByTkmoney.setOnClickListener(this);
        ivBackToTop.setOnClickListener(this);

        mLoadingView = view.findViewById(R.id.loading);
        // The spinner stays until the first result or error callback hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setIndicator(new BallSpinFadeLoaderIndicator());
        mLoadingView.show();

        // Only the adapter for mSource is created, so the other adapter fields stay null. The null
        // checks in the callbacks depend on this.
        if (mSource == SOURCE_TB) {
            mTBItemAdapter = new ClassfyItemAdapter(getActivity(), mTBData);
            mTBItemAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mTBItemAdapter);
        } else if (mSource == SOURCE_JD) {
            mJDItemAdapter = new JdListAdapter(getActivity(), mJDData);
            mJDItemAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mJDItemAdapter);
        } else if (mSource == SOURCE_PDD) {
            mPDDItemAdapter = new PddListAdapter(getActivity(), mPDDData);
            mPDDItemAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mPDDItemAdapter);
        } else if (mSource == SOURCE_VIP_SHOP) {
            mVipShopItemAdapter = new VipShopListAdapter(getActivity(), mVipShopData);
            mVipShopItemAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mVipShopItemAdapter);
        } else if (mSource == SOURCE_DOUYIN) {
            mDouyinItemAdapter = new DouyinListAdapter(getActivity(), mDouyinData);
            mDouyinItemAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mDouyinItemAdapter);
        }

        // The list shows this view when it has no items. mEmptyTipView is the part the result
        // callbacks toggle.
        mEmptyView = createEmptyView();
        mEmptyTipView = mEmptyView.findViewById(R.id.empty_tips);
        mRecyclerView.setEmptyView(mEmptyView);

        return view;
    }

    /**
     * Inflated without a parent, so full-size layout params are set by hand. Otherwise the list
     * would have nothing to size the empty view with.
     */
    private View createEmptyView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_search_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        return v;
    }

    /**
     * Runs the first search once the presenter exists. Keywords stored earlier by requestSearch
     * while the presenter was null are picked up here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPage = 1;
        if (presenter != null && !TextUtils.isEmpty(mKeywords)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.show();
            searchFromSource("1", mKeywords);
        }
    }

    /**
     * Sends the request to the builder for the current source. HDK and Douyin page with the minId
     * cursor, while the others read mPage.
     */
    private void searchFromSource(String minId, String keywords) {
        if (mSource == SOURCE_TB) {
            // Taobao results come from HDK when SourceManager reports source 1 and from DTK
            // otherwise. Both paths report back through onUpdateTaobaoResult.
            if (SourceManager.getInstance().getSource() == 1) {
                searchFromHdk(minId, keywords);
            } else {
                searchFromDtk(mPage, keywords);
            }
        } else if (mSource == SOURCE_JD) {
            searchFromJd(minId, keywords);
        } else if (mSource == SOURCE_PDD) {
            searchFromPdd(minId, keywords);
        } else if (mSource == SOURCE_VIP_SHOP) {
            searchFromVipShop(keywords);
        } else if (mSource == SOURCE_DOUYIN) {
            searchFromDouyin(minId, keywords);
        }
    }

    /**
     * Sort codes come from mVipShopSortType. The coupon flag and mSort are not sent.
     */
    private void searchFromVipShop(String keywords) {
        presenter.requestSearchVipShop(keywords, mPage, REQUEST_BACK_COUNT, mVipShopSortType[mSortMode]);
    }

    /**
     * Douyin paging is by cursor: the first page sends "1", and later pages send the min_id saved
     * by onUpdateDouyinResult.
     */
    private void searchFromDouyin(String minId, String keywords) {
        CommonRequestFilter filter = new CommonRequestFilter();
        filter.setmParams("keyword", keywords);
        filter.setmParams("min_id", minId);
        filter.setmParams("back", REQUEST_BACK_COUNT);
        filter.setmParams("sort", mDouyinSortType[mSortMode]);
        presenter.requestSearchDouyin(filter);
    }

    /**
     * With the coupon switch on, the filter gets "1"; with it off, it gets "0". mSort is not used,
     * so price sorting has a single direction here.
     */
    private void searchFromPdd(String minId, String keywords) {
        HjkRequestFilter filter = new HjkRequestFilter();
        filter.setKeyword(keywords);
        filter.setPageindex(mPage);
        filter.setPagesize(REQUEST_BACK_COUNT);
        filter.setSort_type(mPddSortType[mSortMode]);
        if (mOnlyCoupon) {
            filter.setWith_coupon("1");
        } else {
            filter.setWith_coupon("0");
        }

        presenter.requestSearchPdd(filter);
    }

    private void searchFromJd(String minId, String keywords) {
        HjkRequestFilter filter = new HjkRequestFilter();
        filter.setKeyword(keywords);
        filter.setPageindex(mPage);
        filter.setPagesize(REQUEST_BACK_COUNT);
        filter.setSortname(mJdSortType[mSortMode]); // 排序字段
        // Only end-price sorting respects the user's direction. Every other sort field is always
        // sent as descending.
        if (SORT_TYPE_BY_END_PRICE == mSortMode) {
            if (mSort == SORT_ASC) {
                filter.setSort("asc");
            } else {
                filter.setSort("desc");
            }
        } else {
            filter.setSort("desc");
        }
        // The coupon flag is sent as 1 when on and 2 when off, not as 0 and 1.
        if (mOnlyCoupon) {
            filter.setIscoupon(1);
        } else {
            filter.setIscoupon(2);
        }

        presenter.requestSearchJd(filter);
    }

    /**
     * Sends the cursor in minId instead of a page number, and sends the coupon flag as a boolean.
     */
    private void searchFromHdk(String minId, String keywords) {
        HdkRequestFilter filter = new HdkRequestFilter();
        filter.setApikey("YOUR_HDK_APIKEY");
        filter.setKeyword(keywords);
        filter.setMin_id(minId);
        filter.setBack(REQUEST_BACK_COUNT);
        filter.setSort(mTbSortType[mSortMode]);
        // The table gives code 4 for end price. For descending price, that code is replaced by 5,
        // so the ascending and descending requests differ only here.
        if (mSortMode == SORT_TYPE_BY_END_PRICE && mSort == SORT_DESC) {
            filter.setSort(5);
        }
        filter.setIsCoupon(mOnlyCoupon);

        presenter.requestSuperSearch(filter);
    }

    /**
     * DTK pages by mPage and ignores the minId cursor; its first argument is always 0.
     */
    private void searchFromDtk(int page, String keywords) {
        presenter.requestSearchFromDtk(0, page, REQUEST_BACK_COUNT, keywords, mDtkSortType[mSortMode], mOnlyCoupon);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public SearchModel createModel() {
        return new SearchModelImpl();
    }

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    /**
     * Null messages are dropped instead of raising an empty toast.
     */
    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    @Override
    public SearchView createView() {
        return this;
    }

    @Override
    public void clearResult() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUpdateHotWords(List<HotWordsBean> data) {
        // do nothing
    }

    /**
     * Called when any source's request fails. It clears the loading and load-more indicators so
     * the user can try again.
     */
    @Override
    public void onSearchError(Throwable e) {
        // Rolls back the page that onLoadMore already advanced, so a retry asks for the same page.
        // For example, if page 3 fails, mPage goes back to 2, and the next load-more asks for 3
        // again.
        if (mPage > 1) {
            mPage -= 1;
        }
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setLoadMoreComplete();

        if (mTBItemAdapter != null) {
            mTBItemAdapter.notifyDataSetChanged();
        }
        if (mJDItemAdapter != null) {
            mJDItemAdapter.notifyDataSetChanged();
        }
        if (mPDDItemAdapter != null) {
            mPDDItemAdapter.notifyDataSetChanged();
        }
        if (mVipShopItemAdapter != null) {
            mVipShopItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateLinkWords(SearchLinkWord data) {
        // do nothing
    }

    /**
     * Handles both HDK and DTK Taobao results.
     */
    @Override
    public void onUpdateTaobaoResult(MaterialListResponse response) {
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);

        // Page 1 means a new search, so old rows are dropped. Later pages append and end the
        // load-more spinner.
        if (mPage == 1) {
            mTBData.clear();
        } else {
            mRecyclerView.setLoadMoreComplete();
        }

        // Saves the tag as the next cursor even when the list is empty, so the following load-more
        // continues from it.
        if (response != null) {
            mLastMinId = response.getTag();
        }

        // The raw list is cast item by item to HdkItemBean. Items with an empty title are skipped,
        // so the list can end up shorter than the response.
        if (response != null && response.getList() != null && response.getList().size() > 0) {
            List t = response.getList();
            for (Object obj: t) {
                HdkItemBean item = (HdkItemBean)obj;
                if (item != null && StringUtils.isNotEmpty(item.getItemtitle())) {
                    mTBData.add(item);
                }
            }

            // The end of results is judged from the raw response size, not the filtered count.
            // With 20 per page, a 20-item response keeps load-more on, even if some items were
            // skipped, while 13 items turn it off.
            if (t.size() < REQUEST_BACK_COUNT) {
                mRecyclerView.setLoadingMoreEnabled(false);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
        }

        // An empty result list hides the sort bar and shows the tip. Load-more is disabled so that
        // the empty list does not keep paging.
        if (mTBData.size() == 0) {
            mSortView.setVisibility(View.GONE);
            mEmptyTipView.setVisibility(View.VISIBLE);
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mSortView.setVisibility(View.VISIBLE);
            mEmptyTipView.setVisibility(View.GONE);
        }

        // Lets a host activity that is also a SearchView hide its keyword suggestions once results
        // arrive.
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchView) {
            ((SearchView) activity).hideLinkWords();
        }

        if (mTBItemAdapter != null) {
            mTBItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces or appends JD rows the same way as the Taobao callback. The end of results comes
     * from the reported total, not from the page size.
     */
    @Override
    public void onUpdateJdResult(HjkItemListResponse.DataBean dataBean) {
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);

        if (mPage == 1) {
            mJDData.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setLoadMoreComplete();
        }

        if (dataBean != null && dataBean.getData() != null && dataBean.getData().size() > 0) {
            List t = dataBean.getData();
            mJDData.addAll(t);
            // Load-more stays on while items remain past the pages loaded so far. With total 45:
            // page 2 gives 20 × 2 = 40 < 45, so it stays on; page 3 gives 60 ≥ 45, so it turns
            // off.
            if (dataBean.getTotal() <= (REQUEST_BACK_COUNT * mPage)) {
                mRecyclerView.setLoadingMoreEnabled(false);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
        }

        if (mJDData.size() == 0) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            mSortView.setVisibility(View.GONE);
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
            mSortView.setVisibility(View.VISIBLE);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof SearchView) {
            ((SearchView) activity).hideLinkWords();
        }

        if (mJDItemAdapter != null) {
            mJDItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as the JD callback, using goods_list and its total to decide whether more pages
     * remain.
     */
    @Override
    public void onUpdatePddResult(PddItemListResponse.DataBean dataBean) {
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);

        if (mPage == 1) {
            mPDDData.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setLoadMoreComplete();
        }

        if (dataBean != null && dataBean.getGoods_list() != null && dataBean.getGoods_list().size() > 0) {
            List t = dataBean.getGoods_list();
            mPDDData.addAll(t);
            if (dataBean.getTotal() <= (REQUEST_BACK_COUNT * mPage)) {
                mRecyclerView.setLoadingMoreEnabled(false);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
        }

        if (mPDDData.size() == 0) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            mSortView.setVisibility(View.GONE);
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
            mSortView.setVisibility(View.VISIBLE);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof SearchView) {
            ((SearchView) activity).hideLinkWords();
        }

        if (mPDDItemAdapter != null) {
            mPDDItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as the JD callback. The goods list and total sit one level down in the response's
     * inner object.
     */
    @Override
    public void onUpdateVipShopResult(VipShopSearchResponse response) {
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);

        if (mPage == 1) {
            mVipShopData.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setLoadMoreComplete();
        }

        if (response != null && response.getResponse() != null
                && response.getResponse().getGoodsInfoList() != null
                && response.getResponse().getGoodsInfoList().size() > 0) {
            List t = response.getResponse().getGoodsInfoList();
            mVipShopData.addAll(t);
            if (response.getResponse().getTotal() <= (REQUEST_BACK_COUNT * mPage)) {
                mRecyclerView.setLoadingMoreEnabled(false);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
        }

        if (mVipShopData.size() == 0) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            mSortView.setVisibility(View.GONE);
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
            mSortView.setVisibility(View.VISIBLE);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof SearchView) {
            ((SearchView) activity).hideLinkWords();
        }

        if (mVipShopItemAdapter != null) {
            mVipShopItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Douyin stores the response's min_id as the next cursor, but only when data is present; an
     * empty page keeps the previous cursor.
     */
    @Override
    public void onUpdateDouyinResult(DouyinItemListResponse response) {
        mLoadingView.hide();
        mLoadingView.setVisibility(View.GONE);

        if (mPage == 1) {
            mDouyinData.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setLoadMoreComplete();
        }

        if (response != null && response.getData() != null && response.getData().size() > 0) {
            mLastMinId = response.getMin_id() + "";
            List t = response.getData();
            mDouyinData.addAll(t);
            // Like Taobao, a response shorter than 20 items is taken as the last page.
            if (response.getData().size() < REQUEST_BACK_COUNT) {
                mRecyclerView.setLoadingMoreEnabled(false);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
        }

        if (mDouyinData.size() == 0) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            mSortView.setVisibility(View.GONE);
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
            mSortView.setVisibility(View.VISIBLE);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof SearchView) {
            ((SearchView) activity).hideLinkWords();
        }

        if (mDouyinItemAdapter != null) {
            mDouyinItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        // nothing to do
    }

    /**
     * Restarts at page 1 and always stores the keywords, even when no request is sent. The sort
     * buttons and coupon switch call this to search again with the current state.
     */
    @Override
    public void requestSearch(String keywords) {
        mPage = 1;
        mKeywords = keywords;

        // Before the presenter exists, only a warning is logged. onActivityCreated then searches
        // for the stored keywords.
        if (presenter == null) {
            Log.w(TAG, "pending search now...");
        } else if (!TextUtils.isEmpty(keywords)) {
            Log.i(TAG, "source = " + mSource + ", keywords = " + mKeywords);
            searchFromSource("1", keywords);
        }
    }

    @Override
    public void hideLinkWords() {
        // nothing to do
    }

    /**
     * The page moves forward before the request, and onSearchError moves it back if the request
     * fails. The back-to-top button appears once the user has paged past the first page.
     */
    @Override
    public void onLoadMore() {
        mPage += 1;
        if (presenter != null) {
            searchFromSource(mLastMinId, mKeywords);
            ivBackToTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position indexes the list that belongs to mSource. Each source opens its own detail
     * screen with its own extras.
     */
    @Override
    public void onItemClick(int position) {
        if (mSource == SOURCE_TB) {
            HdkItemBean bean = mTBData.get(position);
            if (bean != null) {
                ItemDetailActivity.gotoActivity(getActivity(), bean.getItemid(), bean, bean.getScene_id());
            }
        } else if (mSource == SOURCE_JD) {
            HjkItemBean bean = mJDData.get(position);
            if (bean != null) {
                Intent intent = new Intent(getActivity(), JdDetailActivity.class);
                intent.putExtra("item_bean", bean);
                intent.putExtra("id", bean.getGoods_id());
                startActivity(intent);
            }
        } else if (mSource == SOURCE_PDD) {
            PddItemBean bean = mPDDData.get(position);
            if (bean != null) {
                Intent intent = new Intent(getActivity(), PddDetailActivity.class);
                intent.putExtra("item_bean", bean);
                intent.putExtra("id", bean.getGoods_id());
                intent.putExtra("goods_sign", bean.getGoods_sign());
                intent.putExtra("zs_duo_id", bean.getZs_duo_id());
                startActivity(intent);
            }
        } else if (mSource == SOURCE_VIP_SHOP) {
            VipShopItemBean bean = mVipShopData.get(position);
            if (bean != null) {
                Intent intent = new Intent(getActivity(), VipShopDetailActivity.class);
                intent.putExtra("id", bean.getGoodsId());
                startActivity(intent);
            }
        } else if (mSource == SOURCE_DOUYIN) {
            DouyinItemListResponse.DataBean bean = mDouyinData.get(position);
            if (bean != null) {
                Intent intent = new Intent(getActivity(), DouyinDetailActivity.class);
                intent.putExtra("id", bean.getItemid());
                startActivity(intent);
            }
        }
    }

    /**
     * Sets all four sort labels back to gray, so onClick can then color only the chosen one red.
     */
    private void resetSortUI() {
        mSortByAll.setTextColor(getResources().getColor(R.color.text_color_gray));
        mSortByEndPrice.setTextColor(getResources().getColor(R.color.text_color_gray));
        mSortBySales.setTextColor(getResources().getColor(R.color.text_color_gray));
        mSortByTkmoney.setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    /**
     * Each sort tap sets mSortMode before calling requestSearch, so the new page-1 request reads
     * the new table slot.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSortByAll:
                mSortMode = SORT_TYPE_BY_ALL;
                resetSortUI();
                mSortByAll.setTextColor(getResources().getColor(R.color.text_color_red));
                requestSearch(mKeywords);
                break;
            case R.id.tvSortByEndprice:
                // The direction flips only when price sort is already active and the source is TB
                // or JD. A first tap just selects price sort with the current direction, which
                // starts ascending, and the arrow icon follows the direction.
                if (mSortMode == SORT_TYPE_BY_END_PRICE && (mSource == SOURCE_TB || mSource == SOURCE_JD)) {
                    if (mSort == SORT_ASC) {
                        mSort = SORT_DESC;
                        Drawable drawable = getResources().getDrawable(R.mipmap.sort_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mSortByEndPrice.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        mSort = SORT_ASC;
                        Drawable drawable = getResources().getDrawable(R.mipmap.sort_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mSortByEndPrice.setCompoundDrawables(null, null, drawable, null);
                    }
                }

                mSortMode = SORT_TYPE_BY_END_PRICE;
                resetSortUI();
                mSortByEndPrice.setTextColor(getResources().getColor(R.color.text_color_red));
                requestSearch(mKeywords);
                break;
            case R.id.tvSortBySales:
                mSortMode = SORT_TYPE_BY_SALES;
                resetSortUI();
                mSortBySales.setTextColor(getResources().getColor(R.color.text_color_red));
                requestSearch(mKeywords);
                break;
            case R.id.tvSortByTkmoney:
                mSortMode = SORT_TYPE_BY_TKMONKEY;
                resetSortUI();
                mSortByTkmoney.setTextColor(getResources().getColor(R.color.text_color_red));
                requestSearch(mKeywords);
                break;
            // The checkbox state is set from mOnlyCoupon, so the filter flag and the box cannot
            // drift apart.
            case R.id.cbSwitch:
                mOnlyCoupon = !mOnlyCoupon;
                mSwitchCoupon.setChecked(mOnlyCoupon);
                requestSearch(mKeywords);
                break;
            // Scrolls to the top, hides the button and reloads page 1 with the current sort and
            // filter. It then falls through to the default case, which does nothing.
            case R.id.ivBackToTop:
                mRecyclerView.scrollToPosition(0);
                ivBackToTop.setVisibility(View.GONE);
                requestSearch(mKeywords);
            default:
                break;
        }
    }
}
