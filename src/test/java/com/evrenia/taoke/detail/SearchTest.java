/*
 * Drives the search screens under Robolectric against the stub server and checks what each result
 * list shows and which requests its controls send. The search helper opens the union search
 * screen, types a keyword and taps search, waiting on whichever request the current source uses.
 * tab moves the result pager and hands back the page's fragment, and rows and assertOrder read
 * titles out of a list by binding every row through its adapter. Search history of both source
 * types is emptied before each test, so history counts start from zero. The two tests that change
 * the source or stop the server put them back in finally blocks, because SourceManager and the
 * server are shared with later tests.
 */
package com.evrenia.taoke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.SearchActivity;
import com.evrenia.taoke.activity.UnionSearchActivity;
import com.evrenia.taoke.controller.SearchController;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends DetailTestBase {

    private static final String SHIRT = "男士纯棉休闲长袖衬衫商务修身";
    private static final String SHOES = "透气网面运动鞋男跑步鞋";
    private static final String HOODIE = "儿童加绒卫衣男童女童秋冬";

    @Before
    public void noHistory() {
        // A null list is saved for both the union and the Taobao source, so hotWordsAndHistory can
        // count exactly one history entry after its first search.
        SearchController c = SearchController.getInstance(RuntimeEnvironment.getApplication());
        c.saveHistoryList(null, SearchController.SourceType.UNION);
        c.saveHistoryList(null, SearchController.SourceType.TB);
    }

    /** The search screen as the home tab's search bar opens it, with a keyword searched. */
    private static UnionSearchActivity search(String keyword) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the hot-key request is
        // already sent by the time it is awaited.
        UnionSearchActivity a = Robolectric.buildActivity(UnionSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionSearchActivity.class)).setup().get();
        await("hot_key");
        ((EditText) a.findViewById(R.id.edSearch)).setText(keyword);
        a.findViewById(R.id.tvSearch).performClick();
        // Which request answers the search depends on the source: source 1 goes to supersearch,
        // any other to list-super-goods. withTheDataokeSourceTaobaoIsSearchedThere relies on this
        // by setting source 2.
        await(SourceManager.getInstance().getSource() == 1 ? "supersearch" : "list-super-goods");
        return a;
    }

    /**
     * The pager is moved and settled for 1200 before the fragment is read, so callers can call
     * getView on the page they asked for.
     */
    private static Fragment tab(UnionSearchActivity a, int index) throws InterruptedException {
        ViewPager pager = a.findViewById(R.id.result_view_pager);
        pager.setCurrentItem(index);
        settle(1200);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Every row of the list, each bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    static String rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // Each position gets a fresh holder of its own view type and is bound directly, so rows
        // outside the visible area are read too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder;
            try {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            } catch (IllegalStateException headerOrFooter) {
                continue;
            }
            adapter.bindViewHolder(holder, i);
            // Row texts are joined with no separator, so assertOrder can only look for whole
            // titles with indexOf.
            out.append(texts(holder.itemView));
        }
        return out.toString();
    }

    /** The titles are listed in this order. */
    private static void assertOrder(RecyclerView list, String... titles) {
        String shown = rows(list);
        // last starts at -1, so the first title only has to be present. Each later title must
        // first occur after the title before it. If a title is missing, indexOf gives -1, which is
        // never greater than last, so the assertion fails.
        int last = -1;
        for (String title : titles) {
            int at = shown.indexOf(title);
            assertTrue(title + " not after the previous in " + shown, at > last);
            last = at;
        }
    }

    @Test
    public void searchShowsTaobaoResultsAndOpensTheItem() throws Exception {
        UnionSearchActivity a = search("男");
        Fragment tb = tab(a, 0);
        // With the default sort the first tab lists the shirt, then the shoes, then the hoodie.
        assertOrder((RecyclerView) tb.getView().findViewById(R.id.search_result), SHIRT, SHOES, HOODIE);
        RecyclerView list = tb.getView().findViewById(R.id.search_result);
        // findViewHolderForAdapterPosition returns only holders that are laid out, so this click
        // relies on the tab having been settled.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("600000000002", open.getStringExtra("id"));
    }

    @Test
    public void sortsAndCouponSwitchAskAgainInTheirOrder() throws Exception {
        UnionSearchActivity a = search("男");
        View tb = tab(a, 0).getView();
        RecyclerView list = tb.findViewById(R.id.search_result);
        // The first tap on the price sort sends /sort/4 and gives hoodie, shirt, shoes. The second
        // tap sends /sort/5 and gives the reverse.
        tb.findViewById(R.id.tvSortByEndprice).performClick();
        await("supersearch");
        assertTrue(lastRequest("supersearch").contains("/sort/4"));
        assertOrder(list, HOODIE, SHIRT, SHOES);
        // A second tap on the price turns the order round.
        tb.findViewById(R.id.tvSortByEndprice).performClick();
        await("supersearch");
        assertTrue(lastRequest("supersearch").contains("/sort/5"));
        assertOrder(list, SHOES, SHIRT, HOODIE);
        // The sales sort is checked only by the order it produces, not by its request path.
        tb.findViewById(R.id.tvSortBySales).performClick();
        await("supersearch");
        assertOrder(list, HOODIE, SHOES, SHIRT);
        tb.findViewById(R.id.cbSwitch).performClick();
        await("supersearch");
        assertTrue(lastRequest("supersearch").contains("/is_coupon/1"));
        // Three results are less than a page: reaching the end of the list asks for no more.
        int asked = count("supersearch");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500);
        assertEquals(asked, count("supersearch"));
    }

    @Test
    public void withTheDataokeSourceTaobaoIsSearchedThere() throws Exception {
        // Source 2 sends the Taobao search to list-super-goods. The finally block restores source
        // 1, which the other tests' supersearch waits expect.
        SourceManager.getInstance().setSource(2);
        try {
            UnionSearchActivity a = search("男");
            View tb = tab(a, 0).getView();
            RecyclerView list = tb.findViewById(R.id.search_result);
            assertOrder(list, SHIRT, SHOES, HOODIE);
            tb.findViewById(R.id.tvSortBySales).performClick();
            await("list-super-goods");
            // On this source, sorting by sales is a query parameter, sort=total_sales_des, not a
            // path segment.
            assertTrue(lastRequest("list-super-goods").contains("sort=total_sales_des"));
            assertOrder(list, HOODIE, SHOES, SHIRT);
            // No supersearch request at all shows that the search and its sort both stayed on the
            // other source.
            assertEquals(0, count("supersearch"));
        } finally {
            SourceManager.getInstance().setSource(1);
        }
    }

    @Test
    public void everyPlatformTabSearchesItsOwnGoods() throws Exception {
        UnionSearchActivity a = search("男");
        // Tab 1 lists its goods in the same search_result list. Tab 2 is expected to show its
        // empty tips, and tabs 3 and 4 are checked by any text on their page.
        assertTrue(rows((RecyclerView) tab(a, 1).getView().findViewById(R.id.search_result)).contains("保暖中筒袜10双"));
        View pdd = tab(a, 2).getView();
        assertEquals(View.VISIBLE, pdd.findViewById(R.id.empty_tips).getVisibility());
        assertTrue(texts(tab(a, 3).getView()).contains("运动休闲鞋男款透气"));
        assertTrue(texts(tab(a, 4).getView()).contains("冰丝防晒袖套男女通用"));
        assertTrue(lastRequest("douyin_goods_list.json").contains("keyword="));

        RecyclerView jd = tab(a, 1).getView().findViewById(R.id.search_result);
        jd.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(JdDetailActivity.class.getName(), open.getComponent().getClassName());
        // The JD detail gets its id as a long extra, unlike the Taobao detail's string id.
        assertEquals(100012043981L, open.getLongExtra("id", 0));
    }

    @Test
    public void aSearchThatCannotReachTheServerIsTold() throws Exception {
        // SearchActivity is opened directly with the keyword as an extra, so it searches on start
        // without going through the union screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_KEY_WORDS, "男");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        await("supersearch");
        RecyclerView list = a.findViewById(R.id.ptrResult);
        assertOrder(list, SHIRT, SHOES, HOODIE);
        // The network is gone when the user sorts by sales.
        StubServer.stop();
        try {
            a.findViewById(R.id.tvSortBySales).performClick();
            settle(1000);
        } finally {
            StubServer.start();
        }
        assertEquals("加载失败，请检查网络后重试", toast());
        // The failed sort leaves the earlier rows in their earlier order.
        assertOrder(list, SHIRT, SHOES, HOODIE);
    }

    @Test
    public void hotWordsAndHistory() throws Exception {
        UnionSearchActivity a = search("男");
        ViewGroup history = a.findViewById(R.id.flHistory);
        assertEquals(1, history.getChildCount());
        assertTrue(texts(history).contains("男"));
        ViewGroup hot = a.findViewById(R.id.flHotword);
        assertTrue(texts(hot).contains("面膜"));
        // Tapping the first hot word runs a search whose path carries the word URL-encoded as
        // UTF-8. The word also becomes a second history entry.
        hot.getChildAt(0).performClick();
        await("supersearch");
        assertTrue(lastRequest("supersearch").contains("/keyword/%E9%9D%A2%E8%86%9C/"));
        assertTrue(texts(tab(a, 0).getView()).contains("玻尿酸补水保湿面膜20片装"));
        assertEquals(2, history.getChildCount());

        // Clearing the history removes every entry and hides the whole history block, not just its
        // list.
        a.findViewById(R.id.tvDeleteHistory).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.llHistory).getVisibility());
    }
}
