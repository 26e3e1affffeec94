/*
 * Shows a marketer's zero-buy account screen: a header with balance, total recharged, a per-item
 * cost cap and an enable switch, above a paged list of subsidy goods. onCreate wires the list and
 * header and fetches page 1, and onResume fetches the account info, whose values are cached in
 * fields and feed the withdraw and cost-cap dialogs. Header actions send requests to the server,
 * and a successful settings change reloads both the info and page 1 of the list. The page field
 * tracks the last requested page across load-more calls and is lowered again when a later page
 * fails.
 */
package com.evrenia.taoke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.adapter.ZeroBuyDirectorAdapter;
import com.evrenia.taoke.bean.ZeroBuyGoodsListResponse;
import com.evrenia.taoke.bean.ZeroBuyMarkerUserInfoResponse;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.http.HttpRequestCallback;
import com.evrenia.taoke.http.LinkHttpHelper;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.widget.AlertInputDialog;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own BlackView and as the click listener for the toolbar and header widgets; the
 * BlackView callbacks below have empty bodies.
 */
public class ZeroBuyDirectorActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener, ZeroBuyDirectorAdapter.OnItemClickListener {
    ZeroBuyDirectorAdapter newUserActiveAdapter;
    PullToRefreshRecyclerView recyclerView;
    View mEmptyView;

    ImageView ivBack;
    ImageView ivHelp;
    TextView tvOrderList;
    TextView tvRemaining;
    TextView tvTotal;
    TextView tvRecharge;
    TextView tvWithdraw;
    TextView tvCostPrice;
    TextView tvSetCostPrice;
    Switch swEnable;

    AlertMsgDialog mWithdrawDialog =null;
    AlertInputDialog mCostPriceInputDialog=null;

    View headerView=null;

    /**
     * Handed to the adapter at creation and followed by notifyDataSetChanged after each change;
     * cleared only when a page-1 request succeeds, appended to for later pages.
     */
    List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> mData = new ArrayList<>();
    /**
     * Last requested page, starting at 1; raised before each load-more request, reset to 1 after a
     * settings change, and lowered by one when a later-page request fails.
     */
    int page = 1;
    private LoadingUtil loadingUtil;
    private AlertMsgDialog mHintDialog;

    /**
     * These three are cached from the info response and stay 0 until the first one arrives, so a
     * withdraw dialog opened earlier shows 0.00 and the cost dialog is prefilled with 0.0.
     */
    private float mMarketing_balance=0.0f;
    private float mMarketing_accumulate_amount=0.0f;
    private float mItem_subsidy_fee_top=0.0f;


