/*
 * Shows the locally stored list of visited products, read through PrefUtils.getVisitList, in a
 * list with no refresh or paging and with an empty-state view. onCreate wires the adapter to the
 * shared mData list, and initData refills that list and notifies the adapter. The clean button
 * wipes the stored list and then runs initData again. Tapping a row starts the Intent that the
 * row's ProductWrapperBean builds. The BlackView callbacks are empty, so the presenter plumbing
 * adds no behaviour here.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.entity.ProductWrapperBean;
import com.evrenia.taoke.fragment.CollectAdapter;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.view.BlackView;

import java.util.ArrayList;
import java.util.List;

public class VisitHistoryActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter>
        implements BlackView, CollectAdapter.OnItemClickListener {

    /**
     * The list handed to CollectAdapter. It is only cleared and refilled, never reassigned, so the
     * adapter and onItemClick always work on the same list object.
     */
    List<ProductWrapperBean> mData = new ArrayList<>();
    PullToRefreshRecyclerView recyclerView;
    CollectAdapter visitAdapter;
    View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history_layout);
        setStatusBar();
        visitAdapter = new CollectAdapter(getApplicationContext(), mData);
        visitAdapter.setOnItemClickListener(this);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.rvCollect);
        recyclerView.setAdapter(visitAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Pull-to-refresh and load-more are both off because initData reads the whole history at
        // once.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Inflated with a null parent, so the next line sets its layout params by hand to fill the
        // list area.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView)mEmptyView.findViewById(R.id.tips)).setText("当前暂无浏览过任何商品");
        recyclerView.setEmptyView(mEmptyView);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tvClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.cleanVisitList(getApplicationContext());
                initData();
            }
        });

        initData();

    }

    private void initData() {
        mData.clear();
        List<ProductWrapperBean> visitList = PrefUtils.getVisitList(getApplicationContext());
        mData.addAll(visitList);
        // The tips view is toggled explicitly, so an empty result after cleaning shows it and a
        // non-empty one hides it while keeping its space.
        mEmptyView.findViewById(R.id.empty_tips).setVisibility(mData.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        visitAdapter.notifyDataSetChanged();
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void setTextData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mData directly; for example, tapping the third row opens
        // mData.get(2).
        startActivity(mData.get(position).getIntent(this));
    }

    @Override
    public BlackView createView() {
        return this;
    }
}
