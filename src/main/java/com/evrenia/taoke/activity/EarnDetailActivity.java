/*
 * A paged list of earnings history. initData asks the presenter for page 1 of 20 rows, a pull to
 * refresh asks for page 1 again, and each load more asks for the next page. The presenter answers
 * through updateHistoryList, which stops both loading indicators, appends the rows and turns load
 * more on or off. mPage is the state shared by requests and replies, so each reply is read against
 * the page most recently requested.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.EarnHistoryModelImpl;
import com.evrenia.taoke.model.IEarnHistoryModel;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse;
import com.evrenia.taoke.presenter.EarnHistoryPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IEarnHistoryView;

import java.util.ArrayList;
import java.util.List;

public class EarnDetailActivity extends BaseActivity<IEarnHistoryModel, IEarnHistoryView, EarnHistoryPresenter>
        implements IEarnHistoryView, View.OnClickListener, PullToRefreshListener {
    private static final String TAG = "EarnDetailActivity";

    private static final int SIZE_PER_PAGE = 20;

    /**
     * 1-based page number of the latest request. onRefresh resets it and onLoadMore advances it
     * before asking the presenter.
     */
    private int mPage = 1;

    private View mEmptyView;
    private EarnHistoryAdapter mItemAdapter;
    private PullToRefreshRecyclerView mRecyclerView;

    private List<EarnHistoryBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_detail_history);
        setStatusBar();
        // initView runs first so the recycler view, adapter and empty view exist before any reply
        // reaches updateHistoryList.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // presenter comes from BaseActivity; when it is null no request is made and the list stays
        // empty.
        if (presenter != null) {
            presenter.requestEarnHistory(mPage, SIZE_PER_PAGE);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        mItemAdapter = new EarnHistoryAdapter(this, mData);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // The refresh limit height is an eighth of the screen height, for example 240 pixels on a
        // display 1920 pixels tall.
        mRecyclerView.setRefreshLimitHeight(screenHeight / 8);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_history, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public IEarnHistoryView createView() {
        return this;
    }

    @Override
    public IEarnHistoryModel createModel() {
        return new EarnHistoryModelImpl();
    }

    @Override
    public EarnHistoryPresenter createPresenter() {
        return new EarnHistoryPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back)
            finish();
    }

    @Override
    public void onRefresh() {
        mPage = 1;

        if (presenter != null) {
            presenter.requestEarnHistory(mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the reply arrives, so updateHistoryList treats the answer as
        // that page, and an empty answer then turns load more off.
        mPage = mPage + 1;
        if (presenter != null) {
            presenter.requestEarnHistory(mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void updateJsmxHistoryList(List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean> data) {

    }

    @Override
    public void updateHistoryList(List<EarnHistoryBean> data) {
        // Both indicators are stopped on every reply, because the same callback serves refresh and
        // load more.
        mRecyclerView.setLoadMoreComplete();
        mRecyclerView.setRefreshComplete();

        // Page 1 clears the old rows and turns load more back on. For later pages, an
        // empty or null result turns load more off and a non-empty one keeps it on.
        if (mPage == 1) {
            mData.clear();
            mRecyclerView.setLoadingMoreEnabled(true);
            mEmptyView.findViewById(R.id.empty_tips).setVisibility(View.VISIBLE);
        } else if (data == null || data.size() == 0) {
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mRecyclerView.setLoadingMoreEnabled(true);
        }

        if (data != null) {
            // A null list adds nothing, so page 1 with null data leaves the list empty and the
            // empty view shows.
            mData.addAll(data);
        }

        mItemAdapter.notifyDataSetChanged();
    }
}
