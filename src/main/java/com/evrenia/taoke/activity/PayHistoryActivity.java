/*
 * Shows a paged, pull-to-refresh list of pay history records loaded through PayHistoryPresenter,
 * with this activity acting as the presenter's view. initData asks for page 1 once the list is set
 * up. onRefresh resets to page 1, onLoadMore advances the page, and each calls requestHistory for
 * 20 rows. Results arrive in updateHistoryList, which clears or appends to mData, the same list
 * instance PayHistoryAdapter reads. It then notifies the adapter and shows or hides the
 * empty-state tip.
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
import com.evrenia.taoke.model.IPayHistoryModel;
import com.evrenia.taoke.model.PayHistoryModelImpl;
import com.evrenia.taoke.model.bean.PayHistoryBean;
import com.evrenia.taoke.presenter.PayHistoryPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPayHistoryView;

import java.util.ArrayList;
import java.util.List;

public class PayHistoryActivity extends BaseActivity<IPayHistoryModel, IPayHistoryView, PayHistoryPresenter>
        implements IPayHistoryView, View.OnClickListener, PullToRefreshListener {
    private static final String TAG = "PayHistoryActivity";
    /**
     * Row count passed as the second argument of every requestHistory call.
     */
    private static final int SIZE_PER_PAGE = 20;

    private List<PayHistoryBean> mData = new ArrayList<>();
    private PayHistoryAdapter mItemAdapter;
    private PullToRefreshRecyclerView mRecyclerView;

    private View mEmptyView;
    /**
     * One-based number of the most recently requested page; onLoadMore advances it before the
     * request, and updateHistoryList rolls it back if that request returns null.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_history);
        setStatusBar();
        // initView must run before initData, because the response reaches updateHistoryList, which
        // uses mRecyclerView, mItemAdapter and mEmptyView.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        if (null != presenter) {
            presenter.requestHistory(mPage, SIZE_PER_PAGE);
        }
    }

    private void initView() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        mItemAdapter = new PayHistoryAdapter(this, mData);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Pull distance needed to trigger a refresh is one eighth of the display height, e.g. 1920
        // px gives 240 px.
        mRecyclerView.setRefreshLimitHeight(screenHeight / 8);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
    }

    private View createEmptyView() {
        // Inflated without a parent, so the root's XML layout params are dropped; full-size params
        // are set explicitly below.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_history, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public PayHistoryPresenter createPresenter() {
        return new PayHistoryPresenter();
    }

    @Override
    public IPayHistoryModel createModel() {
        return new PayHistoryModelImpl();
    }

    @Override
    public IPayHistoryView createView() {
        return this;
    }

    @Override
    public void showToast(String message) {
        if (null != message) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        if (null != presenter) {
            presenter.requestHistory(mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void onLoadMore() {
        mPage++;
        if (null != presenter) {
            presenter.requestHistory(mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void updateHistoryList(List<PayHistoryBean> result) {
        // Both loading indicators are ended because this one callback serves the initial load,
        // refresh and load-more.
        mRecyclerView.setLoadMoreComplete();
        mRecyclerView.setRefreshComplete();
        // Page 1 means a fresh load, so earlier rows are discarded before the new ones are
        // appended.
        if (mPage == 1) {
            mData.clear();
            mEmptyView.findViewById(R.id.empty_tips).setVisibility(View.VISIBLE);
        }
        if (null != result) {
            mData.addAll(result);
        } else if (mPage > 1) {
            mPage--;
        }
        mItemAdapter.notifyDataSetChanged();
        // The tip's final visibility depends only on whether any rows remain, overriding the
        // visibility set in the page 1 branch.
        mEmptyView.findViewById(R.id.empty_tips).setVisibility(mData.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }
}
