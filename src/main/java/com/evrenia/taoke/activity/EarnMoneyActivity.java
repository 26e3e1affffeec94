/*
 * Earnings summary screen. It shows per-platform today and yesterday income and order counts for
 * the user and their team, plus monthly and overall totals. Setup in onCreate binds views and
 * listeners, and every onResume calls requestEarnMoney. That method runs a blocking HTTP request
 * on an IO thread, parses the JSON into an EarnResponse, and on the main thread passes its
 * EarnBean to updateUI. It also writes the usable and applying amounts back into the account's
 * cached user info. updateUI stores the bean in mEarnBean, which the withdraw click reads later.
 * Clicks open detail screens, web pages or a withdrawal-rule dialog.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.bean.EarnBean;
import com.evrenia.taoke.model.bean.EarnResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.store.utils.JSONUtils;
import com.evrenia.taoke.utils.FloatUtil;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EarnMoneyActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter>
        implements BlackView, View.OnClickListener {

    private static final String TAG = "EarnMoneyActivity";

    private View llSymx;//收益明细
    private View llTxjl;//提现记录
    private View ll30DaysEarning;//近60日收益

    private TextView tvThisMonthMoney;//本月收益
    private TextView tvLastMonthMoney;//上月收益
    private TextView tvGetMoney;//我要提现
    private TextView tvAccumulateIncome,tvPlannedIncome,tvUsableIncome,tvDrawnIncome,tvApplyingIncome;

    private TextView tvTodayOwnTaobao, tvTodayOwnJd, tvTodayOwnPdd, tvTodayOwnOther;
    private TextView tvTodayTeamTaobao, tvTodayTeamJd, tvTodayTeamPdd, tvTodayTeamOther;

    private TextView tvYesterdayOwnTaobao, tvYesterdayOwnJd, tvYesterdayOwnPdd, tvYesterdayOwnOther;
    private TextView tvYesterdayTeamTaobao, tvYesterdayTeamJd, tvYesterdayTeamPdd, tvYesterdayTeamOther;

    private LinearLayout llTodayTaobao, llYesterdayTaobao, llTodayJd, llYesterdayJd, llTodayPdd, llYesterdayPdd;
    /**
     * Holds the last bean given to updateUI. It is null until a response arrives, or again if a
     * response has no bean, and the withdraw button then opens without an amount.
     */
    private EarnBean mEarnBean;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, EarnMoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_money_layout);
        // This launches login but does not return, so the rest of setup still runs and this screen
        // stays underneath the login screen.
        if (!CRAccount.getInstance().isValid()) {
            LoginActivity.showLoginActivity(this);
        }
        setStatusBar();
        findViews();
        initEvents();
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

    /**
     * The BlackView callbacks do nothing here, so text, progress or toast requests sent through
     * that interface leave the screen unchanged.
     */
    @Override
    public void setTextData(String textData) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * Must run after setContentView, since findViewById searches the content set there. The six
     * platform LinearLayouts are looked up but not otherwise used in this class.
     */
    private void findViews() {
        llSymx = findViewById(R.id.llSymx);
        llTxjl = findViewById(R.id.llTxjl);
        ll30DaysEarning = findViewById(R.id.ll30DaysEarning);

        tvTodayOwnTaobao = findViewById(R.id.tvTodayOwnTaobao);
        tvTodayOwnJd = findViewById(R.id.tvTodayOwnJd);
        tvTodayOwnPdd = findViewById(R.id.tvTodayOwnPdd);
        tvTodayOwnOther = findViewById(R.id.tvTodayOwnOther);

        tvTodayTeamTaobao = findViewById(R.id.tvTodayTeamTaobao);
        tvTodayTeamJd = findViewById(R.id.tvTodayTeamJd);
        tvTodayTeamPdd = findViewById(R.id.tvTodayTeamPdd);
        tvTodayTeamOther = findViewById(R.id.tvTodayTeamOther);

        tvYesterdayOwnTaobao = findViewById(R.id.tvYesterdayOwnTaobao);
        tvYesterdayOwnJd = findViewById(R.id.tvYesterdayOwnJd);
        tvYesterdayOwnPdd = findViewById(R.id.tvYesterdayOwnPdd);
        tvYesterdayOwnOther = findViewById(R.id.tvYesterdayOwnOther);

        tvYesterdayTeamTaobao = findViewById(R.id.tvYesterdayTeamTaobao);
        tvYesterdayTeamJd = findViewById(R.id.tvYesterdayTeamJd);
        tvYesterdayTeamPdd = findViewById(R.id.tvYesterdayTeamPdd);
        tvYesterdayTeamOther = findViewById(R.id.tvYesterdayTeamOther);

        llTodayTaobao = findViewById(R.id.llTodayTaobao);
        llYesterdayTaobao = findViewById(R.id.llYesterdayTaobao);
        llTodayJd = findViewById(R.id.llTodayJd);
        llYesterdayJd = findViewById(R.id.llYesterdayJd);
        llTodayPdd = findViewById(R.id.llTodayPdd);
        llYesterdayPdd = findViewById(R.id.llYesterdayPdd);

        tvThisMonthMoney = findViewById(R.id.tvThisMonthMoney);
        tvLastMonthMoney = findViewById(R.id.tvLastMonthMoney);
        tvGetMoney = findViewById(R.id.tvGetMoney);
        tvAccumulateIncome = findViewById(R.id.tvAccumulateIncome);
        tvPlannedIncome = findViewById(R.id.tvPlannedIncome);
        tvUsableIncome = findViewById(R.id.tvUsableIncome);
        tvDrawnIncome = findViewById(R.id.tvDrawnIncome);
        tvApplyingIncome = findViewById(R.id.tvApplyingIncome);
    }

    private void initEvents() {
        llSymx.setOnClickListener(this);
        llTxjl.setOnClickListener(this);
        ll30DaysEarning.setOnClickListener(this);
        tvGetMoney.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvGetMoney).setOnClickListener(this);
        tvPlannedIncome.setOnClickListener(this);
        findViewById(R.id.llMyEarning).setOnClickListener(this);
        findViewById(R.id.llMyTeamEarning).setOnClickListener(this);
        UserInfoBean userInfo = CRAccount.getInstance().getUserInfo();
        // Hides the team-earnings entry and its separator for user levels 2 and below; level 3 and
        // up keep them. When no user info is cached, both stay visible. The level is checked only
        // once, at creation.
        if (userInfo != null && userInfo.getLevel() <= 2){
            findViewById(R.id.llMyTeamEarning).setVisibility(View.GONE);
            findViewById(R.id.MyTeamEarningSeparateLine).setVisibility(View.GONE);
        }

    }

    //请求收益数据
    public void requestEarnMoney(){
        // As written, getEarnMoney always returns a new Observable, so the null branch only
        // matters if that method changes.
        Observable<EarnResponse> observable = getEarnMoney();
        if (observable == null){
            return;
        }

        // The request is subscribed on an IO thread because Call.execute blocks. Results are
        // observed on the main thread because updateUI touches views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EarnResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EarnResponse earnResponse) {
                        // updateUI runs even when response is null; it then clears mEarnBean and
                        // leaves the views as they were.
                        updateUI(earnResponse.response);

                        UserInfoBean userInfoBean = CRAccount.getInstance().getUserInfo();
                        // Copies the fresh usable and applying amounts into the cached user object
                        // and hands it back through setUserInfo, so the account holds the latest
                        // balances.
                        if (userInfoBean != null &&  earnResponse.response != null){
                            userInfoBean.setUsable_income(earnResponse.response.getUsable_income());
                            userInfoBean.setApplying_income(earnResponse.response.getApplying_income());
                            CRAccount.getInstance().setUserInfo(userInfoBean);
                        }
                    }

                    // Network and parsing failures end here with no visible change, and the screen
                    // keeps whatever values it showed before.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a cold Observable: each subscription creates a new OkHttpClient and performs one
     * synchronous GET. A non-2xx status or unparseable JSON skips onNext and only completes. An
     * exception from execute or parsing, thrown inside subscribe, is delivered to onError by
     * Observable.create.
     */
    public Observable<EarnResponse> getEarnMoney() {

        return Observable.create(new ObservableOnSubscribe<EarnResponse>() {
            @Override
            public void subscribe(ObservableEmitter<EarnResponse> e) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                // The fixed endpoint is passed through RequestUtils.appendCommonParams before use.
                // The account token is sent in the access-token header.
                String wholeUrl = RequestUtils.appendCommonParams("https://api.taoke.example/income/index.json");
                Request request = new Request.Builder()
                        .url(wholeUrl)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .build();

                Call call = okHttpClient.newCall(request);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    // string() reads and closes the whole body, so the result is kept in a local
                    // variable for both logging and parsing.
                    String result = response.body().string();
                    Log.d(TAG, "result:::" +result);

                    EarnResponse earnResponse = JSONUtils.jsonToBean(result, EarnResponse.class);
                    if (earnResponse != null) {
                        e.onNext(earnResponse);
                    }
                }

                e.onComplete();
            }
        });
    }

    /**
     * Each of the four platform blocks writes income and order count as "income/count单"; for
     * example, "12.5" and 3 give "12.5/3单". A missing platform block leaves its four views
     * unchanged.
     */
    private void updateUI(EarnBean earnBean) {
        mEarnBean = earnBean;
        if (earnBean != null) {
            EarnBean.TbkIncomeDataBean tbkIncomeDataBean = earnBean.getTbk_income_data();
            if (tbkIncomeDataBean != null) {
                tvTodayOwnTaobao.setText(tbkIncomeDataBean.getOwn_today_income() + "/" + tbkIncomeDataBean.getOwn_today_order_num() + "单");
                tvTodayTeamTaobao.setText(tbkIncomeDataBean.getTeam_today_income() + "/" + tbkIncomeDataBean.getTeam_today_order_num() + "单");
                tvYesterdayOwnTaobao.setText(tbkIncomeDataBean.getOwn_yesterday_income() + "/" + tbkIncomeDataBean.getOwn_yesterday_order_num() + "单");
                tvYesterdayTeamTaobao.setText(tbkIncomeDataBean.getTeam_yesterday_income() + "/" + tbkIncomeDataBean.getTeam_yesterday_order_num() + "单");
            }

            EarnBean.JdIncomeDataBean jdIncomeDataBean = earnBean.getJd_income_data();
            if (jdIncomeDataBean != null) {
                tvTodayOwnJd.setText(jdIncomeDataBean.getOwn_today_income() + "/" + jdIncomeDataBean.getOwn_today_order_num() + "单");
                tvTodayTeamJd.setText(jdIncomeDataBean.getTeam_today_income() + "/" + jdIncomeDataBean.getTeam_today_order_num() + "单");
                tvYesterdayOwnJd.setText(jdIncomeDataBean.getOwn_yesterday_income() + "/" + jdIncomeDataBean.getOwn_yesterday_order_num() + "单");
                tvYesterdayTeamJd.setText(jdIncomeDataBean.getTeam_yesterday_income() + "/" + jdIncomeDataBean.getTeam_yesterday_order_num() + "单");
            }

            EarnBean.PddIncomeDataBean pddIncomeDataBean = earnBean.getPdd_income_data();
            if (pddIncomeDataBean != null) {
                tvTodayOwnPdd.setText(pddIncomeDataBean.getOwn_today_income() + "/" + pddIncomeDataBean.getOwn_today_order_num() + "单");
                tvTodayTeamPdd.setText(pddIncomeDataBean.getTeam_today_income() + "/" + pddIncomeDataBean.getTeam_today_order_num() + "单");
                tvYesterdayOwnPdd.setText(pddIncomeDataBean.getOwn_yesterday_income() + "/" + pddIncomeDataBean.getOwn_yesterday_order_num() + "单");
                tvYesterdayTeamPdd.setText(pddIncomeDataBean.getTeam_yesterday_income() + "/" + pddIncomeDataBean.getTeam_yesterday_order_num() + "单");
            }

            EarnBean.OtherIncomeDataBean otherIncomeDataBean = earnBean.getOther_income_data();
            if (otherIncomeDataBean != null) {
                tvTodayOwnOther.setText(otherIncomeDataBean.getOwn_today_income() + "/" + otherIncomeDataBean.getOwn_today_order_num() + "单");
                tvTodayTeamOther.setText(otherIncomeDataBean.getTeam_today_income() + "/" + otherIncomeDataBean.getTeam_today_order_num() + "单");
                tvYesterdayOwnOther.setText(otherIncomeDataBean.getOwn_yesterday_income() + "/" + otherIncomeDataBean.getOwn_yesterday_order_num() + "单");
                tvYesterdayTeamOther.setText(otherIncomeDataBean.getTeam_yesterday_income() + "/" + otherIncomeDataBean.getTeam_yesterday_order_num() + "单");
            }

            // The two monthly figures are shown through String.valueOf as received. The five
            // totals below go through Float.valueOf and FloatUtil.float2str with 2.
            tvLastMonthMoney.setText(String.valueOf(earnBean.getLast_month_income()));
            tvThisMonthMoney.setText(String.valueOf(earnBean.getCurrent_month_income()));
            tvAccumulateIncome.setText(FloatUtil.float2str(Float.valueOf(earnBean.getAccumulate_income()), 2));
            tvPlannedIncome.setText(FloatUtil.float2str(Float.valueOf(earnBean.getPlanned_income()), 2));
            tvUsableIncome.setText(FloatUtil.float2str(Float.valueOf(earnBean.getUsable_income()), 2));
            tvDrawnIncome.setText(FloatUtil.float2str(Float.valueOf(earnBean.getDrawn_income()), 2));
            tvApplyingIncome.setText(FloatUtil.float2str(Float.valueOf(earnBean.getApplying_income()), 2));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids not listed, such as any unregistered view, fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llSymx:
                startActivity(new Intent(this, EarnDetailActivity.class));
                break;
            case R.id.llTxjl:
                startActivity(new Intent(this, PayHistoryActivity.class));
                break;
            case R.id.ll30DaysEarning:
                // The 60-day, personal and team statistics are web pages opened in the in-app
                // webview with a fixed title each.
                IntentHelper.openWebview(this, "http://h5.taoke.example/income/index.html?rand=0",
                        "近60日收益数据");
                break;
            case R.id.tvGetMoney:
                Intent intent = new Intent(this, WithdrawActivity.class);
                // The usable amount is passed as "extra_money" only once data has loaded; before
                // that, WithdrawActivity starts without the extra.
                if (mEarnBean != null){
                    intent.putExtra("extra_money",
                            mEarnBean.getUsable_income());
                }
                startActivity(intent);
                break;
            case R.id.tvPlannedIncome:
                CRAccount.getInstance().getUserInfo();

                // The dialog explains the withdrawal rule: after the 25th of each month, income
                // from last month's orders that were received and had no after-sale dispute can be
                // withdrawn.
                AlertMsgDialog dialog = new AlertMsgDialog(this, true);
                dialog.title(R.string.dialog_title_common)
                        .content("每月25号之后，可提现上月已确认收货且没有产生售后维权的订单收益。")
                        .positiveButtonText(R.string.i_got_it)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button dismisses the dialog from this
                                // listener.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();

                break;
            case R.id.llMyEarning:
                IntentHelper.openWebview(this, "http://h5.taoke.example/income/user.html?rand=0",
                        "个人收益统计");
                break;
            case R.id.llMyTeamEarning:
                IntentHelper.openWebview(this, "http://h5.taoke.example/income/team.html?rand=0",
                        "团队成员总收入");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is refetched on every resume, so returning from the withdraw or history screens
        // shows current balances.
        requestEarnMoney();
    }
}
