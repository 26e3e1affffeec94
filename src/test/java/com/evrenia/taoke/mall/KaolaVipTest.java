/*
 * Drives the two cross-border detail screens through their price text, the buy button, collecting
 * and sharing, with each screen opened by a good id the way order lists open it. open builds and
 * sets up the activity, then settles so the detail request can answer before anything is asserted.
 * click taps a view and returns the intent Robolectric recorded for that tap, or null when nothing
 * started. Each buying case logs a seed user in first, because a logged-out tap is sent to
 * LoginActivity, as the last case shows.
 */
package com.evrenia.taoke.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.KaolaDetailActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.activity.VipShopDetailActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KaolaVipTest extends MallTestBase {

    /** Opened with the good's id, as the order lists and the web pages open them. */
    static <T extends Activity> T open(Class<T> screen, String id) throws InterruptedException {
        T detail = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("id", id)).setup().get();
        settle(1500);
        return detail;
    }

    static Intent click(Activity detail, int id) {
        detail.findViewById(id).performClick();
        // getNextStartedActivity consumes the recorded intent, so two taps in a row each see only
        // their own start; a tap that started nothing gives null, and the callers' getComponent
        // then fails.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void kaolaDetailBuysCollectsShares() throws Exception {
        login("10001");
        KaolaDetailActivity detail = open(KaolaDetailActivity.class, "5000001");
        assertTrue(texts(detail), texts(detail).contains("进口奶粉3段800g") && texts(detail).contains("¥268")
                && texts(detail).matches("(?s).*赚\\d+\\.\\d\\d元.*"));
        Intent buy = click(detail, R.id.ll_act_good_detail_tv_buy);
        assertEquals("without the Kaola app the page opens inside", WebviewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("http://h5.shop.example/kaola/5000001.html", buy.getStringExtra("extra_url"));
        // Once the package is registered, the same buy tap hands the same URL to an outside intent
        // as its data instead of to WebviewActivity.
        installApp("com.kaola");
        assertEquals("http://h5.shop.example/kaola/5000001.html", click(detail, R.id.ll_act_good_detail_tv_buy).getDataString());
        click(detail, R.id.llCollect);
        // The collect key is the prefix collect, then a store tag, then the id: kaola and 5000001
        // give collectkaola_5000001, and the vip case builds collectvipshop_6919000001 the same
        // way.
        assertTrue(PrefUtils.isCollect(detail, "collectkaola_5000001"));
        Intent share = click(detail, R.id.ll_act_good_detail_tv_share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // item_type tells the stores apart: 5 here, 4 in the vip case and 3 in PddTest.
        assertEquals(5, share.getIntExtra("item_type", 0));
        assertEquals("https://m-goods.kaola.com/s/5000001", share.getStringExtra("url"));
    }

    @Test
    public void vipDetailBuysCollectsShares() throws Exception {
        login("10001");
        VipShopDetailActivity detail = open(VipShopDetailActivity.class, "6919000001");
        assertTrue(texts(detail), texts(detail).contains("羊毛混纺大衣女中长款") && texts(detail).contains("¥399"));
        // The vip screen fetches its link while loading, so the request carrying the id is
        // recorded before any tap.
        assertTrue(lastRequest("vip_shop/get_link.json").contains("from=item_entry&ids=6919000001"));
        installApp("com.achievo.vipshop");
        assertEquals("vipshop://showGoodsDetail?goodsId=6919000001", click(detail, R.id.ll_act_good_detail_tv_buy).getDataString());
        click(detail, R.id.llCollect);
        assertTrue(PrefUtils.isCollect(detail, "collectvipshop_6919000001"));
        Intent share = click(detail, R.id.ll_act_good_detail_tv_share);
        assertEquals(4, share.getIntExtra("item_type", 0));
        assertTrue(share.getStringExtra("url").startsWith("https://t.vip.com/"));
    }

    @Test
    public void loggedOutBuyAsksLoginAndUnknownGoodsShowEmpty() throws Exception {
        KaolaDetailActivity kaola = open(KaolaDetailActivity.class, "5000001");
        assertEquals(LoginActivity.class.getName(), click(kaola, R.id.ll_act_good_detail_tv_buy).getComponent().getClassName());
        VipShopDetailActivity vip = open(VipShopDetailActivity.class, "6919000001");
        assertEquals(LoginActivity.class.getName(), click(vip, R.id.ll_act_good_detail_tv_share).getComponent().getClassName());
        // An id with no good behind it leaves llEmpty visible on both screens rather than failing.
        assertEquals(View.VISIBLE, open(KaolaDetailActivity.class, "1").findViewById(R.id.llEmpty).getVisibility());
        assertEquals(View.VISIBLE, open(VipShopDetailActivity.class, "1").findViewById(R.id.llEmpty).getVisibility());
    }
}
