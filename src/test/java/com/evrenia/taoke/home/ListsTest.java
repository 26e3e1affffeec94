/*
 * Covers three list screens built straight from intents: ActiveListActivity for an activity
 * collection, CollectActivity for favourites and VisitHistoryActivity for visited items. open sets
 * the intent's class, runs the screen through setup and waits a second for its loads. row reads a
 * list's view holder one position past the given index, past the header row. listIn walks a view
 * tree to the first ListView, which reaches the popup menu's list. Favourites and visits are
 * recorded by opening ItemDetailActivity first, so that test's steps must keep their order.
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ActiveListActivity;
import com.evrenia.taoke.activity.CollectActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.VisitHistoryActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListsTest extends HomeTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        settle(1000);
        return activity;
    }

    private static View row(Activity activity, int id, int index) {
        RecyclerView list = activity.findViewById(id);
        // Adapter position 0 is the header, hence index + 1; a row not laid out has no holder, and
        // this call then throws.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void activityCollectionListsTheConfiguredEntries() throws Exception {
        // As IntentHelper opens it for a type 45 entry.
        ActiveListActivity gather = open(ActiveListActivity.class,
                new Intent().putExtra("title", "活动合集").putExtra("scheme", "activity_gather_11"));
        String shown = texts(gather.getWindow().getDecorView());
        assertTrue(shown, shown.contains("活动合集") && shown.contains("年货节") && shown.contains("天猫精选"));
        row(gather, R.id.rvActiveList, 0).performClick();
        Intent web = nextStarted(gather);
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.shop.example/act/nianhuo.html", web.getStringExtra("extra_url"));

        // A collection the server does not know leaves the list empty.
        gather = open(ActiveListActivity.class, new Intent().putExtra("scheme", "activity_gather_99"));
        // One adapter item is the header, so count minus one is the number of entries, here zero.
        assertEquals(0, ((RecyclerView) gather.findViewById(R.id.rvActiveList)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void favouritesAndVisitsListOpenedItemsAndRemoveThem() throws Exception {
        // Opening the detail screen records the visit listed later, and the collect button adds
        // the favourite.
        ItemDetailActivity detail = open(ItemDetailActivity.class, new Intent().putExtra("id", "600000000001"));
        detail.findViewById(R.id.llCollect).performClick();

        CollectActivity favourites = open(CollectActivity.class, new Intent());
        assertTrue(texts(favourites.getWindow().getDecorView()).contains("加厚珊瑚绒家居服女秋冬套装"));
        row(favourites, R.id.rvCollect, 0).performClick();
        Intent again = nextStarted(favourites);
        assertEquals(ItemDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("600000000001", again.getStringExtra("id"));

        // A long click opens a popup window whose content holds a ListView; its first item removes
        // the favourite.
        row(favourites, R.id.rvCollect, 0).performLongClick();
        settle(100);
        ListView menu = listIn(shadowOf(app()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals("已取消收藏该商品", toast(false));
        // The favourite is stored under "collecttb_" + item id, which must now be cleared.
        assertFalse(PrefUtils.isCollect(app(), "collecttb_600000000001"));
        // A newly opened favourites screen shows its empty tips.
        assertTrue(open(CollectActivity.class, new Intent()).findViewById(R.id.empty_tips).isShown());

        VisitHistoryActivity visits = open(VisitHistoryActivity.class, new Intent());
        assertTrue(texts(visits.getWindow().getDecorView()).contains("加厚珊瑚绒家居服女秋冬套装"));
        // The clean button empties the visit history and the screen shows its empty tips.
        visits.findViewById(R.id.tvClean).performClick();
        settle(100);
        assertTrue(visits.findViewById(R.id.empty_tips).isShown());
    }
}
