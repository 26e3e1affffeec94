/*
 * Shows a paged list of orders fetched from a remote order-list endpoint and appends each page
 * into mData, which the adapter is built on. onCreate sets up the list, the empty view and the
 * back button, then asks for page 1. Scrolling to the end raises page and asks requestData for the
 * next page. The response callback clears mData only for page 1, appends the returned rows, and
 * lets the server's has-next flag turn load-more on or off; a failure rolls the page counter back.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.adapter.ZeroBuyOrderAdapter;
import com.evrenia.taoke.bean.ZeroBuyOrderListResponse;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeroBuyOrderActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView,ZeroBuyOrderAdapter.OnItemClickListener  {
    PullToRefreshRecyclerView recyclerView;
    ZeroBuyOrderAdapter newUserActiveAdapter;
    /**
     * Passed to the adapter at creation; requestData changes this list in place and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    List<ZeroBuyOrderListResponse.ResponseBean.ListBean> mData = new ArrayList<>();
    /**
     * One-based number of the last page asked for; onLoadMore raises it before requesting, and
     * onCallBackFail lowers it again when that page fails.
     */
    int page = 1;


    ImageView ivBack;

    private ProgressDialog mLoading;
    /**
     * Shows the dialog at the start of each request and hides it in both the success and the
     * failure callback.
     */
    private LoadingUtil loadingUtil;
    TextView tvHelp;
    /**
     * Empty-state view built in onCreate and handed to the list as its empty view.
     */
    View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_buy_order);
        setStatusBar();
        loadingUtil = new LoadingUtil();

        newUserActiveAdapter = new ZeroBuyOrderAdapter(getApplicationContext(),mData);
        newUserActiveAdapter.setOnItemClickListener(this);
        recyclerView = findViewById(R.id.rvGoodsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Pull-down refresh is turned off, so load-more is the only gesture that leads to further
        // requests.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request is sent, e.g. from 2 to 3; if page 3 fails,
                // onCallBackFail returns it to 2, so the next load-more asks for 3 again.
                page++;
                requestData(page);

                // Load-more is marked finished right away rather than when the reply arrives; the
                // success callback later decides whether load-more stays enabled.
                recyclerView.setLoadMoreComplete();
            }
        });

        // Inflated without a parent, so the root's XML layout params are dropped and the explicit
        // MATCH_PARENT params below are what size it.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view,null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tip=mEmptyView.findViewById(R.id.tips);
        tip.setText("当前暂无推广订单");
        recyclerView.setEmptyView(mEmptyView);
        recyclerView.setAdapter(newUserActiveAdapter);
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // First load; page is still 1 here, so the reply replaces anything already in mData.
        requestData(page);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    public void onItemClick(int position) {


    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void setTextData(String msg) {

    }

    /**
     * Dismisses only a dialog that exists and is showing, then drops the reference so a repeated
     * call does nothing.
     */
    private void dismissLoadingDialog() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * Sends a GET with the account token and the page number as string parameters, shows the
     * loading dialog, and applies the reply in the callback. The parameter shadows the page field,
     * so the callbacks can tell which page they answer.
     */
    private void requestData(int page){
        Map parasm = new HashMap<String, String>();
        parasm.put("access_token", CRAccount.getInstance().getToken());

        // Sent as text, e.g. page 2 becomes "2".
        parasm.put("page",page + "");

        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.get("https://api.shop.example/subsidy_goods/marketer_order/get_list.json", parasm, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String replyStr) {


                // An empty reply skips parsing but still falls through to the empty-tip update and
                // the dialog dismissal below.
                if(!TextUtils.isEmpty(replyStr)){
                    ZeroBuyOrderListResponse zeroBuyOrderListResponse = JSONUtils.fromJson(replyStr, ZeroBuyOrderListResponse.class);

                    // mData is touched only when every level down to the list is present.
                    if(zeroBuyOrderListResponse != null && zeroBuyOrderListResponse.getResponse()!= null
                            && zeroBuyOrderListResponse.getResponse().getList()!= null){

                        // Compares the request's own page, not the field, so only a first-page
                        // reply replaces existing rows and later pages append.
                        if(page == 1){
                            mData.clear();
                        }

                        mData.addAll(zeroBuyOrderListResponse.getResponse().getList());

                        newUserActiveAdapter.notifyDataSetChanged();

                        // The server's has-next flag decides whether the list keeps offering
                        // load-more; false turns it off after the last page.
                        recyclerView.setLoadingMoreEnabled(zeroBuyOrderListResponse.getResponse().isHas_next());

                    }

                    // Checked separately from the list branch, so a server error message is
                    // toasted even when a list came back too.
                    if(zeroBuyOrderListResponse != null && zeroBuyOrderListResponse.getMeta() != null){
                        if(!TextUtils.isEmpty(zeroBuyOrderListResponse.getMeta().getError())){
                            ToastUtil.showToast(getApplicationContext(),zeroBuyOrderListResponse.getMeta().getError());
                        }
                    }
                }


                // A separate empty-tips view in the layout is shown only when mData holds no rows
                // after this reply; INVISIBLE keeps its space when hidden.
                View totalTv = findViewById(R.id.empty_tips);
                totalTv.setVisibility(mData.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {

                // On failure mData and the list stay as they were, the page counter steps back so
                // the same page is asked for again, and the dialog is closed.
                if (page > 1 && ZeroBuyOrderActivity.this.page == page) {
                    // Runs only when the failed page is above 1 and still equals the counter; e.g.
                    // page 3 failing after the counter already reached 4 leaves 4 alone, and page
                    // 1 failing never takes the counter to 0.
                    ZeroBuyOrderActivity.this.page--;
                }
                loadingUtil.dismissLoadingDialog();
            }
        });


    }


}
