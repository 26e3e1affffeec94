/*
 * Follows a good from PddMallActivity's list into PddDetailActivity, where buying, collecting and
 * sharing are checked once the store's app is installed. The other cases open the detail by a bare
 * id. A logged-out tap goes to LoginActivity, and a user without the authority flag gets a bind
 * dialog before sharing. An id the backend lacks shows the empty view. Screens are read only after
 * settle. Pausing and resuming the same controller is what makes the detail ask the backend again
 * after a login or a binding changes.
 */
package com.evrenia.taoke.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.PddMallActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PddTest extends MallTestBase {

    @Test
    public void mallTabThenDetailBuysInTheAppCollectsShares() throws Exception {
        login("10001");
        PddMallActivity mall = openHomeEntry("7", PddMallActivity.class);
        settle(1500);
        assertNotNull(lastRequest("pdd/getrecommendgoods?apikey=YOUR_HJK_API_KEY&channel_type=1"));
        // The list lives in the first fragment the mall adds, so that fragment and its view must
        // exist once the settle above returns.
        RecyclerView list = mall.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        assertTrue(texts(list), texts(list).contains("红富士苹果5斤") && texts(list).contains("婴儿湿巾10包"));
        // The row at adapter position 1 must already be bound, or findViewHolderForAdapterPosition
        // returns null; its llProduct1 opens the good that the detail then shows.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llProduct1).performClick();
        PddDetailActivity detail = start(PddDetailActivity.class, shadowOf(mall).getNextStartedActivity());
        settle(1500);
        assertTrue(texts(detail), texts(detail).contains("红富士苹果5斤") && texts(detail).contains("果园直发店"));
        // The detail asks for its link while loading, with is_need_check_authority=1, before any
        // tap.
        assertTrue(lastRequest("get_pdd_privilege_link.json").contains("is_need_check_authority=1"));

        installApp("com.xunmeng.pinduoduo");
        detail.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // With the package installed, the buy tap goes out as the app's own scheme carrying
        // goods_id rather than as a web page.
        assertTrue(buy.getDataString(), buy.getDataString().startsWith("pinduoduo://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=334455667788"));
        detail.findViewById(R.id.llCollect).performClick();
        assertTrue(PrefUtils.isCollect(detail, "collectpdd_334455667788"));
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, share.getIntExtra("item_type", 0));
        assertTrue(share.getStringExtra("url").startsWith("https://p.pinduoduo.com/"));
    }

    @Test
    public void unboundUserIsSentToBindBeforeBuyingOrSharing() throws Exception {
        // As a home entry opens it: only the id, so the sign is looked up first.
        ActivityController<PddDetailActivity> controller = Robolectric.buildActivity(PddDetailActivity.class,
                new Intent(app(), PddDetailActivity.class).putExtra("id", "334455667789"));
        // The controller is kept so that the same instance can be paused and resumed after the
        // login and after the binding.
        controller.setup();
        PddDetailActivity detail = controller.get();
        settle(1500);
        detail.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login("10002");
        // pause then resume makes the screen reload for the now logged-in user: the list is
        // searched by the id as keyword, and the detail is then asked by the sign found there.
        controller.pause().resume();
        settle(1500);
        assertTrue(lastRequest("pdd_goods_list.json").contains("keyword=334455667789"));
        assertTrue(lastRequest("pdd_goods_detail.json").contains("goods_sign=Y9n2ZAs3XVdAc7WBwvbZU1ikIb16_JUm6aP7kR"));

        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(texts(bind.getWindow().getDecorView()).contains("申请拼多多绑定备案"));
        // The share tap alone starts nothing while the dialog is up; only its positive button
        // leads anywhere.
        assertNull(shadowOf(detail).getNextStartedActivity());
        bind.findViewById(R.id.btn_positive).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("extra_url").startsWith("https://p.pinduoduo.com/"));

        // Bound on the PDD page: back on the screen the item and its authority are asked again.
        StubStore.get().userByUid("10002").addProperty("is_pdd_authority", 1);
        // Changing the flag in StubStore does not touch the open screen; only the resume makes it
        // ask again and see the user as bound.
        controller.pause().resume();
        settle(1500);
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    /** Opened by the id of a good the backend no longer has: the earnings hint and figure stay safe to tap. */
    @Test
    public void earningsHintOfAGoodThatIsGone() throws Exception {
        PddDetailActivity detail = Robolectric.buildActivity(PddDetailActivity.class,
                new Intent(app(), PddDetailActivity.class).putExtra("id", "334455660000")).setup().get();
        settle(1500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llEmpty).getVisibility());
        // With llEmpty shown, tapping the hint and the earnings figure must open no dialog at all.
        detail.findViewById(R.id.IVHint).performClick();
        detail.findViewById(R.id.llGodMoney).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
