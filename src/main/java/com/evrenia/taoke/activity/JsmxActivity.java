/*
 * Shows a paged list of settlement-detail records (JsmxBean) in a pull-to-refresh recycler and
 * asks the presenter for them 20 at a time. Pull-down resets to page 1, and load-more moves to the
 * next page. The presenter answers through updateJsmxHistoryList, which replaces or extends mData.
 * mData is the same list the adapter renders. initView must run before initData because the
 * response callback touches mRecyclerView and mEmptyView.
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

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.EarnHistoryModelImpl;
import com.evrenia.taoke.model.IEarnHistoryModel;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse.JsmxResponseBean.JsmxBean;
import com.evrenia.taoke.presenter.EarnHistoryPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IEarnHistoryView;

import java.util.ArrayList;
import java.util.List;

public class JsmxActivity extends BaseActivity<IEarnHistoryModel, IEarnHistoryView, EarnHistoryPresenter>
    implements IEarnHistoryView, View.OnClickListener, PullToRefreshListener {
    private static final String TAG = "JsmxActivity";
    private PullToRefreshRecyclerView mRecyclerView;
    private JsmxHistoryAdapter mItemAdapter;
    /**
     * Shared by reference with JsmxHistoryAdapter, so it is changed in place and the adapter is
     * then notified; assigning a new list here would leave the adapter showing the old one.
     */
    private List<JsmxBean> mData = new ArrayList<>();
    private View mEmptyView;
    private static final int SIZE_PER_PAGE = 20;
    /**
     * 1-based number of the most recently requested page; updateJsmxHistoryList reads it to decide
     * between replacing and appending rows.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set, so this
        // call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiesuan_detail_history);
        setStatusBar();
        // Views are built before the first request so a response never finds a null recycler or
        // empty view.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        if(presenter != null) {
            // Fetches the first page; nothing is requested when no presenter is present.
            presenter.requestJsHistory(mPage, SIZE_PER_PAGE);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        mItemAdapter = new JsmxHistoryAdapter(this, mData);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mItemAdapter);
        WindowManager wm = (WindowManager) this
            .getSystemService(Context.WINDOW_SERVICE);
        // The pull distance that triggers a refresh is one eighth of the display height, for
        // example 240 px on a 1920 px tall screen.
        int height = wm.getDefaultDisplay().getHeight()/8;
        mRecyclerView.setRefreshLimitHeight(height);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
 
    }

    private View createEmptyView() {
        // Inflated without a parent, so its layout parameters are set explicitly below to fill the
        // space.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_history, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        return emptyView;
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
    public IEarnHistoryView createView() {
        // The activity itself receives the presenter's callbacks.
        return this;
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(final String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void updateHistoryList(List<EarnHistoryBean> datas) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            default:
                break;

        }
    }


    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the list instead of appending to it.
        mPage = 1;
        if(presenter != null) {
            presenter.requestJsHistory(mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request, so the matching response is appended
        // to the rows already shown.
        mPage++;
        if(presenter != null) {
            presenter.requestJsHistory(mPage, SIZE_PER_PAGE);
        }
    }


    @Override
    public void updateJsmxHistoryList(List<JsmxBean> datas) {
        // Both indicators are stopped on every response, whichever gesture started the request.
        mRecyclerView.setLoadMoreComplete();
        mRecyclerView.setRefreshComplete();
        // For a first page, the old rows are cleared and load-more is turned back on. The
        // empty-view tip is made visible.
        if(mPage == 1) {
            mData.clear();
            mRecyclerView.setLoadingMoreEnabled(true);
            View emptyTips = mEmptyView.findViewById(R.id.empty_tips);
            emptyTips.setVisibility(View.VISIBLE);

        }else if(datas == null || datas.size() == 0) {
            // A later page that comes back null or empty marks the end of the data, so further
            // load-more is disabled; for example, page 3 returning no rows stops paging.
            mRecyclerView.setLoadingMoreEnabled(false);
        }else {
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        // A null result adds nothing, but the adapter is still notified so cleared rows disappear.
        if(datas != null) {
            mData.addAll(datas);
        }
        mItemAdapter.notifyDataSetChanged();
    }

}
