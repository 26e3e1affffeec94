/*
 * Shows a paged list for one school category. The category key and the title come from the intent
 * extras "Category" and "name". initData asks for the first page, and load-more asks for the
 * following pages. onSchoolListDataUpdate keeps the first response as the holder and appends later
 * results into it, then moves page forward and lets has_next decide whether more can load.
 * Pull-to-refresh is turned off, so the list only grows.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.fragment.SchoolListAdapter;
import com.evrenia.taoke.model.ISchoolModel;
import com.evrenia.taoke.model.SchoolModelImpl;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;
import com.evrenia.taoke.presenter.SchoolPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ISchoolView;

public class SchoolListActivity extends BaseActivity<ISchoolModel, ISchoolView, SchoolPresenter> implements ISchoolView, View.OnClickListener {
    PullToRefreshRecyclerView rvSchoolList;
    SchoolListAdapter schoolListAdapter;
    SchoolListResponse schoolListResponse;
    TextView tvTitle;
    /**
     * The next page to request. It starts at 1 and moves forward after each non-null response.
     */
    int page = 1;
    /**
     * Page size, sent as a string just like page.
     */
    int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);

        setStatusBar();
        initView();
        initData();
    }


    private void initData() {
        String Category = getIntent().getStringExtra("Category");
        String name = getIntent().getStringExtra("name");
        tvTitle.setText(name);

        // With the starting values this sends "1" and "10".
        presenter.requestListData(Category, page + "", count + "");
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        tvTitle = findViewById(R.id.title);

        rvSchoolList = findViewById(R.id.rvSchoolList);
        schoolListAdapter = new SchoolListAdapter();

        // Refresh is disabled, so the empty onRefresh below is never needed.
        rvSchoolList.setPullRefreshEnabled(false);
        rvSchoolList.setLoadingMoreEnabled(true);
        // Reaching the end asks for the page that the last response moved page on to.
        rvSchoolList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The category is read from the intent again on every load.
                presenter.requestListData(getIntent().getStringExtra("Category"), page + "", count + "");
            }
        });
        rvSchoolList.setAdapter(schoolListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchoolList.setLayoutManager(layoutManager);
    }

    @Override
    public ISchoolModel createModel() {
        return new SchoolModelImpl();
    }

    @Override
    public SchoolPresenter createPresenter() {
        return new SchoolPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onSchoolHomeDataUpdate(SchoolHomeResponse schoolHomeResponse) {

    }

    @Override
    public void onSchoolListDataUpdate(SchoolListResponse schoolListResponse) {
        // The loading footer is cleared first, whatever the outcome.
        rvSchoolList.setLoadMoreComplete();
        if (schoolListResponse != null) {
            // While page is still 1 the response becomes the holder that the adapter shows. Later
            // pages add their results to that holder's list. For example, page 1 brings 10 items
            // and page becomes 2; the next response appends 10 more, making 20, and page becomes
            // 3.
            if (page == 1) {
                this.schoolListResponse = schoolListResponse;
            } else {
                this.schoolListResponse.getResponse().getResults().addAll(schoolListResponse.getResponse().getResults());
            }
            if (schoolListResponse != null && schoolListResponse.getMeta() != null && !TextUtils.isEmpty(schoolListResponse.getMeta().getError())) {
                ToastUtil.showToast(getApplicationContext(), schoolListResponse.getMeta().getError());
            }
            // Moves forward even when the meta carries an error.
            page++;
            schoolListAdapter.setData(this.schoolListResponse);
            // has_next false stops further load-more calls.
            rvSchoolList.setLoadingMoreEnabled(schoolListResponse.getResponse().isHas_next());
            schoolListAdapter.notifyDataSetChanged();
        } else {
            // A null response disables load-more and leaves page unchanged.
            rvSchoolList.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public ISchoolView createView() {
        return this;
    }


}
