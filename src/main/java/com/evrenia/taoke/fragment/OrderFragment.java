/*
 * Shows one paged list of orders in a pull-to-refresh list, filtered by a status code and a source
 * string read from the fragment arguments. It requests pages of 20 rows on first creation, on
 * pull-down, on pull-up and on startQuery. Replies arrive through the OrderView callback
 * updateOrderList, which replaces or appends rows. The fragment and its OrderItemAdapter share one
 * mData list, so each change to it is followed by a notify call. Row taps come back through the
 * adapter listener, either to open a detail screen chosen by the order's source or to copy the
 * order number.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.DouyinDetailActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.KaolaDetailActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.VipShopDetailActivity;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.OrderModel;
import com.evrenia.taoke.model.OrderModelImpl;
import com.evrenia.taoke.model.bean.OrderBean;
import com.evrenia.taoke.model.bean.OrderListResponse;
import com.evrenia.taoke.presenter.OrderPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.OrderView;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment<OrderModel, OrderView, OrderPresenter> implements OrderView, OrderItemAdapter.OnItemClickListener, PullToRefreshListener {
    private static final String TAG = OrderFragment.class.getSimpleName();

    private static final String ARG_STATUS = "status";
    private static final String ARG_SOURCE = "source";

    /**
     * The list shows this view when it has no rows; on every page-1 result, updateOrderList makes
     * its empty_tips child visible.
     */
    private View mEmptyView;

    // The recyclerview
    private PullToRefreshRecyclerView mRecyclerView;
    // Data adapter for the recyclerview
    private OrderItemAdapter mItemAdapter;
    // The data list
    private List<OrderBean> mData = new ArrayList<OrderBean>();

    //订单状态
    private int mStatus;
    //订单来源
    private String mSource;

    //当前页
    private int mPage = 1;

    /**
     * Extra filter value passed unchanged into every page request. It is 0 until startQuery sets
     * it, and is then kept for later refresh and load-more calls.
     */
    private float limitValue = 0f;

    /**
     * Source and status go into the argument bundle so that onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static OrderFragment newInstance(String source, int status) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mStatus stays 0 and mSource stays null, and those are the values
        // every request sends.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS);
            mSource = getArguments().getString(ARG_SOURCE);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize layout for your fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // init recyclerview
        mRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter keeps this same list object, so clear and addAll in updateOrderList change
        // what it displays without handing it a new list.
        mItemAdapter = new OrderItemAdapter(getActivity(), mData);
        mItemAdapter.setMode(OrderItemAdapter.TYPE_MINE_ORDER);
        mItemAdapter.setOnItemClickListener(this);
        //recyclerview支持上拉加载更多,下拉刷新功能
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);
        //设置刷新区域
        int refreshHeight = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The pull distance needed to trigger a refresh is an eighth of the default display
        // height; for example, 1920 px tall gives 240 px.
        refreshHeight = height / 8;
        mRecyclerView.setRefreshLimitHeight(refreshHeight);
        //使用系统提供的linearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Used by the recycler view whenever the shared list is empty, including before the first
        // reply arrives.
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
        return initLoadingStatusViewIfNeed(view);
    }

    private View createEmptyView(){
        // It is inflated without a parent, so the XML root's layout params are dropped; the next
        // line sets params that fill the list instead.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Load order list
        if (presenter != null) {
            if (!isEverShowLoading) {
                showLoading();
            }
            // The first load asks for page 1 directly; mPage already starts at 1, so a following
            // load-more asks for page 2.
            presenter.requestOrderList(1, 20, mStatus, mSource, limitValue);
        }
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
    public void showProgress() {

    }

    @Override
    public OrderModel createModel() {
        return new OrderModelImpl();
    }

    @Override
    public OrderView createView() {
        // The fragment itself serves as the view handed to the base class alongside the model and
        // presenter.
        return this;
    }

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void showToast(String msg) {
        if (msg != null)
            ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position) {
        // The position was captured when the row was bound, and a refresh may have cleared the
        // list since, so out-of-range positions are dropped.
        if (position < 0 || position >= mData.size()) return;
        if (mData.get(position) == null) {
            return;
        }
        // The source is matched case-insensitively, and any source not in this chain opens
        // nothing.
        String orderType = mData.get(position).getSource();
        OrderBean orderBean = mData.get(position);
        if (orderType.equalsIgnoreCase("tbk")) {
            // The item id is turned into a string with String.valueOf and passed along with the
            // order's scene id; the third argument is left null.
            ItemDetailActivity.gotoActivity(getActivity(), String.valueOf(orderBean.getContent().getItem_id()), null, orderBean.getScene_id());
        } else if (orderType.equalsIgnoreCase("jd")) {
            Intent intent = new Intent(getActivity(), JdDetailActivity.class);
            intent.putExtra("id", orderBean.getContent().getItem_id());
            startActivity(intent);
        } else if (orderType.equalsIgnoreCase("pdd")) {
            // Besides the item id, this branch also forwards zs_duo_id from the order content.
            Intent intent = new Intent(getActivity(),PddDetailActivity.class);
            intent.putExtra("id", orderBean.getContent().getItem_id());
            intent.putExtra("zs_duo_id", orderBean.getContent().getZs_duo_id());
            startActivity(intent);
        } else if (orderType.equalsIgnoreCase("vip_shop")) {
            Intent intent = new Intent(getActivity(),VipShopDetailActivity.class);
            intent.putExtra("id", orderBean.getContent().getItem_id());
            startActivity(intent);
        } else if (orderType.equalsIgnoreCase("kaola")) {
            Intent intent = new Intent(getActivity(),KaolaDetailActivity.class);
            intent.putExtra("id", orderBean.getContent().getItem_id());
            startActivity(intent);
        } else if (orderType.equalsIgnoreCase("douyin")) {
            DouyinDetailActivity.gotoActivity(getActivity(), orderBean.getContent().getItem_id(), null);
        }
    }

    @Override
    public void onOderNoCopy(int position) {
        // The value stays empty for an out-of-range position, and the empty check below turns that
        // into a no-op.
        String orderNo = "";
        if (position >= 0 && position < mData.size()) {
            orderNo = mData.get(position).getContent().getTrade_id();
        }
        // Nothing is copied and no toast shows when the fragment is detached or the order content
        // has no trade id.
        if (getActivity() != null && !TextUtils.isEmpty(orderNo)) {
            ClipboardHelper.getInstance(getActivity()).copyText(getString(R.string.order_detail), orderNo);
            showToast(getString(R.string.toast_copy_complete));
        }
    }

    @Override
    public void onRefresh() {
        // Get the latest order list
        mPage = 1;
        // With the page reset to 1, the reply comes back as page 1, and updateOrderList then
        // clears the old rows before adding new ones.
        if (presenter != null) {
            presenter.requestOrderList(mPage, 20, mStatus, mSource, limitValue);
        }
    }

    @Override
    public void onLoadMore() {
        // Pull to get more order
        mPage++;
        // mPage is advanced before the request, and updateOrderList steps it back on a null
        // response. For example, a failed request for page 3 leaves mPage at 2, so the next pull
        // asks for page 3 again.
        if (presenter != null) {
            presenter.requestOrderList(mPage, 20, mStatus, mSource, limitValue);
        }
    }

    @Override
    public void updateOrderList(int page, int total, int count, OrderListResponse.ResponseBean responseBean) {
        showLoadSuccess();

        if (mRecyclerView != null) {
            // Both indicators are stopped whichever of them started the request, because one
            // callback serves refresh and load-more alike.
            mRecyclerView.setRefreshComplete();
            mRecyclerView.setLoadMoreComplete();
        }
        // A failed load-more (null response) is asked again for the same page next time.
        if (responseBean == null && mPage > 1) {
            mPage--;
        }
        // Clearing depends on the page reported in the reply, not on mPage.
        if (page == 1) {
            // New query, clear old data
            mData.clear();
            mEmptyView.findViewById(R.id.empty_tips).setVisibility(View.VISIBLE);
        }
        if (responseBean != null && responseBean.getResults() != null) {
            mData.addAll(responseBean.getResults());
        }
        // A full notify is used because rows may have been both removed and added in one call.
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * 开始查询数据
     */
    public void startQuery(float value) {
        // Query from first page
        mPage = 1;
        // The value is kept so that later refresh and load-more requests use the same filter.
        limitValue = value;
        if (presenter != null) {
            presenter.requestOrderList(mPage, 20, mStatus, mSource, limitValue);
        }
    }
}
