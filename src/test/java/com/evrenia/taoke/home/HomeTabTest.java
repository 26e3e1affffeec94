/*
 * Drives the home tab of MainActivity against the stub server. It checks what the goods lists,
 * header, popup, floating icon and topic entries show, and which screens or requests each tap
 * leads to. page() reaches a pager page through the home fragment's child fragment manager,
 * withText() finds a label to tap, and rows() turns an adapter count into goods rows. Each test
 * seeds or edits StubStore before startMain(), then alternates taps or scrolls with settle()
 * before asserting on requests through count() or on started screens through nextStarted().
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.PullToRefreshRecyclerView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ActiveListActivity;
import com.evrenia.taoke.activity.HomeItemActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.MeituanActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.floatview.FloatingView;
import com.evrenia.taoke.fragment.ClassfyTypeAllFragment;
import com.evrenia.taoke.fragment.ClassfyTypeItemFragment;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.AlertImageDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTabTest extends HomeTestBase {

    /**
     * Returns the first child of the "fragment_home" fragment that is an instance of type, or null
     * if none is; it throws if MainActivity holds no fragment under that tag.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("fragment_home");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Rows of goods in a page's list: the refresh header, the home header and the footer aside. */
    private static int rows(PullToRefreshRecyclerView list, int headers) {
        // The 2 covers the refresh header and the footer, and headers covers any further header
        // rows; an adapter count of 28 with one header gives 25.
        return list.getAdapter().getItemCount() - 2 - headers;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text. contentEquals
     * compares characters, so styled CharSequence labels match too. Returns null when nothing
     * matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds one gesture that shares downTime t: a press at y 100, moves to 600 and 1100, then a
     * release there. That is a 1000-pixel downward drag in 30 ms, fed straight to onTouchEvent;
     * the test expects it to start a refresh.
     */
    private static void pullDown(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1100, 0));
    }

    @Test
    public void homeListsTheServedGoodsRefreshesAndLoadsASecondPage() throws Exception {
        // 70 goods: more than the home list's page of 50.
        JsonArray goods = StubStore.get().seed().getAsJsonObject("goods").getAsJsonArray("taobao");
        // Pads the seeded list to 70 with copies that cycle over the first 16 entries, each with
        // its own itemid and title; for i = 20, entry 4 is copied with itemid 610000000020.
        for (int i = goods.size(); i < 70; i++) {
            JsonObject copy = goods.get(i % 16).getAsJsonObject().deepCopy();
            copy.addProperty("itemid", String.valueOf(610000000000L + i));
            copy.addProperty("itemtitle", "好物" + i);
            goods.add(copy);
        }
        MainActivity main = startMain();
        ClassfyTypeAllFragment all = page(main, ClassfyTypeAllFragment.class);
        PullToRefreshRecyclerView list = all.getView().findViewById(R.id.ptrAll);
        // 25 rows after the first request of back=50 goods, and 35 once the other 20 arrive; both
        // counts fit two goods per row.
        assertEquals(25, rows(list, 1));
        assertEquals(1, count("/hdk/item_list.json?apikey=YOUR_HDK_APIKEY&back=50&cid=0&min_id=1"));

        // Scrolling to the last adapter position is what makes the list ask for min_id=2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(1500);
        assertEquals(1, count("cid=0&min_id=2"));
        assertEquals(35, rows(list, 1));

        list.scrollToPosition(0);
        settle(300);
        // The pull-down sends the first-page request again. The row count falling back to 25 shows
        // the refreshed page replaces the appended one.
        pullDown(list);
        settle(1500);
        assertEquals(2, count("cid=0&min_id=1"));
        assertEquals(25, rows(list, 1));

        // The first row holds the page's best seller of the last two hours; it opens its detail.
        list.scrollToPosition(2);
        settle(300);
        // Position 2 is the first goods row, after the refresh header at 0 and the home header at
        // 1.
        View first = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(texts(first).contains("抽纸整箱家用实惠装24包"));
        first.findViewById(R.id.llProduct1).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000010", detail.getStringExtra("id"));

        // Another category lists only its own goods.
        ClassfyTypeItemFragment baby = page(main, ClassfyTypeItemFragment.class);
        String babyPage = texts(baby.getView());
        assertTrue(babyPage, babyPage.contains("婴儿纸尿裤超薄透气L码"));
        assertFalse(babyPage.contains("加厚珊瑚绒家居服女秋冬套装"));
        // At the end of its list a category page asks for its next page.
        StubServer.clearRequests();
        PullToRefreshRecyclerView babyList = baby.getView().findViewById(R.id.ptrAll);
        babyList.scrollToPosition(babyList.getAdapter().getItemCount() - 1);
        settle(1500);
        // Exactly one, because the request log was cleared after the home list's own min_id=2
        // request above.
        assertEquals(1, count("min_id=2"));
    }

    @Test
    public void bannerActivityTopicsPopupFloatViewAndTips() throws Exception {
        MainActivity main = startMain();
        View header = page(main, ClassfyTypeAllFragment.class).getView();

        // The server's popup, shown once for its timestamp; a tap opens its page.
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop instanceof AlertImageDialog);
        pop.findViewById(R.id.ivPopup).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertFalse(pop.isShowing());

        ViewPager banner = header.findViewById(R.id.banner_vp);
        // Three banners, padded with one page at each end for the loop.
        assertEquals(5, banner.getAdapter().getCount());
        // Clicks the child whose R.id.tag holds 1, which is the first real banner after the
        // leading loop pad; the pager's children are only the pages it has made, so the tag, not
        // the child index, picks the banner.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(1).equals(banner.getChildAt(i).getTag(R.id.tag))) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent item = nextStarted(main);
        assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("600000000001", item.getStringExtra("id"));

        header.findViewById(R.id.ivActive4).performClick();
        Intent gather = nextStarted(main);
        assertEquals(ActiveListActivity.class.getName(), gather.getComponent().getClassName());
        assertEquals("activity_gather_11", gather.getStringExtra("scheme"));

        ((View) withText(header.findViewById(R.id.topic_recycler_view), "9块9包邮").getParent()).performClick();
        Intent topic = nextStarted(main);
        assertEquals(HomeItemActivity.class.getName(), topic.getComponent().getClassName());
        // The started intent is only recorded, so the test builds HomeItemActivity from it to see
        // what that screen loads.
        HomeItemActivity cheap = Robolectric.buildActivity(HomeItemActivity.class, topic).setup().get();
        settle(1500);
        assertEquals(1, count("/hdk/low_price_list.json"));
        assertTrue(texts(cheap.getWindow().getDecorView()).contains("玻尿酸补水保湿面膜20片装"));

        // The floating icon asks for login before its page; the tip bar closes for good.
        assertNotNull(FloatingView.get().getView());
        // A press and a release at the same point 50 ms apart, dispatched as touches rather than
        // through performClick(). The user is not logged in, hence LoginActivity.
        long t = SystemClock.uptimeMillis();
        FloatingView.get().getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        FloatingView.get().getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        View tips = header.findViewById(R.id.llAlert);
        assertEquals(View.VISIBLE, tips.getVisibility());
        header.findViewById(R.id.ivAlertClose).performClick();
        assertEquals(View.GONE, tips.getVisibility());

        // reset() clears the last shown dialog, so the null check below sees only dialogs of the
        // new MainActivity; the popup with the same timestamp does not come back, and the closed
        // tip bar stays gone.
        ShadowDialog.reset();
        main = startMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, page(main, ClassfyTypeAllFragment.class).getView().findViewById(R.id.llAlert).getVisibility());
    }

    @Test
    public void alertListReplyAfterTheAppWasLeftIsDropped() throws Exception {
        // Built by hand rather than through startMain(), so that the controller can later pause,
        // stop and destroy the activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle(1500);
        // Two categories away the pager drops the 全部 page's view.
        ViewPager categories = screen.get().findViewById(R.id.fragmentViewPager);
        categories.setCurrentItem(2, false);
        settle(500);
        // Back on 全部 its view is made again and asks for the alert list; the user leaves at once.
        categories.setCurrentItem(0, false);
        screen.pause().stop().destroy();
        settle(1000);
        // One alert_list request comes from the first view and one from the view made again. The
        // second reply arrives during settle(), after destroy(), which is the case the test name
        // covers.
        assertEquals(2, count("name=alert_list"));
    }

    /**
     * Clicks the parent of the first label equal to name in the all page's topic grid; it throws
     * NullPointerException when no such label is shown.
     */
    private static void tapTopic(MainActivity main, String name) {
        View grid = page(main, ClassfyTypeAllFragment.class).getView().findViewById(R.id.topic_recycler_view);
        ((View) withText(grid, name).getParent()).performClick();
    }

    @Test
    public void entryLinksAskTheBackendByTypeAndLocation() throws Exception {
        // Replaces home_hot_category with three type-0 entries with empty images. Their scheme
        // strings 18, 10 and 17 decide what each tap does.
        StubStore.get().object("activity_config").add("home_hot_category", JsonParser.parseString("["
                + "{\"type\":0,\"name\":\"美团\",\"image\":\"\",\"scheme\":\"18\"},"
                + "{\"type\":0,\"name\":\"肯德基\",\"image\":\"\",\"scheme\":\"10\"},"
                + "{\"type\":0,\"name\":\"汽车充电\",\"image\":\"\",\"scheme\":\"17\"}]"));
        MainActivity main = startMain();
        tapTopic(main, "美团");
        // While logged out, the scheme 18 entry leads to login before its own screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        login("10001");
        tapTopic(main, "美团");
        settle(1000);
        assertEquals(MeituanActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tapTopic(main, "肯德基");
        settle(1000);
        Intent kfc = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), kfc.getComponent().getClassName());
        // The scheme 10 entry opens a web page whose URL carries the logged-in uid.
        assertTrue(kfc.getStringExtra("extra_url").contains("uid=10001"));

        // Charging points need the location: nothing is asked without the permission.
        tapTopic(main, "汽车充电");
        settle(500);
        assertEquals(0, count("type=kuai_dian"));
        // The permission is granted and the network provider enabled before a new MainActivity is
        // started, so the next tap comes after the grant.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main = startMain();
        tapTopic(main, "汽车充电");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.83);
        here.setLongitude(117.23);
        // The fix is simulated after the tap; the single kuai_dian request and then the web page
        // follow it.
        shadowOf(lm).simulateLocation(here);
        settle(1000);
        assertEquals(1, count("type=kuai_dian"));
        Intent charging = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), charging.getComponent().getClassName());
        assertTrue(charging.getStringExtra("extra_url").contains("lat=31.832355"));
    }
}
