/*
 * Exercises the withdraw screen reached from the mine tab. A valid amount moves money in StubStore
 * and then shows in the history. Amounts above the balance or below the minimum, and a user
 * without a payout account, are refused on the screen with no apply_cash request. The payout
 * account can only be set with both fields filled and the SMS code that StubStore issued.
 */
package com.evrenia.taoke.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.PayHistoryActivity;
import com.evrenia.taoke.activity.PaySettingActivity;
import com.evrenia.taoke.activity.WithdrawActivity;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Test;

/** Job 2: withdrawing to the payout account with its status, the history, and the account setting. */
public class WithdrawTest extends MoneyTest {

    @Test
    public void withdrawReportsStatusThenShowsInHistory() throws Exception {
        openMine("13800000001");
        WithdrawActivity withdraw = tap(mine.findViewById(R.id.withdraw), WithdrawActivity.class);
        assertEquals("13800000001", ((TextView) withdraw.findViewById(R.id.alipay_id)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.amount)).setText("100");
        withdraw.findViewById(R.id.submit).performClick();
        waitFor(() -> dialog().findViewById(R.id.tv_content) != null);
        Dialog result = dialog();
        assertEquals("提现成功，已转入支付宝账户", ((TextView) result.findViewById(R.id.tv_content)).getText().toString());
        result.findViewById(R.id.btn_positive).performClick();
        assertTrue(withdraw.isFinishing());
        // Worked numbers: the usable 128.50 minus 100 leaves 28.5, and drawn income rises to
        // 700.0, so it stood at 600 before.
        assertEquals(28.5, StubStore.get().userByUid("10001").get("usable_income").getAsDouble(), 0.001);
        assertEquals(700.0, StubStore.get().userByUid("10001").get("drawn_income").getAsDouble(), 0.001);

        PayHistoryActivity history = tap(tap(mine.findViewById(R.id.withdraw), WithdrawActivity.class)
                .findViewById(R.id.llWithdrawHistory), PayHistoryActivity.class);
        waitFor(() -> texts(history).contains("提现金额：¥100.00 | 已到账 | 用户提现"));
    }

    @Test
    public void amountOverBalanceBelowMinimumOrWithoutAccountIsRefused() throws Exception {
        openMine("13800000001");
        WithdrawActivity withdraw = tap(mine.findViewById(R.id.withdraw), WithdrawActivity.class);
        withdraw.findViewById(R.id.tvPlannedIncomeHint).performClick();
        assertEquals("已确认收货且没有产生售后维权的订单，才可提现。", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        dialog().dismiss();
        EditText amount = withdraw.findViewById(R.id.amount);
        // 128.51 is one cent over the 128.50 usable balance this user has.
        amount.setText("128.51");
        withdraw.findViewById(R.id.submit).performClick();
        assertEquals("可提现余额不足", toast());
        amount.setText("0.5");
        withdraw.findViewById(R.id.submit).performClick();
        assertEquals("提现金额不能低于最低额度", toast());
        settle(200);
        // Both refusals come from the screen itself, since no apply_cash request was sent.
        assertFalse(requested("apply_cash"));

        // A second user in the same case; openMine clears the recorded requests and toasts again.
        openMine("13800000002");
        withdraw = tap(mine.findViewById(R.id.withdraw), WithdrawActivity.class);
        withdraw.findViewById(R.id.submit).performClick();
        // With no payout account set, the submit is refused before the empty amount is considered.
        assertEquals("请先设置提现账户", toast());
        settle(200);
        assertFalse(requested("apply_cash"));
    }

    @Test
    public void payoutAccountNeedsBothFieldsAndTheSmsCode() throws Exception {
        openMine("13800000002");
        PaySettingActivity setting = tap(tap(mine.findViewById(R.id.withdraw), WithdrawActivity.class)
                .findViewById(R.id.modify), PaySettingActivity.class);
        ((EditText) setting.findViewById(R.id.name)).setText("李四");
        ((EditText) setting.findViewById(R.id.sms_code)).setText("000000");
        // The account field is empty: submit stays off and sends nothing.
        assertFalse(setting.findViewById(R.id.submit).isEnabled());
        setting.findViewById(R.id.submit).performClick();
        settle(200);
        assertFalse(requested("modify_withdraw_account"));

        ((EditText) setting.findViewById(R.id.account)).setText("lisi@example.com");
        assertTrue(setting.findViewById(R.id.submit).isEnabled());
        setting.findViewById(R.id.send_sms).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // The code StubStore issued is read back, and a different value is typed so the wrong-code
        // path is certain: 000000 gives 111111, and anything else gives 000000.
        String code = StubStore.get().getSmsCode("13800000002");
        ((EditText) setting.findViewById(R.id.sms_code)).setText(code.equals("000000") ? "111111" : "000000");
        setting.findViewById(R.id.submit).performClick();
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        // A rejected code leaves the account in CRAccount empty.
        assertEquals("", CRAccount.getInstance().getAlipayAccount());

        ((EditText) setting.findViewById(R.id.sms_code)).setText(code);
        setting.findViewById(R.id.submit).performClick();
        // The screen finishes only on success, so waiting for isFinishing covers the whole request
        // round trip.
        waitFor(setting::isFinishing);
        assertEquals("更新成功", toast());
        assertEquals("lisi@example.com", CRAccount.getInstance().getAlipayAccount());
        // The name is checked on the StubStore user, while the account is checked on CRAccount.
        assertEquals("李四", StubStore.get().userByUid("10002").get("alipay_name").getAsString());
    }
}
