/*
 * Tests JdMallActivity's category tabs and paging, and JdDetailActivity's buy, collect and share
 * actions, all against stub data. The mall opens through openHomeEntry with entry 6, and list
 * picks a tab's recycler by its fragment index. The detail fetches a promotion link only when a
 * user is logged in. That same link is used both by the buy intent and by the share. The second
 * test shows the link arriving after login once the activity is resumed, and the empty view for an
 * unknown id.
 */
package com.evrenia.taoke.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.JdMallActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class JdTest extends MallTestBase {

    static RecyclerView list(JdMallActivity mall, int tab) {
        // tab is the fragment's index in the activity, in tab order: 0 is 全部 and 1 is 数码.
        return mall.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void mallTabsPageThenDetailBuysCollectsShares() throws Exception {
        login("10001");
        JdMallActivity mall = openHomeEntry("6", JdMallActivity.class);
        settle(1500);
        // 全部 lists every good, 数码 only its first-level category.
        String all = texts(list(mall, 0));
        assertTrue(all, all.contains("纯牛奶24盒") && all.contains("Type-C快充线") && all.matches("(?s).*赚\\d+\\.\\d\\d元.*"));
        String digital = texts(list(mall, 1));
        assertTrue(digital, digital.contains("Type-C快充线") && !digital.contains("纯牛奶24盒"));
        // The 数码 tab's request filters by cid1=652.
        assertNotNull(lastRequest("cid1=652"));

        RecyclerView first = list(mall, 0);
        first.scrollToPosition(first.getAdapter().getItemCount() - 1);
        settle(500);
        // Load more asks for pageIndex=2 with offset=20.
        assertNotNull("load more asks page 2", lastRequest("jd_goods_list.json?apikey=YOUR_HJK_API_KEY&offset=20&pageIndex=2"));
        first.scrollToPosition(0);
        settle(200);
        // Clicking the row at position 1 opens the milk's detail screen.
        first.findViewHolderForAdapterPosition(1).itemView.performClick();
        JdDetailActivity detail = start(JdDetailActivity.class, shadowOf(mall).getNextStartedActivity());
        settle(1500);
        assertTrue(texts(detail), texts(detail).contains("纯牛奶24盒") && texts(detail).contains("¥49.90"));
        // With a logged-in user, the detail fetches the promotion link as it loads.
        assertNotNull(lastRequest("get_jd_privilege_link.json"));

        installApp("com.jingdong.app.mall");
        detail.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // With this package installed, buying opens the app's own scheme, which wraps the short
        // link.
        assertTrue(buy.getDataString(), buy.getDataString().startsWith("openapp.jdmobile://virtual?params=") && buy.getDataString().contains("https://u.jd.com/"));

        detail.findViewById(R.id.llCollect).performClick();
        assertTrue(PrefUtils.isCollect(detail, "collectjd_100012043978"));
        // Collecting also turns the label to 取消收藏.
        assertTrue(texts(detail.findViewById(R.id.llCollect)).contains("取消收藏"));

        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("item_type", 0));
        // The shared url is the same link the buy intent wraps.
        assertTrue(buy.getDataString().contains(share.getStringExtra("url")));
    }

    @Test
    public void detailNeedsLoginToBuyAndShowsEmptyForUnknownGood() throws Exception {
        ActivityController<JdDetailActivity> controller = Robolectric.buildActivity(JdDetailActivity.class,
                new Intent(app(), JdDetailActivity.class).putExtra("id", "100012043979")).setup();
        JdDetailActivity detail = controller.get();
        settle(1500);
        assertTrue(texts(detail).contains("Type-C快充线"));
        assertEquals("no promotion link without a user", 0, count("get_jd_privilege_link.json"));
        detail.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login("10002");
        // After login, the pause and resume make the detail fetch the link, with the user's id as
        // position_id.
        controller.pause().resume();
        settle(800);
        assertTrue(lastRequest("get_jd_privilege_link.json").contains("position_id=10002"));

        JdDetailActivity missing = Robolectric.buildActivity(JdDetailActivity.class,
                new Intent(app(), JdDetailActivity.class).putExtra("id", "1")).setup().get();
        settle(1000);
        // Id 1 matches no good, so the detail shows its empty view.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.llEmpty).getVisibility());
    }
}
