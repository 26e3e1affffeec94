/*
 * Shows a paged, pull-to-refresh list of orders found for a keyword that arrives in the launching
 * Intent, and opens a detail screen when an order is tapped. onCreate wires the list, reads the
 * extras and loads page 1. onRefresh and onLoadMore move mPage and call requestSearch, whose
 * callback either replaces or appends to mData, the list the adapter shares by reference. The
 * isMyself extra picks which of two list endpoints is queried, and a failed request steps mPage
 * back so the next load-more asks for the same page again.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.evrenia.taoke.R;
import com.evrenia.taoke.fragment.OrderItemAdapter;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.bean.OrderBean;
import com.evrenia.taoke.model.bean.OrderListResponse;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSearchResultActivity extends Activity implements PullToRefreshListener,
        OrderItemAdapter.OnItemClickListener {

    private PullToRefreshRecyclerView rvSearchResult;
    /**
     * One-based page cursor: onLoadMore raises it before requesting, onRefresh resets it to 1, and
     * a failed request lowers it again but never below 1.
     */
    private int mPage = 1;
    private String mKeyword;
    private String mQueryType;
    private OrderItemAdapter mItemAdapter;
    /**
     * Same list instance handed to the adapter, so it is changed in place with clear and addAll
     * and followed by notifyDataSetChanged, never reassigned.
     */
    private List<OrderBean> mData = new ArrayList<>();
    private LoadingUtil loadingUtil;
    private ImageView ivBack;
    private TextView tvTitle;
    private String mTitle;
    private View empty_view;
    private String mSource;
    /**
     * Set in onCreate before the first requestSearch, which unboxes it; it is false when the extra
     * is absent.
     */
    private Boolean bMyOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search_result);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        loadingUtil = new LoadingUtil();
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        rvSearchResult = (PullToRefreshRecyclerView) findViewById(R.id.rvSearchResult);
        empty_view = findViewById(R.id.empty_view);
        mItemAdapter = new OrderItemAdapter(OrderSearchResultActivity.this, mData);
        mItemAdapter.setMode(2);
        mItemAdapter.setOnItemClickListener(this);
        // Load-more starts enabled; each successful non-empty page then turns it on or off from
        // the response's has-next flag.
        rvSearchResult.setLoadingMoreEnabled(true);
        rvSearchResult.displayLastRefreshTime(true);
        rvSearchResult.setPullToRefreshListener(this);
        rvSearchResult.setAdapter(mItemAdapter);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mKeyword = getIntent().getStringExtra("keyword");
        mQueryType = getIntent().getStringExtra("query_type");
        mSource = getIntent().getStringExtra("source");
        mTitle = getIntent().getStringExtra("title");
        bMyOrder = getIntent().getBooleanExtra("isMyself", false);
        if (StringUtils.isNotEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        // Initial load; when the keyword extra is missing or empty, requestSearch only shows a
        // toast and the list stays empty.
        requestSearch(mKeyword, mQueryType, mPage, mSource);
    }

    /**
     * Builds the query from the page number, the keyword as query_id and an optional query_type,
     * shows the loading dialog and issues a GET. The page is captured as final so the callback
     * knows whether to clear the rows before appending.
     */
    private void requestSearch(String mKeyword, String mQueryType, final int page, String mSource) {

        if (TextUtils.isEmpty(mKeyword)) {
            ToastUtil.showToast(this,"无搜索结果");
            return;
        }
        // Common parameters are appended to the chosen endpoint: the own-orders list when isMyself
        // was true, otherwise the follower order list.
        String url = RequestUtils.appendCommonParams(bMyOrder
                ? "https://api.shop.example/order/get_list.json"
                : "https://api.shop.example/order/follower_get_list.json");
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("query_id", mKeyword);
        if (StringUtils.isNotEmpty(mQueryType)) {
            map.put("query_type", mQueryType);
        }
        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.get(url, map, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String response) {
                loadingUtil.dismissLoadingDialog();
                if (!TextUtils.isEmpty(response)) {
                    OrderListResponse orderListResponse = JSONUtils.fromJson(response, OrderListResponse.class);
                    // A non-empty meta error takes priority over any results: it is shown as a
                    // toast and the rows are left unchanged.
                    if (orderListResponse != null && orderListResponse.getMeta() != null && !TextUtils.isEmpty(orderListResponse.getMeta().getError())) {
                        ToastUtil.showToast(getApplicationContext(), orderListResponse.getMeta().getError());
                    } else if (orderListResponse != null && orderListResponse.getResponse() != null) {
                        // An empty or null result set swaps the list for the empty view, whatever
                        // page was asked for.
                        if (orderListResponse.getResponse().getResults() == null || orderListResponse.getResponse().getResults().size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            rvSearchResult.setVisibility(View.GONE);
                        } else {
                            // Page 1, from the first load or a pull-to-refresh, replaces the rows;
                            // later pages append, e.g. 20 rows plus a page 2 of 20 gives 40.
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(orderListResponse.getResponse().getResults());
                            mItemAdapter.notifyDataSetChanged();
                            rvSearchResult.setLoadingMoreEnabled(orderListResponse.getResponse().isHas_next());
                            rvSearchResult.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                    // Runs for error, empty and filled responses alike, as long as the body is
                    // non-empty, and stops whichever spinner started this request.
                    rvSearchResult.setLoadMoreComplete();
                    rvSearchResult.setRefreshComplete();
                }
            }

            @Override
            public void onCallBackFail() {
                loadingUtil.dismissLoadingDialog();
                // Undoes the increment from onLoadMore so the failed page is retried next time,
                // e.g. a failed page 3 leaves mPage at 2; page 1 is left alone.
                if (mPage > 1) {
                    mPage--;
                }
                rvSearchResult.setLoadMoreComplete();
                rvSearchResult.setRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        requestSearch(mKeyword, mQueryType, mPage, mSource);
    }

    @Override
    public void onLoadMore() {
        mPage += 1;
        requestSearch(mKeyword, mQueryType, mPage, mSource);
    }

    @Override
    public void onItemClick(int position) {
        // Stale positions and null rows are dropped before any field is read.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        if (mData.get(position) == null) {
            return;
        }
        // Rows whose item id is the string "0" do nothing when tapped.
        if ("0".equals(mData.get(position).getContent().getItem_id())) {
            return;
        }
        // The source string is compared case-insensitively; two sources use their own static
        // launchers and return at once, four others build an Intent carrying the item id under
        // "id".
        String source = mData.get(position).getSource();
        if (source.equalsIgnoreCase("tbk")) {
            ItemDetailActivity.gotoActivity(OrderSearchResultActivity.this, String.valueOf(mData.get(position).getContent().getItem_id()), null,mData.get(position).getScene_id());
            return;
        }
        Intent intent = null;
        if (source.equalsIgnoreCase("jd")) {
            intent = new Intent(OrderSearchResultActivity.this, JdDetailActivity.class);
            intent.putExtra("id", mData.get(position).getContent().getItem_id());
        } else if (source.equalsIgnoreCase("pdd")) {
            intent = new Intent(OrderSearchResultActivity.this, PddDetailActivity.class);
            intent.putExtra("id", mData.get(position).getContent().getItem_id());
        } else if (source.equalsIgnoreCase("vip_shop")) {
            intent = new Intent(OrderSearchResultActivity.this, VipShopDetailActivity.class);
            intent.putExtra("id", mData.get(position).getContent().getItem_id());
        } else if (source.equalsIgnoreCase("kaola")) {
            intent = new Intent(OrderSearchResultActivity.this, KaolaDetailActivity.class);
            intent.putExtra("id", mData.get(position).getContent().getItem_id());
        }else if (source.equalsIgnoreCase("douyin")) {
            DouyinDetailActivity.gotoActivity(OrderSearchResultActivity.this,mData.get(position).getContent().getItem_id(),null);
            return;
        }
        // Unknown sources have no detail page
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onOderNoCopy(int position) {
        String orderNo = "";
        if (position >= 0 && position < mData.size()) {
            orderNo = mData.get(position).getTrade_id();
        }
        if (!TextUtils.isEmpty(orderNo)) {
            ClipboardHelper.getInstance(OrderSearchResultActivity.this).copyText(getString(com.evrenia.taoke.R.string.order_detail), orderNo);
            ToastUtil.showToast(getApplicationContext(), getString(com.evrenia.taoke.R.string.toast_copy_complete));
        }
    }
}
