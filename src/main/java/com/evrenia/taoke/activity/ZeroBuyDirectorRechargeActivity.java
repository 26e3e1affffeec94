/*
 * Lets the user top up an account either from the in-app withdrawable balance or through Alipay.
 * onCreate wires a UserPresenter with this activity as its view, builds the views and shows the
 * balance cached in CRAccount. onResume asks the presenter for fresh user info, which comes back
 * through onUserUpdate to refresh that cache and the label. Submit parses the typed amount and
 * sends it to rechargeTdm or rechargeZhifubao according to mRechargeType; each makes a GET request
 * with the token and amount behind a loading dialog. The Alipay path runs PayTask on a worker
 * thread and posts the result to mHandler, which reports it by resultStatus.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.bean.TdmChargeResponse;
import com.evrenia.taoke.bean.ZfbOrderResponse;
import com.evrenia.taoke.model.UserModelImpl;
import com.evrenia.taoke.model.bean.EarnBean;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.UserPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IUserView;

import java.util.HashMap;
import java.util.Map;

public class ZeroBuyDirectorRechargeActivity extends Activity implements View.OnClickListener,
        IUserView {

    private static final String TAG = "ZeroBuyDirectorRechargeActivity";
    public static final int RECHARGE_TYPE_TDM = 0; //余额充值
    public static final int RECHARGE_TYPE_ALIPAY = 1;  //支付宝充值

    private ImageView ivBack;
    private LinearLayout llTdm;
    private TextView tvRemaining;
    private ImageView ivTdm;
    private LinearLayout llAlipay;
    private ImageView ivAlipay;
    private EditText etValue;
    private TextView tvSubmit;

    private LoadingUtil loadingUtil;

    /**
     * Starts on Alipay; initView reads this to pick the initial check mark, and onClick switches
     * it when a payment row is tapped.
     */
    private int mRechargeType = RECHARGE_TYPE_ALIPAY;

    UserPresenter userPresenter;

    /**
     * Used as msg.what for the pay result; mHandler acts only on this value.
     */
    private final int SDK_PAY_FLAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_buy_director_recharge);
        loadingUtil = new LoadingUtil();

        userPresenter = new UserPresenter();
        userPresenter.registerModel(new UserModelImpl());
        userPresenter.registerView(this);

        // initView must run before updateUiData, because updateUiData writes into tvRemaining,
        // which initView looks up.
        setStatusBar();
        initView();
        updateUiData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateUiData(){
        // The literal pieces are joined into one format string, so a usable income of 12.5 shows
        // as 12.50 in the label.
        tvRemaining.setText(String.format("云购可提现余额（" + "%.2f" + "元）",
                CRAccount.getInstance().getUserInfo().getUsable_income()));
    }

    private void initView() {
        ivBack =  findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        llTdm =  findViewById(R.id.llTdm);
        llTdm.setOnClickListener(this);
        tvRemaining =  findViewById(R.id.tvRemaining);
        ivTdm =  findViewById(R.id.ivTdm);
        llAlipay = findViewById(R.id.llAlipay);
        llAlipay.setOnClickListener(this);
        ivAlipay =  findViewById(R.id.ivAlipay);
        tvSubmit =  findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        // Submit stays disabled until the amount field has at least one character;
        // afterTextChanged below toggles it on every edit.
        tvSubmit.setEnabled(false);

        etValue = findViewById(R.id.etValue);
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0){
                    tvSubmit.setEnabled(true);
                }else{
                    tvSubmit.setEnabled(false);
                }
            }
        });

        // Syncs the two check marks with the default mRechargeType, since onClick only updates
        // them after a tap.
        if (mRechargeType == RECHARGE_TYPE_ALIPAY){
            ivTdm.setVisibility(View.GONE);
            ivAlipay.setVisibility(View.VISIBLE);
        }else{
            ivTdm.setVisibility(View.VISIBLE);
            ivAlipay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A refresh is requested only for a valid account; the result arrives in onUserUpdate.
        if (CRAccount.getInstance().isValid()) {
            //获取用户信息
            userPresenter.requestUpdateInfo();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.llTdm:
                mRechargeType = RECHARGE_TYPE_TDM;
                ivTdm.setVisibility(View.VISIBLE);
                ivAlipay.setVisibility(View.GONE);
                break;
            case R.id.llAlipay:
                mRechargeType = RECHARGE_TYPE_ALIPAY;
                ivTdm.setVisibility(View.GONE);
                ivAlipay.setVisibility(View.VISIBLE);
                break;
            case R.id.tvSubmit:
                String sAmount = etValue.getText().toString();
                // Submit is enabled only for non-empty text, but the empty check also covers any
                // other path that reaches here.
                if (TextUtils.isEmpty(sAmount)){
                    ToastUtil.showToast(this, "请输入充值金额");
                    return;
                }
                double dAmount;
                try {
                    // Text such as "12.5" parses to 12.5, while text like "abc" throws and gets
                    // the same prompt as empty input.
                    dAmount = Double.parseDouble(sAmount);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(this, "请输入充值金额");
                    return;
                }
                if (mRechargeType == RECHARGE_TYPE_TDM){
                    // Only the balance route is checked against usable income, and the test is
                    // strictly greater, so an amount equal to the balance goes through. Alipay has
                    // no local cap.
                    if(dAmount> CRAccount.getInstance().getUserInfo().getUsable_income()){
                        ToastUtil.showToast(this, "当前可提现金额不足" + sAmount + "元");
                        return;
                    }
                    rechargeTdm(dAmount);
                }else{
                    rechargeZhifubao(dAmount);
                }
                break;
        }
    }

    /**
     * On API 23 and up, the light-status-bar flag is added so status icons draw dark. On 21 and
     * 22, only the layout flags and the transparent colour are set, and below 21 nothing changes.
     * The layout flags let content draw behind the transparent bar.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = this.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = this.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void rechargeTdm(double amount){
        String url = "https://api.shop.example/subsidy_goods/marketer_wallet/recharge.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        // The double is turned into text with Double.toString, so 10 is sent as "10.0" and 12.5 as
        // "12.5".
        params.put("amount", "" + amount);

        // Both the success and the failure callbacks dismiss this dialog.
        loadingUtil.showLoadingDialog(this);

        RequestWithResponseHelper.get(url, params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String jsonStr) {

                if (!TextUtils.isEmpty(jsonStr)) {
                    TdmChargeResponse response = JSONUtils.fromJson(jsonStr, TdmChargeResponse.class);
                    if (response != null){
                        // A non-empty meta error is shown as is. Otherwise the charge counts as
                        // done: the balance is refreshed and the screen closes.
                        if (!TextUtils.isEmpty(response.getMeta().getError())) {
                            ToastUtil.showToast(getApplicationContext(), response.getMeta().getError());
                        }else {
                            ToastUtil.showToast(getApplicationContext(), "充值成功");
                            if (CRAccount.getInstance().isValid()){
                                userPresenter.requestUpdateInfo();  //更新用户账户金额
                            }
                            finish();
                        }
                    }
                }

                // Reached on every success callback, including an empty or unparsable body, so the
                // dialog never stays up on those paths.
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {

                loadingUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * 调用zfb充值，获取订单信息
     * @param amount 充值金额
     */
    private void rechargeZhifubao(double amount){
        String url = "https://api.shop.example/recharge/create.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("amount", "" + amount);

        loadingUtil.showLoadingDialog(this);

        RequestWithResponseHelper.get(url, params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String jsonStr) {

                if (!TextUtils.isEmpty(jsonStr)) {
                    ZfbOrderResponse response = JSONUtils.fromJson(jsonStr, ZfbOrderResponse.class);
                    // The payment is launched only when an order string is present. The meta error
                    // is checked separately below, so a response carrying both launches Alipay and
                    // also shows the error.
                    if (response != null && response.getResponse() != null
                            && !TextUtils.isEmpty(response.getResponse().getOrder_str())){
                        //拉起支付宝支付
                        openZfb(response.getResponse().getOrder_str());

                        // This refresh is requested as soon as Alipay is launched, not after the
                        // payment result comes back.
                        if (CRAccount.getInstance().isValid()){
                            userPresenter.requestUpdateInfo();  //更新用户信息
                        }
                    }
                    if (response != null && response.getMeta() != null &&
                            !TextUtils.isEmpty(response.getMeta().getError())) {
                        ToastUtil.showToast(getApplicationContext(), response.getMeta().getError());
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

    /**
     * 支付宝支付业务
     */
    private void openZfb(final String orderInfo){

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, which is why it runs on this worker
                // thread rather than the main thread.
                PayTask alipay = new PayTask(ZeroBuyDirectorRechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending through mHandler moves the result back to the thread that created the
                // handler.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付，结果通过 mHandler 回到主线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so the toasts and finish below run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case SDK_PAY_FLAG:

                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>)msg.obj;
                    // Prefixing "" gives a non-null string, so a missing key becomes "null" and
                    // falls into the failure branch.
                    String resultStatus = "" + payResult.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {

                        ToastUtil.showToast(getApplicationContext(), "支付成功");
                        finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"表示支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(getApplicationContext(), "支付结果确认中");

                        } else {
                            // 其他值视为支付失败
                            ToastUtil.showToast(getApplicationContext(), "支付失败");

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onUserUpdate(UserInfoBean userInfoBean) {

        // Only usable_income is copied into the cached user info; every other field of
        // userInfoBean is ignored here.
        CRAccount.getInstance().getUserInfo().setUsable_income(userInfoBean.getUsable_income());
        updateUiData();
    }

    @Override
    public void onUpdateEarnMoney(EarnBean earnBean) {

    }


    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String message) {
    }


}
