/*
 * Walks the earnings report reached from the mine tab, checking the balance figures and per-day
 * order counts once the report has loaded. From the report it opens the income detail, and through
 * the withdraw screen the settlement detail. day builds the dates in the expected rows from the
 * current date, so the expected texts match whatever day the case runs. The second user shows the
 * team block hidden.
 */
package com.evrenia.taoke.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.EarnDetailActivity;
import com.evrenia.taoke.activity.EarnMoneyActivity;
import com.evrenia.taoke.activity.JsmxActivity;
import com.evrenia.taoke.activity.WithdrawActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Job 1: the earnings report, its detail and the settlement detail, from tab 我的. */
public class EarningsTest extends MoneyTest {

    @Test
    public void reportThenIncomeDetailAndSettlementDetail() throws Exception {
        openMine("13800000001");
        EarnMoneyActivity report = tap(mine.findViewById(R.id.llShouyiBaobiao), EarnMoneyActivity.class);
        // Waiting on the usable figure holds until the report's request has filled the screen, so
        // the figures after it are read without waiting.
        waitFor(() -> text(report, R.id.tvUsableIncome).equals("128.50"));
        assertEquals("860.20", text(report, R.id.tvAccumulateIncome));
        // Today: own Taobao order 5.6, and 3.2 from the direct fan's order; yesterday a JD order.
        assertEquals("5.6/1单", text(report, R.id.tvTodayOwnTaobao));
        assertEquals("3.2/1单", text(report, R.id.tvTodayTeamTaobao));
        assertEquals("2.1/1单", text(report, R.id.tvYesterdayOwnJd));
        assertEquals(View.VISIBLE, report.findViewById(R.id.llMyTeamEarning).getVisibility());

        EarnDetailActivity detail = tap(report.findViewById(R.id.llSymx), EarnDetailActivity.class);
        waitFor(() -> texts(detail).contains("订单结算"));
        // Rows carry the server's epoch-second time, newest first.
        assertTrue(texts(detail).contains("粉丝订单奖励 | " + day(5) + " 00:01 | 3.20元 | 已到账 | 提现 | "
                + day(8) + " 00:01 | -100.00元"));

        WithdrawActivity withdraw = tap(report.findViewById(R.id.tvGetMoney), WithdrawActivity.class);
        JsmxActivity settled = tap(withdraw.findViewById(R.id.llCheckoutHistory), JsmxActivity.class);
        waitFor(() -> texts(settled).contains("备注：自购订单结算"));
        assertTrue(texts(settled).contains("小淘 | " + day(10) + " 00:01 | 结算金额 | ￥12.8 | 实际到账 | ￥12.3"));
    }

    @Test
    public void teamEarningsHiddenBelowDirector() throws Exception {
        openMine("13800000002");
        EarnMoneyActivity report = tap(mine.findViewById(R.id.llShouyiBaobiao), EarnMoneyActivity.class);
        waitFor(() -> text(report, R.id.tvTodayOwnTaobao).equals("3.2/1单"));
        // For this user the same report hides llMyTeamEarning, while the own-order counts still
        // show.
        assertEquals(View.GONE, report.findViewById(R.id.llMyTeamEarning).getVisibility());
        assertEquals("12.00", text(report, R.id.tvUsableIncome));
    }

    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // day(0) is today's date as yyyy-MM-dd; Calendar rolls the month and year back, so day(10)
        // early in a month falls in the previous month.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
