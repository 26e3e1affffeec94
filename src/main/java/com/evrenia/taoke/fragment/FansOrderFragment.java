/*
 * Shows a paged, pull-to-refresh list of orders for one status and one source, fetched through
 * OrderPresenter. newInstance stores status and source in the arguments, onCreate reads them back,
 * onCreateView builds the list and its empty view, and onActivityCreated asks for the first page.
 * Refresh, load-more and startQuery all call requestFansOrderList with the shared mPage, mStatus,
 * mSource and limitValue. The presenter answers through updateOrderList, which replaces or extends
 * mData and switches between the list and the empty tip. A tap opens a detail screen picked by the
 * order's source string, and the order-number callback copies the trade id to the clipboard.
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

public class FansOrderFragment extends BaseFragment<OrderModel, OrderView, OrderPresenter>
        implements OrderView,  PullToRefreshListener, OrderItemAdapter.OnItemClickListener {
    private static final String TAG = "FansOrderFragment";
    private static final String ARG_STATUS = "status";
    private static final String ARG_SOURCE = "source";
    private PullToRefreshRecyclerView mRecyclerView;
    private OrderItemAdapter mItemAdapter;
    private int mStatus;
    private String mSource;
    private View mEmptyView;
    private View mEmptyTipView;
    /**
     * The adapter is given this same list object, so updateOrderList changes it in place and then
     * only has to notify the adapter.
     */
    private List<OrderBean> mData = new ArrayList<>();
    /**
     * Page of the latest request, counted from 1: refresh and startQuery reset it to 1, load-more
     * raises it before asking, and a null load-more response lowers it again.
     */
    private int mPage = 1;
    /**
     * Sent with every request. It stays 0 until startQuery stores another value, and later refresh
     * and load-more calls keep using that value.
     */
    private float limitValue = 0;

    /**
     * Status and source travel in the argument bundle rather than fields, so onCreate can read
     * them again when the system recreates the fragment from its arguments.
     */
    public static FansOrderFragment newInstance(String source, int status) {
        FansOrderFragment fragment = new FansOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    public FansOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mStatus stays 0 and mSource stays null, and both are still sent with
        // each request.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS);
            mSource = getArguments().getString(ARG_SOURCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        mItemAdapter = new OrderItemAdapter(getActivity(), mData);
        mItemAdapter.setMode(1);
        mItemAdapter.setOnItemClickListener(this);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // A pull must pass one eighth of the screen height to count as a refresh; a 1920 px tall
        // display gives 240 px.
        int height = wm.getDefaultDisplay().getHeight();
        mRecyclerView.setRefreshLimitHeight(height / 8);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Two empty states exist: the inflated empty view handed to the list, and the layout's own
        // tip view, which updateOrderList toggles against the list.
        mEmptyView = createEmptyView();
        mEmptyTipView = view.findViewById(R.id.empty_tips);
        mRecyclerView.setEmptyView(mEmptyView);
        // The base class may wrap the inflated layout in a loading-status container, so the
        // returned view, not the original, must be handed back.
        view = initLoadingStatusViewIfNeed(view);
        return view;
    }

    /**
     * The layout is inflated without a parent, so it has no layout params of its own; -1 for both
     * sizes makes it match its parent's width and height.
     */
    private View createEmptyView() {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_empty_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        rootView.setLayoutParams(layoutParams);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // The loading view appears only if the base class records that it has not been shown
            // yet. The first request then asks for page 1 with 20 rows, which matches mPage's
            // starting value of 1.
            if (!isEverShowLoading) {
                showLoading();
            }
            presenter.requestFansOrderList(1, 20, mStatus, mSource, limitValue);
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
    public OrderModel createModel() {
        return new OrderModelImpl();
    }

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns without navigating for a position outside mData, a null row, an item id of "0", or a
     * source other than the six handled below. Sources are compared ignoring case, so "JD" and
     * "jd" both match.
     */
    @Override
    public void onItemClick(int position) {
        if(position < 0 || position >= mData.size()){
            return;
        }else if(mData.get(position) == null ){
            return;
        }
        else if("0".equals(mData.get(position).getContent().getItem_id())){
            return;
        }else {
            String source=mData.get(position).getSource();
            if(!source.equalsIgnoreCase("tbk")&&!source.equalsIgnoreCase("jd")&&!source.equalsIgnoreCase("pdd")&&!source.equalsIgnoreCase("vip_shop")&&!source.equalsIgnoreCase("kaola")&&!source.equalsIgnoreCase("douyin")){
                return;
            }else if(source.equalsIgnoreCase("tbk")){
                // This source is the only one that passes the order's scene id, and the item id is
                // converted to a string first.
                ItemDetailActivity.gotoActivity(getActivity(), String.valueOf(mData
                                .get(position).getContent().getItem_id()),
                        null, mData.get(position).getScene_id());
            }else if(source.equalsIgnoreCase("jd")) {
                Intent intent = new Intent(getActivity(), JdDetailActivity.class);
                intent.putExtra("id", mData.get(position).getContent().getItem_id());
                startActivity(intent);
            }else if(source.equalsIgnoreCase("pdd")){
                Intent intent = new Intent(getActivity(), PddDetailActivity.class);
                intent.putExtra("id", mData.get(position).getContent().getItem_id());
                // Only this branch adds a second extra, zs_duo_id, taken from the same content
                // object.
                intent.putExtra("zs_duo_id", mData.get(position).getContent().getZs_duo_id());
                startActivity(intent);
            }else if(source.equalsIgnoreCase("vip_shop")){
                Intent intent = new Intent(getActivity(), VipShopDetailActivity.class);
                intent.putExtra("id", mData.get(position).getContent().getItem_id());
                startActivity(intent);
            }else if(source.equalsIgnoreCase("kaola")){
                Intent intent = new Intent(getActivity(), KaolaDetailActivity.class);
                intent.putExtra("id", mData.get(position).getContent().getItem_id());
                startActivity(intent);
            }else if(source.equalsIgnoreCase("douyin")){
                DouyinDetailActivity.gotoActivity(getActivity(), mData
                        .get(position).getContent().getItem_id(), null);
            }
        }
    }

    /**
     * Copies the order's trade id. A position outside mData leaves content empty, and an empty
     * trade id or a missing activity skips both the copy and the toast.
     */
    @Override
    public void onOderNoCopy(int position) {
        String content = "";
        if (position >= 0 && position < mData.size()) {
            content = mData.get(position).getTrade_id();
        }

        if (getActivity() != null && !TextUtils.isEmpty(content)) {
            ClipboardHelper clipboardHelper = ClipboardHelper.getInstance(getActivity());
            //这里进行复制操作
            clipboardHelper.copyText(getString(R.string.order_detail), content);
            showToast(getString(R.string.toast_copy_complete));
        }
    }

    /**
     * Goes back to page 1; updateOrderList clears the old rows when a page-1 response arrives.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        if (presenter != null) {
            presenter.requestFansOrderList(mPage, 20, mStatus, mSource, limitValue);
        }
    }

    /**
     * The page is raised before the request; if the response comes back null, updateOrderList
     * lowers it again.
     */
    @Override
    public void onLoadMore() {
        mPage++;
        if (presenter != null) {
            presenter.requestFansOrderList(mPage, 20, mStatus, mSource, limitValue);
        }
    }

    /**
     * Both the refresh and load-more indicators are ended whichever one was running, so either
     * request finishing stops the spinner.
     */
    @Override
    public void updateOrderList(int page, int pageSize, int totalCount, OrderListResponse.ResponseBean
                                        msg) {
        showLoadSuccess();
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshComplete();
            mRecyclerView.setLoadMoreComplete();
        }
        // A failed load-more (null response) is asked again for the same page next time.
        if (msg == null && mPage > 1) {
            mPage--;
        }
        // Replacement is decided by the page the response reports, not by mPage: page 1 clears
        // mData, later pages append. For example, a refresh returning 20 rows and then a load-more
        // of page 2 with 20 more leaves 40 rows.
        if (page == 1) {
            mData.clear();
            mEmptyView.findViewById(R.id.empty_tips).setVisibility(View.VISIBLE);
        }
        // A null response or null result list adds nothing but still runs the empty check below,
        // so a failed first page shows the empty tip.
        if (msg != null) {
            if (msg.getResults() != null) {
                mData.addAll(msg.getResults());
            }
        }
        // An empty list hides the list view and shows the layout's tip view; any rows reverse
        // this.
        if (mData.isEmpty()) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the new limit for this and every later refresh or load-more request, and resets the
     * page to 1 so the answer replaces the current rows.
     */
    public void startQuery( float limitValue) {
            mPage = 1;
            this.limitValue = limitValue;
            if (presenter != null) {
                presenter.requestFansOrderList(mPage, 20, mStatus, mSource, limitValue);
            }
    }

    /**
     * The fragment itself is the view the presenter reports back to, through updateOrderList and
     * showToast.
     */
    @Override
    public OrderView createView() {
        return this;
    }

    @Override
    public void showProgress() {
    }

}
