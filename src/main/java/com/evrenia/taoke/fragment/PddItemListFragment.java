/*
 * Shows a pull-to-refresh, paged list of goods for one category, fetched through a presenter and
 * drawn by PddListAdapter. newInstance stores the category and API type as arguments, onCreate
 * reads them back, onCreateView builds the list over the shared mData list, and onActivityCreated
 * sends the request for page 1. The API type picks the request: type 1 calls requestJingFenList
 * with the category as a channel type and an explicit endpoint, and any other value calls
 * requestItemList with the category as an option ID. Refresh resets mPage to 1 and load-more
 * advances it. Results come back through onUpdateList, which replaces the list on page 1 and
 * appends on later pages, while onRequestError rolls back a failed page.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.model.IPddItemListModel;
import com.evrenia.taoke.model.PddItemListModelImpl;
import com.evrenia.taoke.presenter.PddItemListPresenter;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPddItemListView;

import java.util.ArrayList;
import java.util.List;

public class PddItemListFragment extends BaseFragment<IPddItemListModel, IPddItemListView, PddItemListPresenter>
        implements IPddItemListView, PddListAdapter.OnItemClickListener, PullToRefreshListener {
    private static final String ARG_APITYPE = "apitype";
    private static final String TAG = "PddItemListFragment";

    private PullToRefreshRecyclerView mRecyclerView;

    /**
     * The adapter holds this same list instance, so filling it and then calling
     * notifyDataSetChanged is how results reach the screen.
     */
    private List<PddItemBean> mData = new ArrayList<>();

    private PddListAdapter mItemAdapter;

    /**
     * 分类ID
     */
    private int mCategory;

    private int mApiType;

    /**
     * One-based index of the page most recently requested; onUpdateList reads it to choose between
     * replacing and appending.
     */
    private int mPage = 1;

    private View mEmptyView;
    private static final String ARG_CATEGORY = "category";

    public PddItemListFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle rather than fields, because the system can re-create the
     * fragment through the empty constructor and only the arguments are handed back.
     */
    public static PddItemListFragment newInstance(int category, int apiType) {
        PddItemListFragment fragment = new PddItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        args.putInt(ARG_APITYPE, apiType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay 0, which gives single-column display and the non-1
        // request branch with option ID 0.
        if (getArguments() != null) {
            mCategory = getArguments().getInt(ARG_CATEGORY);
            mApiType = getArguments().getInt(ARG_APITYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdd_item_list, container, false);
        mRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        mItemAdapter = new PddListAdapter(getActivity(), mData);
        mItemAdapter.setOnItemClickListener(this);
        // Category 1 shows two goods per row. The adapter pairs the items itself, so the vertical
        // LinearLayoutManager below still lays out one adapter position per row.
        if (mCategory == 1) {
            mItemAdapter.setDisplayMode(PddListAdapter.MODE_TWO_COLUMN);
        }
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);
        // The pull distance that triggers a refresh is one eighth of the display height, for
        // example 1920 / 8 = 240 px.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        mRecyclerView.setRefreshLimitHeight(height / 8);
        LinearLayoutManager manager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
        // The returned view, not necessarily the inflated layout, becomes the fragment's root.
        return initLoadingStatusViewIfNeed(view);
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When there is no presenter, no first request is sent and the list stays empty.
        if (presenter != null) {
            if (!isEverShowLoading) {
                showLoading();
            }
            // Both branches ask for page 1 with 20 goods per page.
            if (mApiType == 1) {

                HjkRequestFilter filter = new HjkRequestFilter();

                filter.setApikey("YOUR_HJK_API_KEY");
                filter.setUrl("http://api-gw.haojingke.com/index.php/v1/api/pdd/getrecommendgoods");
                filter.setChannel_type(mCategory);
                filter.setPagesize(20);
                filter.setPageindex(1);
                presenter.requestJingFenList(filter);

            } else {
                HjkRequestFilter filter = new HjkRequestFilter();

                filter.setApikey("YOUR_HJK_API_KEY");
                filter.setOpt_id(mCategory);
                filter.setPagesize(20);
                filter.setPageindex(1);
                presenter.requestItemList (filter);

            }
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
    public IPddItemListModel createModel() {
        return new PddItemListModelImpl();
    }

    @Override
    public PddItemListPresenter createPresenter() {
        return new PddItemListPresenter();
    }

    @Override
    public void showToast(String msg) {
        if (msg != null)
            ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public IPddItemListView createView() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position) {
        // Positions come from the adapter as indexes into mData. In two-column mode they can be 2p
        // or 2p+1, and anything outside the list is ignored.
        if (position >= 0 && position < mData.size()) {
            PddItemBean bean = mData.get(position);
            final Intent intent = new Intent(getActivity(), PddDetailActivity.class);
            // The whole bean travels with the intent, and its id, goods_sign and zs_duo_id are
            // also sent as separate extras when it is not null.
            intent.putExtra("item_bean", bean);
            if (bean != null) {
                intent.putExtra("id", bean.getGoods_id());
                intent.putExtra("goods_sign", bean.getGoods_sign());
                intent.putExtra("zs_duo_id", bean.getZs_duo_id());
            }
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, so a later onUpdateList clears the old rows
        // instead of appending.
        mPage = 1;
        if (presenter != null) {
            if (mApiType == 1) {

                HjkRequestFilter filter = new HjkRequestFilter();

                filter.setApikey("YOUR_HJK_API_KEY");
                filter.setUrl("http://api-gw.haojingke.com/index.php/v1/api/pdd/getrecommendgoods");
                filter.setChannel_type(mCategory);
                filter.setPagesize(20);
                filter.setPageindex(mPage);
                presenter.requestJingFenList(filter);

            } else {
                HjkRequestFilter filter = new HjkRequestFilter();

                filter.setApikey("YOUR_HJK_API_KEY");
                filter.setOpt_id(mCategory);
                filter.setPagesize(20);
                filter.setPageindex(mPage);
                presenter.requestItemList (filter);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is built so that the request asks for the next
        // page. If the request fails, onRequestError steps it back.
        mPage ++;
        if (presenter != null) {
            if (mApiType == 1) {

                HjkRequestFilter filter = new HjkRequestFilter();

                filter.setApikey("YOUR_HJK_API_KEY");
                filter.setUrl("http://api-gw.haojingke.com/index.php/v1/api/pdd/getrecommendgoods");
                filter.setChannel_type(mCategory);
                filter.setPagesize(20);
                filter.setPageindex(mPage);
                presenter.requestJingFenList(filter);

            } else {

                HjkRequestFilter filter = new HjkRequestFilter();

                filter.setApikey("YOUR_HJK_API_KEY");
                filter.setOpt_id(mCategory);
                filter.setPagesize(20);
                filter.setPageindex(mPage);
                presenter.requestItemList (filter);

            }
        }
    }

    @Override
    public void onRequestError(Throwable e) {
        // Ends the loading status and completes the refresh and load-more indicators. A failed
        // load-more gives its page back, so the next one asks for it again.
        showLoadSuccess();
        if (mPage > 1) {
            mPage--;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshComplete();
            mRecyclerView.setLoadMoreComplete();
        }
    }

    @Override
    public void onUpdateList(PddItemListResponse.DataBean data) {
        showLoadSuccess();

        if (mRecyclerView != null) {
            mRecyclerView.setRefreshComplete(); //隐藏头部刷新
            mRecyclerView.setLoadMoreComplete();
        }

        // Page 1 replaces the list, so a refresh never shows stale rows, and the tip inside the
        // empty view is made visible.
        if (mPage == 1) {
            mData.clear();
            View view = mEmptyView.findViewById(R.id.empty_tips);
            view.setVisibility(View.VISIBLE);
        }

        // A null or empty goods list adds nothing, but the adapter is still notified. An empty
        // first page therefore ends with an empty list.
        if (data != null && data.getGoods_list() != null && data.getGoods_list().size() > 0) {
            mData.addAll(data.getGoods_list());
        }

        mItemAdapter.notifyDataSetChanged();
    }
}
