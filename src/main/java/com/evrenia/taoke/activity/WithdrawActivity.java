/*
 * Lets the user request a withdrawal of usable income to the account stored in CRAccount. initData
 * prefills the amount with the full usable income and shows the income totals. onResume refreshes
 * the account details, which may have changed in PaySettingActivity. The submit branch of onClick
 * checks the account and the amount, shows a loading dialog and calls
 * WithdrawPresenter.requestWithdraw. onWithdrawResult dismisses that dialog and reports the
 * outcome in a message dialog that closes the screen only when the request was accepted.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.MoneyTextWatcher;
import com.evrenia.taoke.model.IWithdrawModel;
import com.evrenia.taoke.model.WithdrawModelImpl;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.WithdrawResponse;
import com.evrenia.taoke.presenter.WithdrawPresenter;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IWithdrawView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.text.DecimalFormat;
import java.util.Locale;

public class WithdrawActivity extends BaseActivity<IWithdrawModel, IWithdrawView, WithdrawPresenter> implements IWithdrawView, View.OnClickListener {
    private static final String TAG = "WithdrawActivity";
    public static final String EXTRA_MONEY = "extra_money";
    private TextView mAlipay;
    private TextView mName;
    private EditText mAmount;
    private TextView mTvIncome;
    private TextView tvPlannedIncomeDetail;
    private TextView tvPlannedIncomeHint;
    private LoadingUtil loadingUtil;

    /**
     * Serves as the lowest accepted amount: anything below 0.999, such as 0.5, is rejected in the
     * submit branch.
     */
    public static final float MAX_WITHDRAW_MONEY = 0.999f;

    /**
     * Starts this screen with no extras.
     */
    public static void enterActivity(Context context) {
        Intent it = new Intent(context, WithdrawActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setStatusBar();
        initView();
        initData();
        // Created after initView and initData but before any click can reach the submit branch,
        // which uses it.
        loadingUtil = new LoadingUtil();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        getIntent();
        UserInfoBean userInfo = CRAccount.getInstance().getUserInfo();
        mTvIncome.setText(String.format(getString(R.string.income_format), userInfo.getUsable_income()));
        // Locale.US forces a dot as the decimal separator so that Float.parseFloat can read the
        // prefilled text; for example, 12.5 becomes "12.50".
        mAmount.setText(String.format(Locale.US, "%.2f", userInfo.getUsable_income()));
        tvPlannedIncomeDetail.setText(String.format(getString(R.string.format_planned_income),
                userInfo.getPlanned_income_last_month_checked(),
                userInfo.getPlanned_income_this_month_checked(),
                userInfo.getPlanned_income_unchecked()
        ));

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.modify).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.llWithdrawHistory).setOnClickListener(this);
        findViewById(R.id.llCheckoutHistory).setOnClickListener(this);
        mAlipay = (TextView) findViewById(R.id.alipay_id);
        mName = (TextView) findViewById(R.id.alipay_name);
        updateAlipayInfo();
        mTvIncome = (TextView) findViewById(R.id.planned_income);
        mAmount = (EditText) findViewById(R.id.amount);
        MoneyTextWatcher moneyTextWatcher = new MoneyTextWatcher(mAmount);
        moneyTextWatcher.setDigits(2);
        mAmount.addTextChangedListener(moneyTextWatcher);
        tvPlannedIncomeDetail = (TextView) findViewById(R.id.tvPlannedIncomeDetail);
        tvPlannedIncomeHint = (TextView) findViewById(R.id.tvPlannedIncomeHint);
        tvPlannedIncomeHint.setOnClickListener(this);
    }

    private void updateAlipayInfo() {
        String account = CRAccount.getInstance().getAlipayAccount();
        String name = CRAccount.getInstance().getAlipayName();
        mAlipay.setText(account);
        mName.setText(name);
    }

    @Override
    public IWithdrawModel createModel() {
        return new WithdrawModelImpl();
    }

    @Override
    public WithdrawPresenter createPresenter() {
        return new WithdrawPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so account details edited in PaySettingActivity
        // appear without a restart.
        updateAlipayInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.modify:
                Intent intent = new Intent(this, PaySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.submit:
                // If the text is empty or not a number, parsing throws and amount stays 0, which
                // then fails the minimum check below.
                float amount = 0;
                try {
                    CharSequence aStr = mAmount.getText();
                    String aStr1 = aStr.toString().trim();
                    amount = Float.parseFloat(aStr1);
                } catch (Exception ex) {
                }
                String account = CRAccount.getInstance().getAlipayAccount();
                String name = CRAccount.getInstance().getAlipayName();
                // The account check runs before any amount check, so a missing account is reported
                // even when the amount is valid.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_alipay_account_setting));
                    return;
                }
                // The ".00" pattern always gives two decimals but no leading zero below 1: 12.5
                // becomes "12.50", and 0.5 would become ".50". Amounts that small are already
                // rejected by the next check.
                DecimalFormat df = new DecimalFormat(".00");
                String dir = df.format(amount);
                if (amount < MAX_WITHDRAW_MONEY) {
                    showToast(getString(R.string.toast_withdraw_limit));
                    break;
                }
                if (amount > CRAccount.getInstance().getUserInfo().getUsable_income() + 0.005f) { // 误差，否则0.01提示余额不足
                    showToast(getString(R.string.toast_withdraw_not_enough));
                    break;
                }
                // Without a presenter no request is sent, and the loading dialog is shown only
                // when a request actually goes out.
                if (presenter != null) {
                    if (!TextUtils.isEmpty(dir)) {
                        loadingUtil.showLoadingDialog(this);
                        presenter.requestWithdraw(dir, account, name);
                    }
                }
                break;
            case R.id.llWithdrawHistory:
                startActivity(new Intent(this, PayHistoryActivity.class));
                break;
            case R.id.llCheckoutHistory:
                startActivity(new Intent(this, JsmxActivity.class));
                break;
            case R.id.tvPlannedIncomeHint:
                new AlertMsgDialog(this)
                        .title(R.string.dialog_title_common)
                        .content("已确认收货且没有产生售后维权的订单，才可提现。")
                        .positiveButtonText(R.string.i_got_it)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWithdrawResult(boolean success, WithdrawResponse response) {
        // The loading dialog is dismissed first on every path, matching the one shown in the
        // submit branch.
        loadingUtil.dismissLoadingDialog();
        boolean needCloseDialog = true;
        String hint = "";
        if (response != null && response.getResponse() != null) {
            // A non-zero waiting flag means the request is pending review, and the dialog then
            // closes the screen. Otherwise, an empty meta error shows the server's message and
            // closes the screen, while a meta error keeps the screen open so the user can adjust
            // the amount and retry.
            if (response.getResponse().getWaiting() != 0) {
                hint = "提现申请已提交，审核通过后立刻到账";
            } else {
                if (TextUtils.isEmpty(response.getMeta().getError())) {
                    hint = response.getResponse().getMsg();
                } else {
                    hint = response.getMeta().getError();
                    needCloseDialog = false;
                }
            }

        } else {
            // With no response body the screen stays open, and the success flag chooses between
            // the withdraw-failed string and a fixed request-failed text.
            hint = success ? getString(R.string.toast_withdraw_failed) : "提现请求失败";
            needCloseDialog = false;
        }
        // 点击确定后需要关闭这个窗口
        final boolean finalNeedCloseDialog = needCloseDialog;
        // The flag is copied into a final local above because the anonymous listener can capture
        // only final or effectively final values.
        new AlertMsgDialog(this)
                .title(R.string.dialog_title_common)
                .content(hint)
                .positiveButtonText("确定")
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            if (finalNeedCloseDialog) {
                                finish();
                            }
                        }
                    }
                })
                .show();
    }

    @Override
    public IWithdrawView createView() {
        return this;
    }
}
