/*
 * Shows a pull-to-refresh list of Douyin items for one category, using the model, view and
 * presenter that BaseFragment obtains from createModel, createView and createPresenter.
 * newInstance stores the category and API type as arguments, and onCreate reads them back.
 * onCreateView builds the list, adapter and empty view, and onActivityCreated sends the first
 * request with min_id 0 and back 20. Pull-down and load-more send further requests through
 * loadData, which reuses the min_id from the last response. Results arrive in onUpdateList or
 * onRequestError, which fill the mData list the adapter shares or report the error.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.evrenia.taoke.model.DouyinItemListModelImpl;
import com.evrenia.taoke.model.IDouyinItemListModel;
import com.evrenia.taoke.presenter.DouyinItemListPresenter;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IDouyinItemListView;

import java.util.ArrayList;
import java.util.List;

public class DouyinItemListFragment extends BaseFragment<IDouyinItemListModel, IDouyinItemListView, DouyinItemListPresenter> implements IDouyinItemListView, DouyinListAdapter.OnItemClickListener, PullToRefreshListener {
    private static final String TAG = "DouyinItemListFragment";

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_APITYPE = "apitype";
    private PullToRefreshRecyclerView mRecyclerView;

    private int mCategory;
    private int mApiType;
    private DouyinListAdapter mItemAdapter;
    private List<DouyinItemListResponse.DataBean> mData = new ArrayList<>();
    private View mEmptyView;
    /**
     * A value of 1 makes the next response replace the list; any larger value appends to it.
     */
    private int mPage = 1;
    /**
     * Cursor taken from each response's min_id and sent as min_id on the next loadData request.
     */
    private int mLastMinId = 0;
    public DouyinItemListFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel through the argument Bundle so they are available again when onCreate runs.
     */
    public static DouyinItemListFragment newInstance(int category,int apitype) {
        DouyinItemListFragment fragment = new DouyinItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        args.putInt(ARG_APITYPE, apitype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = getArguments().getInt(ARG_CATEGORY);
            mApiType = getArguments().getInt(ARG_APITYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View inflatedView = inflater.inflate(R.layout.fragment_douyin_item_list, container, false);
        mRecyclerView = (PullToRefreshRecyclerView) inflatedView.findViewById(R.id.recycler_view);
        mItemAdapter = new DouyinListAdapter(getActivity(), mData);
        mItemAdapter.setOnItemClickListener(this);
        // Category 0 puts the adapter into display mode 1; other categories keep the adapter's
        // default mode.
        if(mCategory == 0){
            mItemAdapter.setDisplayMode(1);
        }
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);
        // The pull distance that triggers a refresh is one eighth of the screen height, for
        // example 240 px on a 1920 px display.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int ht = wm.getDefaultDisplay().getHeight();
        mRecyclerView.setRefreshLimitHeight(ht / 8);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
        // Returns whatever initLoadingStatusViewIfNeed gives back for the inflated layout rather
        // than returning the layout directly.
        return initLoadingStatusViewIfNeed(inflatedView);
    }

    /**
     * Inflated without a parent, so it is given MATCH_PARENT params here to fill the list area.
     */
    private View createEmptyView(){
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view,null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        return emptyView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request is sent only once the presenter exists, and the loading view is shown
        // only if isEverShowLoading is still false.
        if(presenter != null) {
            if (!isEverShowLoading) {
                showLoading();
            }
            CommonRequestFilter commonRequestFilter = new CommonRequestFilter();
            commonRequestFilter.setmParams("cate_id", mCategory);
            commonRequestFilter.setmParams("min_id", 0);
            commonRequestFilter.setmParams("back", 20);
            presenter.requestItemList(commonRequestFilter);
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
    public IDouyinItemListModel createModel() {
        return new DouyinItemListModelImpl();
    }

    @Override
    public DouyinItemListPresenter createPresenter() {
        return new DouyinItemListPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String toastStr) {
        if(toastStr != null){
            ToastUtil.showToast(getContext(),toastStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public IDouyinItemListView createView() {
        return this;
    }
    @Override
    public void onItemClick(int pos) {
        // The bounds check ignores positions that no longer match mData, for example after the
        // list has been cleared.
        if(pos >= 0 && pos < mData.size()) {
            DouyinItemListResponse.DataBean bean = mData.get(pos);
            DouyinDetailActivity.gotoActivity(getActivity(), bean.getItemid(), null);
        }
    }

    private void loadData(){
        CommonRequestFilter commonRequestFilter = new CommonRequestFilter();
        commonRequestFilter.setmParams("cate_id", mCategory);
        commonRequestFilter.setmParams("min_id", mLastMinId);
        commonRequestFilter.setmParams("back", 20);
        presenter.requestItemList(commonRequestFilter);
    }

    @Override
    public void onRefresh() {
        // Pull-down resets the page so the next response replaces the list, and it sends min_id 1.
        mPage = 1;
        mLastMinId = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Moving mPage above 1 makes onUpdateList append the next response to the list.
        mPage++;
        loadData();
    }

    @Override
    public void onRequestError(Throwable e) {
        // Both callbacks stop the refresh and load-more indicators, whichever one started the
        // request.
        showLoadSuccess();
        if(mRecyclerView != null) {
            mRecyclerView.setRefreshComplete();
            mRecyclerView.setLoadMoreComplete();
        }
        if(e != null) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onUpdateList(DouyinItemListResponse douyinItemListResponse) {
        showLoadSuccess();
        if(mRecyclerView != null) {
            mRecyclerView.setRefreshComplete();
            mRecyclerView.setLoadMoreComplete();
        }
        // On the first page the old rows are dropped and the empty view's tip is made visible for
        // the case where nothing is added.
        if(mPage == 1){
            mData.clear();
            mEmptyView.findViewById(R.id.empty_tips).setVisibility(View.VISIBLE);
        }
        // Skips null entries and entries with empty titles: 20 returned with 2 untitled adds 18
        // rows.
        for(DouyinItemListResponse.DataBean bean : douyinItemListResponse.getData()){
            if(bean != null
                    && StringUtils.isNotEmpty(bean.getItemtitle())) {
                mData.add(bean);
            }
        }
        mLastMinId = douyinItemListResponse.getMin_id();
        // The adapter holds the same mData list, so notifying it is enough to show the new rows.
        mItemAdapter.notifyDataSetChanged();
    }
}