    /**
     * Inflates against recyclerView so the header takes layout params from it without being
     * attached; recyclerView must already be assigned, as onCreate does before calling this.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_zero_buy_director_header, recyclerView, false);
        return view;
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
    public BlackView createView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_buy_director);
        setStatusBar();
        loadingUtil = new LoadingUtil();
        newUserActiveAdapter = new ZeroBuyDirectorAdapter(getApplicationContext(), mData);
        newUserActiveAdapter.setOnItemClickListener(this);
        recyclerView = findViewById(R.id.rvGoodsList);
        recyclerView.setAdapter(newUserActiveAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Pull-to-refresh is off, so page 1 is loaded only here and after a settings change; later
        // pages come from load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page counter is advanced before the request is sent and is rolled back if
                // the request fails. The load-more indicator is reset at once rather than when the
                // response arrives.
                requestData(++page);
                recyclerView.setLoadMoreComplete();
            }
        });

        headerView = createHeaderView();
        recyclerView.addHeaderView(headerView);
        // Inflated without a parent, so explicit match-parent params are set next to make it fill
        // the list area.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tips = mEmptyView.findViewById(R.id.tips);
        tips.setText("当前暂无新人活动商品");
        recyclerView.setEmptyView(mEmptyView);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvOrderList = findViewById(R.id.tvOrderList);
        tvOrderList.setOnClickListener(this);

        // Header widgets are looked up in headerView rather than the activity layout because the
        // header is inflated separately.
        tvRemaining = headerView.findViewById(R.id.tvRemaining);
        tvTotal = headerView.findViewById(R.id.tvTotal);
        tvRecharge = headerView.findViewById(R.id.tvRecharge);
        tvRecharge.setOnClickListener(this);
        tvWithdraw = headerView.findViewById(R.id.tvWithdraw);
        tvWithdraw.setOnClickListener(this);
        tvCostPrice = headerView.findViewById(R.id.tvCostPrice);
        tvSetCostPrice = headerView.findViewById(R.id.tvSetCostPrice);
        tvSetCostPrice.setOnClickListener(this);
        swEnable = headerView.findViewById(R.id.swEnable);
        swEnable.setOnClickListener(this);

        ivHelp = headerView.findViewById(R.id.ivHelp);
        ivHelp.setOnClickListener(this);
        
        // Only the list is fetched here; account info comes from onResume, which runs after
        // onCreate and again each time the screen comes back, for example from the recharge
        // screen.
        requestData(page);
    }
    /**
     * Fetches the account info with the token; a server error message wins and is toasted, leaving
     * the cached fields as they were, otherwise balance, total and cost cap are cached and shown.
     * It shows no loading dialog itself but dismisses the shared one on both outcomes.
     */
    private void requestInfoData() {
        String url = "https://api.shop.example/subsidy_goods/marketer_user/get_info.json";
        HashMap<String, String> request = new HashMap<>();
        request.put("access_token", CRAccount.getInstance().getToken());

        RequestWithResponseHelper.get(url, request, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String pResponse) {
                if (!TextUtils.isEmpty(pResponse)) {
                    ZeroBuyMarkerUserInfoResponse infoResponse = JSONUtils.fromJson(pResponse, ZeroBuyMarkerUserInfoResponse.class);
                    if (infoResponse != null && infoResponse.getMeta() != null && !TextUtils.isEmpty(infoResponse.getMeta().getError())){
                        ToastUtil.showToast(getApplicationContext(), infoResponse.getMeta().getError());
                    } else if (infoResponse != null && infoResponse.getResponse() != null) {
                        mMarketing_balance=infoResponse.getResponse().getMarketing_balance();
                        mMarketing_accumulate_amount=infoResponse.getResponse().getMarketing_accumulate_amount();
                        mItem_subsidy_fee_top=infoResponse.getResponse().getItem_subsidy_fee_top();

                        tvTotal.setText("免单账户余额（充值总额："+infoResponse.getResponse().getMarketing_accumulate_amount()+"元）");
                        tvRemaining.setText(infoResponse.getResponse().getMarketing_balance() + "元");

                        // A value of 1 checks the switch and any other value unchecks it, so after
                        // a settings change the switch shows what the server stored.
                        swEnable.setChecked(infoResponse.getResponse().getIs_allow_subsidy()==1);
                        tvCostPrice.setText(infoResponse.getResponse().getItem_subsidy_fee_top()+"元");
                    }
                }
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {
                loadingUtil.dismissLoadingDialog();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivHelp:
                IntentHelper.openWebview(getApplicationContext(),
                        "https://api.shop.example/help/index.json?go=zero_buy_director",
                        "活动规则");
                break;
            case R.id.tvRecharge:

                final Intent intent = new Intent(BaseApplication.getContext(), ZeroBuyDirectorRechargeActivity.class);
                // The application context is not an activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getContext().startActivity(intent);
                break;
            case R.id.tvWithdraw:
                // Balances below one cent count as nothing to withdraw
                final float finalRemain = mMarketing_balance>=0.01f?mMarketing_balance:0.0f;
                // The dialog can only be closed by its buttons; the negative one just dismisses
                // it.
                mWithdrawDialog = new AlertMsgDialog(this)
                        .title("温馨提示")
                        .content("可提回金额"+String.format("%.2f",finalRemain)+"元,\n将返回到可提现金额中")
                        .positiveButtonText("提回")
                        .negativeButtonText(R.string.cancel)
                        .canceledOnClickOutside(false)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE){
                                    mWithdrawDialog.dismiss();
                                } else {
                                    // The request is sent before the dialog closes; finalRemain
                                    // only feeds the local zero check in requestWithdraw.
                                    requestWithdraw(finalRemain);
                                    mWithdrawDialog.dismiss();
                                }
                            }
                        });
                mWithdrawDialog.show();
                break;
            case R.id.tvOrderList:
                startActivity(new Intent(this, ZeroBuyOrderActivity.class));
                break;
            case R.id.tvSetCostPrice:
                // Prefilled with the cached cap and a decimal number keyboard; the dialog is not
                // dismissed by outside touches.
                mCostPriceInputDialog = new AlertInputDialog(this).title("单件成本上限设置")
                        .content("最低1元，最高10元，金额越大匹配越多")
                        .editContent(""+(mItem_subsidy_fee_top), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .negativeButtonText(R.string.cancel)
                        .positiveButtonText("确定")
                        .clickListener(new AlertInputDialog.OnDialogInputListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String input) {
                                if (which == DialogInterface.BUTTON_POSITIVE){
                                    final String inputStr=mCostPriceInputDialog.getText();
                                    if (StringUtils.isNotEmpty(inputStr)){
                                        float fee;
                                        try {
                                            fee=Float.parseFloat(inputStr);
                                        } catch (NumberFormatException e) {
                                            // Unparsable input is treated as out of range
                                            fee=0.0f;
                                        }
                                        // Inclusive range: 1 and 10 pass, while 0.5 or 10.5 show
                                        // the range toast and leave the dialog open for another
                                        // try.
                                        if (fee>=1 && fee<=10){
                                            final HashMap<String, String> request = new HashMap<>();
                                            request.put("access_token", CRAccount.getInstance().getToken());
                                            // The parsed float is sent rather than the raw text,
                                            // so input "05" goes out as "5.0".
                                            request.put("item_subsidy_fee_top", ""+fee);
                                            setPriceDataOrSwitch(request);

                                            // Dismissed only after valid input has been sent;
                                            // empty or out-of-range input keeps the dialog up.
                                            mCostPriceInputDialog.dismiss();
                                        }else{
                                            ToastUtil.showToast(ZeroBuyDirectorActivity.this, "最低1元，最高10元，请设置合法数值");
                                        }
                                    }else{
                                        ToastUtil.showToast(ZeroBuyDirectorActivity.this, "金额不能为空");
                                    }
                                }else{
                                    mCostPriceInputDialog.dismiss();
                                }
                            }
                        });
                mCostPriceInputDialog.setCanceledOnTouchOutside(false);
                mCostPriceInputDialog.show();
                break;
            case R.id.swEnable:
                // By the time the click listener runs the Switch has already toggled, so isChecked
                // holds the new state and is sent as 1 or 0.
                final HashMap<String, String> request = new HashMap<>();
                request.put("access_token", CRAccount.getInstance().getToken());
                request.put("is_allow_subsidy", swEnable.isChecked()?"1":"0");
                setPriceDataOrSwitch(request);

                break;
        }
    }

    @Override
    public void showProgress() {

    }



    @Override
    public void setTextData(String pMsg) {

    }

    @Override
    public void showToast(String text) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header on every return to the screen, so a recharge or withdrawal made
        // elsewhere shows up.
        requestInfoData();
    }
    /**
     * Fetches one page of goods for the marketer view; the parameter shadows the page field, so
     * the failure callback can compare the page it asked for with the field's current value.
     */
    private void requestData(int page) {

        String url = "https://api.shop.example/subsidy_goods/goods/get_list.json";
        HashMap<String, String> request = new HashMap<>();
        request.put("access_token", CRAccount.getInstance().getToken());
        request.put("page", "" + page);
        request.put("from","marketer");
        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.get(url, request, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String pResponse) {
                if (!TextUtils.isEmpty(pResponse)) {
                    ZeroBuyGoodsListResponse zeroBuyGoodsListResponse = JSONUtils.fromJson(pResponse, ZeroBuyGoodsListResponse.class);
                    if (zeroBuyGoodsListResponse != null && zeroBuyGoodsListResponse.getResponse() != null && zeroBuyGoodsListResponse.getResponse().getList() != null) {
                        // Only a page-1 success replaces the list, so a failed page 1 leaves the
                        // old rows in place.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(zeroBuyGoodsListResponse.getResponse().getList());
                        newUserActiveAdapter.notifyDataSetChanged();
                        // Load-more stays enabled only while the server reports a next page.
                        recyclerView.setLoadingMoreEnabled(zeroBuyGoodsListResponse.getResponse().isHas_next());
                    }
                    // The error message is checked separately, so it can be toasted even when list
                    // data was also applied.
                    if (zeroBuyGoodsListResponse != null && zeroBuyGoodsListResponse.getMeta() != null && !TextUtils.isEmpty(zeroBuyGoodsListResponse.getMeta().getError())){
                        ToastUtil.showToast(getApplicationContext(), zeroBuyGoodsListResponse.getMeta().getError());
                    }
                }
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {
                // Example: load-more raises the field to 3 and that request fails, so the field
                // drops to 2 and the next load-more asks for 3 again. If a settings change has
                // meanwhile reset the field to 1, the values differ and nothing is rolled back;
                // page 1 is never rolled back.
                if (page > 1 && ZeroBuyDirectorActivity.this.page == page) {
                    ZeroBuyDirectorActivity.this.page = page - 1;
                }
                loadingUtil.dismissLoadingDialog();
            }
        });

    }
    /**
     * Asks the server to move the marketer balance back; the request carries only the token and no
     * amount, so finalMoney serves just to stop the request when nothing is left, e.g. a balance
     * of 0.004 becomes 0 in onClick and ends here.
     */
    private void requestWithdraw(float finalMoney) {

        if(finalMoney<=0.0f){
            ToastUtil.showToast(getApplicationContext(),"当前提现金额不足");
            return;
        }

        String url = "https://api.shop.example/subsidy_goods/marketer_wallet/withdraw.json";
        HashMap<String, String> request = new HashMap<>();
        request.put("access_token", CRAccount.getInstance().getToken());
        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.get(url, request, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String pResponse) {
                if (!TextUtils.isEmpty(pResponse)) {
                    CommonResponse commonResponse = JSONUtils.fromJson(pResponse, CommonResponse.class);
                    // A response that parses to null shows no toast; only the loading dialog is
                    // closed below.
                    if(commonResponse != null) {
                        if (commonResponse.getMeta() != null && !TextUtils.isEmpty(commonResponse.getMeta().getError())){
                            ToastUtil.showToast(getApplicationContext(), commonResponse.getMeta().getError());
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "提现请求成功");
                            // Reloads the info so the header shows the balance after the
                            // withdrawal.
                            requestInfoData();
                        }
                    }
                } else {
                    // An empty body gets a failure toast, while a transport failure in
                    // onCallBackFail only closes the loading dialog.
                    ToastUtil.showToast(getApplicationContext(),"提现请求失败");
                }

                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {
                loadingUtil.dismissLoadingDialog();
            }
        });

    }
    /**
     * Sends either setting to the same endpoint; the params decide whether the cost cap or the
     * enable flag changes. Any non-empty response counts as success and triggers a reload of the
     * info and of page 1.
     */
    private void setPriceDataOrSwitch(HashMap<String, String> params) {

        String url = "https://api.shop.example/subsidy_goods/marketer_user/set.json";
        loadingUtil.showLoadingDialog(this);
        RequestWithResponseHelper.get(url, params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String pResponse) {
                if (!TextUtils.isEmpty(pResponse)) {
                    // The loading dialog is left open here; requestData shows it again and its
                    // callback dismisses it.
                    requestInfoData();
                    // Reset before the reload so the next load-more asks for page 2 and a stale
                    // later-page failure no longer matches the field.
                    page = 1;
                    requestData(page);
                }else{
                    loadingUtil.dismissLoadingDialog();
                }

            }

            @Override
            public void onCallBackFail() {
                loadingUtil.dismissLoadingDialog();
            }
        });

    }



    @Override
    public void onItemClick(int position) {
    }
    /**
     * Requires a valid account, sending the user to login otherwise, then branches on the item
     * source string, compared ignoring case.
     */
    private void zeroBuyItemClick(int position) {
        if (!CRAccount.getInstance().isValid()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        ZeroBuyGoodsListResponse.ResponseBean.ListBean bean = mData.get(position);
        if (bean.getSource().equalsIgnoreCase("tbk")) {
            // An empty rid means authorization is still needed; the dialog offers it and the click
            // ends here whatever the user picks.
            if (TextUtils.isEmpty(CRAccount.getInstance().getRid())) {
                AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                    @Override
                    public void onOAuth() {
                        Intent intent = new Intent(ZeroBuyDirectorActivity.this, OauthActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return;
            }

            // Asks for a link built from the item id, the account rid and the item scene id; the
            // result arrives through the Object callback.
            LinkHttpHelper.requestTaobaoLink(bean.getItemid(), CRAccount.getInstance().getRid(), bean.getScene_id(), "1", new HttpRequestCallback() {
                @Override
                public void onCallBackSuccess(String pResponse) {
                }

                @Override
                public void onCallBackSuccess(Object pResponse) {
                    if (pResponse != null) {
                        String tkl = ((HdkRatesBean) pResponse).getCoupon_click_url();
                        if (tkl != null && tkl.startsWith("//")) {
                            tkl = "https:" + tkl;
                        }
                        if (TextUtils.isEmpty(tkl)) {
                            showToast(getString(R.string.toast_share_failed_taoword_error));
                            return;
                        }
                        try {
                            // The link is parsed as an intent URI and then narrowed to one fixed
                            // package with the browsable category, and its component and selector
                            // are cleared so only the package and the URI's own fields choose the
                            // target.
                            Intent intent = Intent.parseUri(tkl, Intent.URI_INTENT_SCHEME);

                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setPackage("com.taobao.taobao");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHintDialog = new AlertMsgDialog(ZeroBuyDirectorActivity.this).title(R.string.dialog_title_common)
                                    .content("跳转淘宝失败，请确认是否有安装淘宝应用？")
                                    .positiveButtonText(R.string.submit)
                                    .canceledOnClickOutside(true)
                                    .clickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // Only the positive button is set, so it is the only
                                                // one that closes the hint apart from touching
                                                // outside.
                                                mHintDialog.dismiss();

                                            }
                                        }
                                    });
                            mHintDialog.show();
                        }
                    }
                }

                @Override
                public void onCallBackFail() {
                }
            });
        } else if (bean.getSource().equalsIgnoreCase("jd")) {
            // JD items have no click action
        } else if (bean.getSource().equalsIgnoreCase("pdd")) {
            // PDD items have no click action
        }
    }
}
