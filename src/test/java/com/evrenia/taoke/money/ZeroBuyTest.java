/*
 * Covers the zero-buy screens. The marketer's director screen has a balance, orders, recharge,
 * pull-back, a cost cap and an on/off switch; the fan's member screen grants a free good only
 * once. Each test logs in through openMine() with a phone number, opens a screen from a banner
 * label, and polls with waitFor() until the reply shows. It then checks toasts, dialogs, requests
 * and the StubStore users and arrays. Money moves between the user's usable_income and the wallet
 * shown in tvRemaining, so the figures within one test follow from each other.
 */
package com.evrenia.taoke.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ZeroBuyDirectorActivity;
import com.evrenia.taoke.activity.ZeroBuyDirectorRechargeActivity;
import com.evrenia.taoke.activity.ZeroBuyMemberActivity;
import com.evrenia.taoke.activity.ZeroBuyOrderActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job 4: zero-buy for fans and for the marketer, the marketer's orders and wallet recharge. */
public class ZeroBuyTest extends MoneyTest {

    /**
     * Opens the director screen from its banner and returns only once the balance label has
     * loaded, so callers can read tvRemaining at once.
     */
    private ZeroBuyDirectorActivity openDirector() throws Exception {
        tapBanner("免单推广");
        ZeroBuyDirectorActivity director = started(ZeroBuyDirectorActivity.class);
        waitFor(() -> texts(director).contains("免单账户余额（充值总额："));
        return director;
    }

    private static String remaining(ZeroBuyDirectorActivity director) {
        return ((TextView) director.findViewById(R.id.tvRemaining)).getText().toString();
    }

    @Test
    public void walletRechargeFromBalanceOrdersAndPullBack() throws Exception {
        openMine("13800000001");
        ZeroBuyDirectorActivity director = openDirector();
        // 50 recharged, 9.9 paid for the fan's free order.
        assertEquals("40.1元", remaining(director));
        ZeroBuyOrderActivity orders = tap(director.findViewById(R.id.tvOrderList), ZeroBuyOrderActivity.class);
        assertTrue(texts(orders).contains("阿花"));
        assertTrue(texts(orders).contains("抽纸整箱家用实惠装24包 | 补贴¥9.9元"));

        ZeroBuyDirectorRechargeActivity recharge = tap(director.findViewById(R.id.tvRecharge), ZeroBuyDirectorRechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.etValue)).setText("20");
        // With llTdm chosen, the 20 come out of usable_income: 128.5 before, 108.5 after.
        recharge.findViewById(R.id.llTdm).performClick();
        recharge.findViewById(R.id.tvSubmit).performClick();
        waitFor(recharge::isFinishing);
        assertEquals("充值成功", toast());
        assertEquals(108.5, StubStore.get().userByUid("10001").get("usable_income").getAsDouble(), 0.001);

