/*
 * Tests MainActivity itself. Bottom navigation shows and hides tagged fragments instead of
 * recreating them, and back returns home before it finishes. The update check runs once per day
 * and offers a dialog only for a newer package. An EventBus badge event and a logout reach the
 * mine tab. Update tests depend on the last-check time in the "app_config" preferences and on the
 * package version in StubStore.
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.event.BadgeMessageEvent;
import com.evrenia.taoke.fragment.FqAllFragment;
import com.evrenia.taoke.fragment.SettingFragment;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import q.rorbin.badgeview.QBadgeView;

public class MainActivityTest extends HomeTestBase {

    private static BottomNavigationView nav(MainActivity main) {
        return main.findViewById(R.id.navigation);
    }

    @Test
    public void tabsKeepTheirStateAndBackReturnsToHomeFirst() throws Exception {
        MainActivity main = startMain();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ViewPager categories = home.getView().findViewById(R.id.fragmentViewPager);
        // Moves the home categories to page 3 so keeping the page after switching tabs can be
        // checked.
        categories.setCurrentItem(3);

        nav(main).setSelectedItemId(R.id.navigation_fq);
        settle(300);
        Fragment fq = main.getSupportFragmentManager().findFragmentByTag("fragment_fq");
        assertTrue(fq instanceof FqAllFragment);
        assertTrue(fq.isVisible());
        assertTrue(home.isHidden());

        // The first back from another tab returns to home with the same fragment instance and
        // page; only the second back finishes.
        main.onBackPressed();
        settle(100);
        assertFalse(main.isFinishing());
        assertEquals(R.id.navigation_home, nav(main).getSelectedItemId());
        assertSame(home, main.getSupportFragmentManager().findFragmentByTag("fragment_home"));
        assertTrue(home.isVisible());
        assertEquals(3, categories.getCurrentItem());
        assertTrue(fq.isHidden());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static AlertMsgDialog updateDialog() {
        // getShownDialogs keeps every dialog ever shown, so only one still showing counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertMsgDialog && d.isShowing()) {
                return (AlertMsgDialog) d;
            }
        }
        return null;
    }

    @Test
    public void updateCheckOffersOnlyANewerVersionOncePerDay() throws Exception {
        startMain();
        // The first start checks once, and no dialog appears because the package in StubStore is
        // not newer.
        assertEquals(1, count("/app/package/checkversion.json"));
        assertNull(updateDialog());

        // A day later the stand-in has a newer package.
        app().getSharedPreferences("app_config", 0).edit().putLong(PrefUtils.KEY_LAST_APP_UPDATE, 0).commit();
        StubStore.get().appPackage().addProperty("version_code", 22121501);
        MainActivity main = startMain();
        AlertMsgDialog dialog = updateDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("首页改版"));
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent download = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.files.example/apk/taoke-3.2.apk", download.getDataString());

        startMain();
        // A third start on the same day does not check again, so the count stays at 2.
        assertEquals(2, count("/app/package/checkversion.json"));
    }

    @Test
    public void messageBadgeAndLogoutReachTheMainScreen() throws Exception {
        login("10001");
        MainActivity main = startMain();
        nav(main).setSelectedItemId(R.id.navigation_mine);
        settle(500);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("fragment_mine");
        QBadgeView badge = badge(mine.getView());
        assertEquals(View.GONE, badge.getVisibility());

        // The static count is read when the event is handled; it is put back to 0 so later tests
        // start without a badge.
        SettingFragment.badgeNewCount = 3;
        EventBus.getDefault().post(new BadgeMessageEvent());
        assertEquals(View.VISIBLE, badge.getVisibility());
        SettingFragment.badgeNewCount = 0;

        // Logging out moves the main screen to the home tab and hides the mine fragment.
        CRAccount.getInstance().reset();
        settle(100);
        assertEquals(R.id.navigation_home, nav(main).getSelectedItemId());
        assertTrue(mine.isHidden());
    }
}
