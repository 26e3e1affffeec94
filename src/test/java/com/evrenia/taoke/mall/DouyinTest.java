/*
 * Exercises the mall entry behind home scheme 19: its two-column list and paging, the detail
 * screen's buy, collect and share actions, posters made from the share screen, and the empty state
 * for an unknown good. Screens open either from the home entry through openHomeEntry() or from an
 * intent that carries the good's id. Each chain of screens is followed by starting the next
 * activity from the intent the previous one started.
 */
package com.evrenia.taoke.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.DouyinDetailActivity;
import com.evrenia.taoke.activity.DouyinMallActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.PosterActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class DouyinTest extends MallTestBase {

    /** The path of the good's poster, made as its detail screen's share button leads to it. */
    private static String poster(String id) throws InterruptedException {
        // Follows detail, then share, then poster. The poster screen is started for a result, and
        // the "poster" extra of the result read after onBackPressed() is the file path.
        DouyinDetailActivity detail = Robolectric.buildActivity(DouyinDetailActivity.class,
                new Intent(app(), DouyinDetailActivity.class).putExtra("id", id)).setup().get();
        settle(1500);
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        ShareActivity share = start(ShareActivity.class, shadowOf(detail).getNextStartedActivity());
        settle(1000);
        share.findViewById(R.id.make_poster).performClick();
        PosterActivity poster = start(PosterActivity.class, shadowOf(share).getNextStartedActivityForResult().intent);
        poster.onBackPressed();
        return shadowOf(poster).getResultIntent().getStringExtra("poster");
    }

    @Test
    public void mallTabPagesThenDetailBuysInDouyinCollectsShares() throws Exception {
        login("10001");
        DouyinMallActivity mall = openHomeEntry("19", DouyinMallActivity.class);
        settle(1500);
        RecyclerView list = mall.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // (?s) lets .* cross line breaks in the joined texts, and the pattern requires an earning
        // with exactly two decimals.
        assertTrue(texts(list), texts(list).contains("网红爆款螺蛳粉6袋装") && texts(list).matches("(?s).*赚\\d+\\.\\d\\d元.*"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500);
        // The next page is asked for from min_id=2 with back=20.
        assertNotNull("load more goes on from the answer's cursor", lastRequest("douyin_goods_list.json?back=20&cate_id=0&min_id=2"));
        list.scrollToPosition(0);
        settle(200);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llProduct1).performClick();
        DouyinDetailActivity detail = start(DouyinDetailActivity.class, shadowOf(mall).getNextStartedActivity());
        settle(1500);
        assertTrue(texts(detail), texts(detail).contains("网红爆款螺蛳粉6袋装") && texts(detail).contains("最近一个月销量:88000"));

        // The package is installed first; the buy tap then starts an intent whose data is that
        // app's goods URI with the good's promotion id.
        installApp("com.ss.android.ugc.aweme");
        detail.findViewById(R.id.ll_act_good_detail_tv_buy).performClick();
        assertEquals("snssdk1128://ec_goods_detail?promotion_id=3500000001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.llCollect).performClick();
        // The collect flag is stored under the "collectdouyin_" prefix followed by the good's id.
        assertTrue(PrefUtils.isCollect(detail, "collectdouyin_3500000001"));
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(6, share.getIntExtra("item_type", 0));
        assertTrue(share.getStringExtra("url").startsWith("https://z.douyin.com/"));
        assertNotNull(share.getParcelableExtra("shareinfo"));
    }

    @Test
    public void postersOfTwoGoodsKeepTheirOwnFiles() throws Exception {
        login("10001");
        // Two posters for different ids must go to different files, and reading the first file
        // again after the second is made checks it was not overwritten.
        File first = new File(poster("3500000001"));
        byte[] firstBytes = Files.readAllBytes(first.toPath());
        File second = new File(poster("3500000002"));
        assertNotEquals(first, second);
        assertArrayEquals(firstBytes, Files.readAllBytes(first.toPath()));
        assertTrue(second.exists());
    }

    @Test
    public void aGoodWithoutPictureStillShowsInTheTwoColumnList() throws Exception {
        // The first stored good loses item_pic before the mall opens, so the list must still show
        // a good that has no picture.
        StubStore.get().goods("douyin").get(0).remove("item_pic");
        DouyinMallActivity mall = openHomeEntry("19", DouyinMallActivity.class);
        settle(1500);
        RecyclerView list = mall.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        assertTrue(texts(list), texts(list).contains("网红爆款螺蛳粉6袋装"));
    }

    @Test
    public void shareAfterLoginFetchesTheLinkAndUnknownGoodShowsEmpty() throws Exception {
        // The controller is kept so the screen can be paused and resumed after login.
        ActivityController<DouyinDetailActivity> controller = Robolectric.buildActivity(DouyinDetailActivity.class,
                new Intent(app(), DouyinDetailActivity.class).putExtra("id", "3500000002"));
        DouyinDetailActivity detail = controller.setup().get();
        settle(1500);
        assertTrue(texts(detail).contains("冰丝防晒袖套男女通用"));
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login("10003");
        // pause().resume() runs the resume path again after login("10003"); the next share tap
        // then goes to ShareActivity instead of login.
        controller.pause().resume();
        settle(1000);
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // No good has id "1", so the screen shows llEmpty.
        DouyinDetailActivity missing = Robolectric.buildActivity(DouyinDetailActivity.class,
                new Intent(app(), DouyinDetailActivity.class).putExtra("id", "1")).setup().get();
        settle(1000);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.llEmpty).getVisibility());
    }
}
