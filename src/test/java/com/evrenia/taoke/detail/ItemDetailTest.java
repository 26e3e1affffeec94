/*
 * Drives the item detail screen against the stub server. One test opens an item by id, checks its
 * price, coupon and earnings labels, then buys it, toggles it as a favourite and shares it. A
 * guest and a level-4 account without a relation id are checked to be stopped before buying. An
 * unknown id shows the empty page and leaves the favourite and visit lists empty.
 */
package com.evrenia.taoke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.entity.ProductWrapperBean;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ItemDetailTest extends DetailTestBase {

    /**
     * Opens the screen through its own static launcher with the application context, so the intent
     * lands in the application's start queue that next reads. It returns only after the rates
     * request has answered.
     */
    private static ItemDetailActivity open(String id) throws InterruptedException {
        // As the home banner of type 12 opens an item: its id and scene "1".
        ItemDetailActivity.gotoActivity(RuntimeEnvironment.getApplication(), id, null, "1");
        ItemDetailActivity activity = next(ItemDetailActivity.class);
        await("tbk/ratesurl_by_scene.json");
        return activity;
    }

    @Test
    public void detailShowsCouponAndRebateThenBuysCollectsAndShares() throws Exception {
        login("10001");
        ItemDetailActivity a = open("600000000001");
        // The after-coupon price 59.0 is the original 89.0 that the share text shows, less the 30
        // coupon checked next.
        assertEquals("¥59.0", text(a, R.id.tvAfterQuanPrice));
        assertEquals("30", text(a, R.id.tvYouhuiquan));
        assertEquals("暖暖家居旗舰店", text(a, R.id.tvShopName));
        assertEquals("天猫", text(a, R.id.tvPlatformName));
        // With these numbers, the 6.30 share earning plus the 30 coupon gives the 36.30 saving
        // checked below.
        assertEquals("分享赚6.30元", text(a, R.id.tvShareMoney));
        // The self-buy saving is the rebate plus the coupon.
        assertEquals("购买省36.30元", text(a, R.id.tvBuyMoney));

        a.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        // Buying asks for the rates again, so await needs one request more than the one open
        // waited for.
        await("tbk/ratesurl_by_scene.json");
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals("com.taobao.taobao", buy.getPackage());
        // The buy intent goes to the package asserted here and carries the account's relation id
        // in its data.
        assertTrue(buy.getDataString(), buy.getDataString().contains("relationId=2700000001"));

        Application app = RuntimeEnvironment.getApplication();
        // The first tap stores the item as a favourite and flips the label; the second removes it.
        // The visit list still keeps the item because opening the screen recorded the visit.
        a.findViewById(R.id.llCollect).performClick();
        assertEquals("取消收藏", text(a, R.id.tvCollect));
        List<ProductWrapperBean> collected = PrefUtils.getCollectList(app);
        assertEquals(1, collected.size());
        assertEquals("600000000001", collected.get(0).getProductItemId());
        a.findViewById(R.id.llCollect).performClick();
        assertEquals("收藏", text(a, R.id.tvCollect));
        assertEquals(0, PrefUtils.getCollectList(app).size());
        assertEquals("600000000001", PrefUtils.getVisitList(app).get(0).getProductItemId());

        a.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        HdkRatesBean rate = share.getParcelableExtra("rate");
        assertTrue(rate.getTaoword(), rate.getTaoword().matches("\uffe5\\w{11}\uffe5"));
    }

    @Test
    public void buyAndShareAskForLoginThenTaobaoAuthorisation() throws Exception {
        // freshState left no account, so buy and share each start the login screen. Each
        // getNextStartedActivity call takes one of those two intents off the queue.
        ItemDetailActivity guest = open("600000000004");
        assertEquals("¥9.9", text(guest, R.id.tvAfterQuanPrice));
        guest.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        guest.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A partner (level 4) without a Taobao relation id: no upgrade hint, and buying asks for
        // the authorisation first.
        login("10004");
        // The same item is opened a second time, so await needs a rates request beyond the guest's
        // one, which AWAITED tracks per path.
        ItemDetailActivity partner = open("600000000004");
        assertEquals(View.GONE, partner.findViewById(R.id.llUpgradeGainMore).getVisibility());
        partner.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertOAuthDialog);
        // The authorisation dialog appears instead of a started screen, so the queue is empty.
        assertEquals(null, shadowOf(partner).getNextStartedActivity());
    }

    @Test
    public void unknownItemShowsTheEmptyPage() throws Exception {
        login("10001");
        ItemDetailActivity.gotoActivity(RuntimeEnvironment.getApplication(), "600000000999", null, "1");
        ItemDetailActivity a = next(ItemDetailActivity.class);
        // The wait is for the detail request, whose answer the empty page follows.
        await("hdk/item_detail.json");
        assertEquals(View.VISIBLE, a.findViewById(R.id.llEmpty).getVisibility());
        // Nothing to keep: the favourite and visit lists stay empty.
        a.findViewById(R.id.llCollect).performClick();
        assertEquals(0, PrefUtils.getCollectList(RuntimeEnvironment.getApplication()).size());
        assertEquals(0, PrefUtils.getVisitList(RuntimeEnvironment.getApplication()).size());
    }
}
