/*
 * Lists products in a pull-to-refresh recycler view and pages through them with the presenter from
 * createPresenter. onActivityCreated asks for page 1. Pulling down resets mPage to 1 and asks
 * again, while load-more raises mPage and asks for the next page; requestPage builds the filter
 * for either list. Results come back through onUpdateList or onRequestError, which close both
 * indicators, then change mData and notify the adapter or roll mPage back. Tapping a row opens
 * JdDetailActivity with that item.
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
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.model.IJdItemListModel;
import com.evrenia.taoke.model.JdItemListModelImpl;
import com.evrenia.taoke.presenter.JdItemListPresenter;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IJdItemListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one JD category and pages through it. Api type 1 asks the jingfen list with the category
 * as elite id; any other type asks the goods list, with the category as first-level category
 * (0 meaning all goods). mData is the list the adapter reads, and mPage decides whether a
 * response replaces the list or is added to it.
 */
public class JdItemListFragment extends BaseFragment<IJdItemListModel, IJdItemListView, JdItemListPresenter>
        implements IJdItemListView, JdListAdapter.OnItemClickListener, PullToRefreshListener {
    private static final String ARG_APITYPE = "apitype";
    private static final String ARG_CATEGORY = "category";
    private static final String TAG = "JdItemListFragment";
    private static final int PAGE_SIZE = 20;

    private PullToRefreshRecyclerView mRecyclerView;

    /**
     * The same list instance JdListAdapter reads; it is changed in place.
     */
    private List<HjkItemBean> mData = new ArrayList<>();

    private JdListAdapter mItemAdapter;

    /**
     * 分类ID
     */
    private int mCategory;

    /**
     * 1 selects the jingfen list; 0 when the argument is missing.
     */
    private int mApiType;

    /**
     * One-based page index. While it is 1, the next onUpdateList clears mData before adding the
     * results.
     */
    private int mPage = 1;

    /**
     * Shown by the recycler view while the list is empty; onUpdateList reaches into it for the
     * empty tips.
     */
    private View mEmptyView;

    public JdItemListFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle, so they survive the framework recreating the
     * fragment through the empty constructor.
     */
    public static JdItemListFragment newInstance(int category, int apiType) {
        JdItemListFragment fragment = new JdItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        args.putInt(ARG_APITYPE, apiType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave both at 0, which means the goods list for all goods.
        if (getArguments() != null) {
            mCategory = getArguments().getInt(ARG_CATEGORY);
            mApiType = getArguments().getInt(ARG_APITYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jd_item_list, container, false);
        mRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter gets mData itself, so clear or addAll followed by notifyDataSetChanged is
        // all a change needs.
        mItemAdapter = new JdListAdapter(getActivity(), mData);
        mItemAdapter.setOnItemClickListener(this);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // Passes an eighth of the display height, e.g. 240 px on a 1920 px display.
        mRecyclerView.setRefreshLimitHeight(height / 8);
        LinearLayoutManager manager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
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
        if (presenter != null) {
            if (!isEverShowLoading) {
                showLoading();
            }
            // mPage is still 1 here, so this response replaces the list.
            requestPage(1);
        }
    }

    /**
     * Both lists take the same paging fields; only the category field and the request differ.
     */
    private void requestPage(int page) {
        if (presenter == null) {
            return;
        }
        // A fresh filter each call; nothing is carried over from an earlier request.
        HjkRequestFilter filter = new HjkRequestFilter();
        filter.setApikey("YOUR_HJK_API_KEY");
        filter.setPagesize(PAGE_SIZE);
        filter.setPageindex(page);
        if (mApiType == 1) {
            filter.setEliteId(mCategory);
            presenter.requestJingFenList(filter);
        } else {
            // Category 0 is the "all goods" tab, so no category is sent.
            if (mCategory != 0) {
                filter.setCid1(String.valueOf(mCategory));
            }
            presenter.requestItemList(filter);
        }
    }

    @Override
    public JdItemListPresenter createPresenter() {
        return new JdItemListPresenter();
    }

    @Override
    public IJdItemListModel createModel() {
        return new JdItemListModelImpl();
    }

    @Override
    public IJdItemListView createView() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        // Null messages are dropped.
        if (msg != null)
            ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void onItemClick(int position) {
        // Stale or out-of-range positions are ignored.
        if (position >= 0 && position < mData.size()) {
            HjkItemBean bean = mData.get(position);
            Intent intent = new Intent(getActivity(), JdDetailActivity.class);
            // The whole bean travels as an extra; its goods id is added under "id" only when the
            // bean is not null.
            intent.putExtra("item_bean", bean);
            if (bean != null) {
                intent.putExtra("id", bean.getGoods_id());
            }
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Reset first, so the response is treated as page 1 and replaces the list.
        mPage = 1;
        requestPage(mPage);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so onUpdateList sees mPage > 1 and appends.
        mPage++;
        requestPage(mPage);
    }

    @Override
    public void onRequestError(Throwable e) {
        // The loading state ends on failure too, so the screen is not left waiting.
        showLoadSuccess();
        if (mRecyclerView != null) {
            // Both indicators are closed because nothing records which one started the request.
            mRecyclerView.setRefreshComplete();
            mRecyclerView.setLoadMoreComplete();
        }
        // A failed load-more is asked again for the same page next time.
        if (mPage > 1) {
            // Load-more from 2 to 3 that fails puts mPage back to 2, so the next load-more asks
            // page 3 again; a failed page 1 stays at 1.
            mPage--;
        }
    }

    @Override
    public void onUpdateList(HjkItemListResponse.DataBean data) {
        showLoadSuccess();

        if (mRecyclerView != null) {
            mRecyclerView.setRefreshComplete(); //隐藏头部刷新
            mRecyclerView.setLoadMoreComplete();
        }

        // Page 1 replaces the list and makes the empty tips visible, so an empty first page shows
        // them through the empty view.
        if (mPage == 1) {
            mData.clear();
            View view = mEmptyView.findViewById(R.id.empty_tips);
            view.setVisibility(View.VISIBLE);
        }

        // A later page with no items leaves mData and mPage as they are, so the next load-more
        // asks for the page after it.
        if (data != null && data.getData() != null && data.getData().size() > 0) {
            mData.addAll(data.getData());
        }

        // A full notify, since both replacing and appending reach here.
        mItemAdapter.notifyDataSetChanged();
    }
}
