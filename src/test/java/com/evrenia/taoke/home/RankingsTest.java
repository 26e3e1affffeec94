/*
 * Checks the sales rankings tab of MainActivity and the team ranking screen PaihangActivity. It
 * covers which goods each time window lists and asks for, how fans are ordered, and how a remark
 * edit is sent and stored. firstPage() walks the nested fragments, from the tab through its
 * visible window fragment to that window's visible category page. The tests then read rows with
 * itemView() and texts() after settle().
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.PaihangActivity;
import com.evrenia.taoke.fragment.BkFragment;
import com.evrenia.taoke.fragment.ClassfyTypeItemFragment;
import com.evrenia.taoke.fragment.PhbFragment;
import com.evrenia.taoke.stub.StubStore;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RankingsTest extends HomeTestBase {

    /** The first category page of the time window shown by a rankings tab. */
    private static ClassfyTypeItemFragment firstPage(Fragment tab, Class<? extends Fragment> window, int index) {
        // Selects window index, keeps the last child of the window class whose visibility hint is
        // true, and returns that child's first visible ClassfyTypeItemFragment; shown stays null,
        // and the second loop throws, when no window fragment is visible.
        ViewPager windows = tab.getView().findViewById(R.id.bk_view_pager);
        windows.setCurrentItem(index);
        Fragment shown = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (window.isInstance(f) && f.getUserVisibleHint()) {
                shown = f;
            }
        }
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (f instanceof ClassfyTypeItemFragment && f.getUserVisibleHint()) {
                return (ClassfyTypeItemFragment) f;
            }
        }
        return null;
    }

    @Test
    public void salesRankingsOrderGoodsByTheirTimeWindow() throws Exception {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_bk);
        settle(1500);
        // Selecting the bottom tab by id is what creates the fragment tagged "fragment_bk".
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("fragment_bk");

        ClassfyTypeItemFragment live = firstPage(tab, BkFragment.class, 0);
        assertTrue(texts(itemView(live, 2)).contains("车载手机支架出风口导航支架"));
        assertTrue(texts(itemView(live, 0)).contains("抽纸整箱家用实惠装24包"));
        ClassfyTypeItemFragment today = firstPage(tab, BkFragment.class, 1);
        settle(1500);
        // Opening window 1 asks for page 1 of category 0 with sale_type 2, in path form rather
        // than as a query string.
        assertTrue(count("/cid/0/min_id/1/nav/3/page/1/sale_type/2") > 0);
        assertTrue(texts(today.getView()).contains("抽纸整箱家用实惠装24包"));

        // Row 0 of the first window is the same good the home list shows as its first best seller,
        // id 600000000010.
        itemView(live, 0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000010", detail.getStringExtra("id"));
    }

    @Test
    public void teamRankingListsFansByEachFigureAndEditsRemarks() throws Exception {
        login("10001");
        // KEY_SELECT_INDEX 0 opens the first figure, whose PhbFragment is fragment 0.
        Intent intent = new Intent(app(), PaihangActivity.class).putExtra("KEY_SELECT_INDEX", 0);
        ActivityController<PaihangActivity> screen = Robolectric.buildActivity(PaihangActivity.class, intent).setup();
        PaihangActivity ranking = screen.get();
        settle(1500);
        ViewPager tabs = ranking.findViewById(R.id.fans_view_pager);
        View fans = ((PhbFragment) ranking.getSupportFragmentManager().getFragments().get(0)).getView();
        String byFans = texts(fans);
        // 阿花 has one fan of her own, 大壮 none.
        assertTrue(byFans, byFans.indexOf("阿花") < byFans.indexOf("大壮"));

        // Tab 4 asks for the income ranking with type=self.
        tabs.setCurrentItem(4);
        settle(1500);
        assertTrue(count("/team/all_income_rank_list.json?type=self") > 0);

        RecyclerView list = fans.findViewById(R.id.rvFance);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvRemarkScreenNameEdit).performClick();
        // The edit on row 1 opens a dialog with an input box, and its positive button sends the
        // remark.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input_box)).setText("花花");
        edit.findViewById(R.id.btn_positive).performClick();
        settle(1000);
        assertEquals("备注修改成功", toast(false));
        assertTrue(texts(fans).contains("备注(花花)"));
        // The store's remark key begins with the logged-in uid 10001.
        assertEquals("花花", StubStore.get().remarks().get("10001:10002"));

        // A remark sent just before the user leaves the screen is still answered when its reply comes.
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvRemarkScreenNameEdit).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input_box)).setText("小花");
        edit.findViewById(R.id.btn_positive).performClick();
        // The screen is destroyed right after the submit, before settle() lets the reply arrive.
        screen.pause().stop().destroy();
        settle(1000);
        // The toasts were reset just before this edit, so only the second remark's reply can
        // produce this toast.
        assertEquals("备注修改成功", toast(false));
        assertFalse(edit.isShowing());
        assertEquals("小花", StubStore.get().remarks().get("10001:10002"));
    }
}