        director = openDirector();
        // 40.1 plus the 20 just recharged.
        assertEquals("60.1元", remaining(director));
        director.findViewById(R.id.tvWithdraw).performClick();
        Dialog pullBack = dialog();
        // The whole 60.10 is offered for pull-back.
        assertTrue(((TextView) pullBack.findViewById(R.id.tv_content)).getText().toString().startsWith("可提回金额60.10元"));
        pullBack.findViewById(R.id.btn_positive).performClick();
        // director was reassigned above, so the lambda needs an effectively final copy.
        ZeroBuyDirectorActivity shown = director;
        waitFor(() -> "0.0元".equals(remaining(shown)));
        assertEquals("提现请求成功", toast());
        // 108.5 plus the 60.1 pulled back gives 168.6, while the wallet drops to 0.0.
        assertEquals(168.6, StubStore.get().userByUid("10001").get("usable_income").getAsDouble(), 0.001);
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheTestSetsItAndBalanceRechargeIsCapped() throws Exception {
        openMine("13800000001");
        ZeroBuyDirectorActivity director = openDirector();
        ZeroBuyDirectorRechargeActivity recharge = tap(director.findViewById(R.id.tvRecharge), ZeroBuyDirectorRechargeActivity.class);
        EditText value = recharge.findViewById(R.id.etValue);
        value.setText("30");
        // Without llTdm the submit goes through PayTask. Unless a result status is set, the
        // payment answers as failed, the order stays unpaid and the screen stays open.
        recharge.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(recharge.isFinishing());
        JsonObject order = StubStore.get().array("recharge_orders").get(0).getAsJsonObject();
        assertEquals("unpaid", order.get("status").getAsString());

        // setNextResultStatus decides what the next payment returns; with this status the same
        // submit ends in success and the screen finishes.
        PayTask.setNextResultStatus("9000");
        recharge.findViewById(R.id.tvSubmit).performClick();
        waitFor(recharge::isFinishing);
        assertEquals("支付成功", toast());

        recharge = tap(director.findViewById(R.id.tvRecharge), ZeroBuyDirectorRechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.etValue)).setText("128.51");
        recharge.findViewById(R.id.llTdm).performClick();
        recharge.findViewById(R.id.tvSubmit).performClick();
        // 128.51 is one cent over the 128.5 of usable_income. The screen refuses it at once, and
        // no recharge.json request is sent.
        assertEquals("当前可提现金额不足128.51元", toast());
        settle(200);
        assertFalse(requested("marketer_wallet/recharge.json"));
        // Nothing told the stand-in of a payment: the wallet is as it was.
        assertEquals("40.1元", remaining(openDirector()));
    }

    @Test
    public void alipayRechargeTurnedDownShowsTheBackendsError() throws Exception {
        openMine("13800000001");
        ZeroBuyDirectorActivity director = openDirector();
        ZeroBuyDirectorRechargeActivity recharge = tap(director.findViewById(R.id.tvRecharge), ZeroBuyDirectorRechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.etValue)).setText("0");
        // 0 lies outside the 0.01 to 50000 range named in the backend's reply; the error comes
        // back and the screen stays open.
        recharge.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> "充值金额为0.01-50000元".equals(toast()));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void newFanTakesAPlaceOnceAndOthersAreTurnedAway() throws Exception {
        // This phone number belongs to the fan whose uid the record below shows as 10003.
        openMine("13800000003");
        tapBanner("新人0元购");
        ZeroBuyMemberActivity member = started(ZeroBuyMemberActivity.class);
        waitFor(() -> texts(member.findViewById(R.id.rvGoodsList)).contains("玻尿酸补水保湿面膜20片装"));
        tapRow(member.findViewById(R.id.rvGoodsList), "玻尿酸补水保湿面膜20片装");
        // Recorded; without Taobao authorization the user is asked for it next.
        waitFor(() -> dialog() instanceof AlertOAuthDialog);
        // The fan's record is the second entry in zero_buy_records, after the one already there.
        assertEquals("10003", StubStore.get().array("zero_buy_records").get(1).getAsJsonObject().get("uid").getAsString());

        // A second tap on the same good is refused with a dialog whose positive button leads to
        // the good.
        tapRow(member.findViewById(R.id.rvGoodsList), "玻尿酸补水保湿面膜20片装");
        waitFor(() -> dialog().findViewById(R.id.btn_positive) != null
                && ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString().startsWith("您已参与过新人0元购"));
        assertEquals("查看商品", ((TextView) dialog().findViewById(R.id.btn_positive)).getText().toString());
    }

    @Test
    public void goodGoneFromTaobaoEndsTheLoadingWithAMessage() throws Exception {
        // The fan has authorised Taobao before.
        StubStore.get().userByUid("10003").addProperty("tbk_rid", "2700000003");
        openMine("13800000003");
        tapBanner("新人0元购");
        ZeroBuyMemberActivity member = started(ZeroBuyMemberActivity.class);
        waitFor(() -> texts(member.findViewById(R.id.rvGoodsList)).contains("玻尿酸补水保湿面膜20片装"));
        // Meanwhile the item leaves Taobao: the link request finds nothing.
        for (JsonObject item : StubStore.get().goods("taobao")) {
            if ("玻尿酸补水保湿面膜20片装".equals(item.get("itemtitle").getAsString())) {
                StubStore.get().seed().getAsJsonObject("goods").getAsJsonArray("taobao").remove(item);
            }
        }
        tapRow(member.findViewById(R.id.rvGoodsList), "玻尿酸补水保湿面膜20片装");
        // The hint on the subsidy, then the link.
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.btn_positive) != null);
        dialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> requested("ratesurl_by_scene.json"));
        waitFor(() -> member.getString(R.string.zero_buy_failed_not_found_good).equals(toast()));
        // busy() being false shows the loading ended with the message rather than staying up.
        assertFalse(busy());
    }

    @Test
    public void costCapAndSwitchDecideTheGoods() throws Exception {
        openMine("13800000001");
        ZeroBuyDirectorActivity director = openDirector();
        director.findViewById(R.id.tvSetCostPrice).performClick();
        Dialog cap = dialog();
        ((EditText) cap.findViewById(R.id.input_box)).setText("11");
        // 11 is above the 1 to 10 range, so a toast refuses it without waiting for a reply; the
        // dialog stays open to take 5.
        cap.findViewById(R.id.btn_positive).performClick();
        assertEquals("最低1元，最高10元，请设置合法数值", toast());
        ((EditText) cap.findViewById(R.id.input_box)).setText("5");
        cap.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> "5.0元".equals(((TextView) director.findViewById(R.id.tvCostPrice)).getText().toString()));
        // The cap reloads the goods: wait for the list that the new cap gives.
        waitFor(() -> !busy() && texts(director.findViewById(R.id.rvGoodsList)).contains("车载手机支架")
                && !texts(director.findViewById(R.id.rvGoodsList)).contains("玻尿酸补水保湿面膜20片装"));

        // Turning the switch off sends is_allow_subsidy=0; after that, the fan's member screen has
        // no goods to offer.
        director.findViewById(R.id.swEnable).performClick();
        waitFor(() -> requested("is_allow_subsidy=0"));
        waitFor(() -> !busy());
        openMine("13800000003");
        tapBanner("新人0元购");
        ZeroBuyMemberActivity member = started(ZeroBuyMemberActivity.class);
        assertTrue(texts(member).contains("当前暂无新人活动商品"));
    }
}
