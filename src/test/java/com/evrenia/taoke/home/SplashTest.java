/*
 * Covers the launch path through SplashActivity: the first-install guide, the consent dialog and
 * the forwarding of a view link. launch builds the splash from either the launcher intent or an
 * ACTION_VIEW intent, clearing Robolectric's dialog record first, so getLatestDialog only sees
 * that launch's dialogs. started drains every intent the splash started into strings that can be
 * compared. The PrefUtils flags set before a launch decide which path the splash takes. The tests
 * read them back to check that the choice is remembered.
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ActiveListActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.SplashActivity;
import com.evrenia.taoke.activity.UserGuideActivity;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.widget.AlertUserProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SplashTest extends HomeTestBase {

    private static SplashActivity launch(Uri data) throws InterruptedException {
        // This is the intent a tap on the launcher icon sends. A data uri replaces it with a plain
        // view intent that names no component.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (data != null) {
            intent = new Intent(Intent.ACTION_VIEW, data);
        }
        // Without the reset, a dialog from an earlier launch in the same test would still be
        // returned, and the null check after the second launch would fail.
        ShadowDialog.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        settle(100);
        return splash;
    }

    private static List<String> started(SplashActivity splash) {
        List<String> names = new ArrayList<>();
        // Loops until nextStarted gives null, so the list holds every intent started since the
        // last read, in order.
        for (Intent i = nextStarted(splash); i != null; i = nextStarted(splash)) {
            // The data uri is appended after a space, so a forwarded link can be compared as one
            // string.
            names.add(i.getComponent().getClassName() + (i.getData() == null ? "" : " " + i.getData()));
        }
        return names;
    }

    /** Taps the image of every page the pager holds now. */
    private static void clickPages(ViewPager pager) {
        // Only the pages the pager has created as children are tapped, which is the current page
        // and its neighbours, not the whole guide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.ivImage).performClick();
        }
    }

    @Test
    public void firstInstallShowsGuideAndProtocolOnceThenMain() throws Exception {
        // With both flags on, first install shows the guide and first open shows the consent
        // dialog.
        PrefUtils.saveFirstOpenApp(app(), true);
        PrefUtils.setFirstInstall(app(), true);
        SplashActivity splash = launch(null);
        Intent guideIntent = nextStarted(splash);
        assertEquals(UserGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        // The guide's last image ends it, and it is not shown again.
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Tapping the first pages does not finish the guide.
        clickPages(pager);
        assertFalse(guide.isFinishing());
        // Moving to page 2 brings the last page into the pager's children, so tapping it ends the
        // guide.
        pager.setCurrentItem(2);
        settle(100);
        clickPages(pager);
        assertTrue(guide.isFinishing());
        assertFalse(PrefUtils.isFirstInstall(app()));

        // Underneath, the splash asks for consent; agreeing leads on to the main screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertUserProtocolDialog);
        // Agreeing clears the first-open flag and starts the main screen.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(PrefUtils.isFirstOpenApp(app()));

        // The next launch goes straight on: no guide, no dialog.
        splash = launch(null);
        // Null here depends on the reset inside launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("[" + MainActivity.class.getName() + "]", started(splash).toString());
    }

    @Test
    public void refusingTheProtocolFinishesAndAsksAgain() throws Exception {
        // Only first-open is set, so the consent dialog shows without the guide.
        PrefUtils.saveFirstOpenApp(app(), true);
        SplashActivity splash = launch(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        // Refusing finishes the splash without starting anything. The flag stays set, so the next
        // launch asks again.
        assertTrue(splash.isFinishing());
        assertTrue(started(splash).isEmpty());

        launch(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertUserProtocolDialog);
    }

    @Test
    public void deepLinkIsForwardedAboveTheMainScreen() throws Exception {
        // A screen that holds this link: the manifest's taodamai filters beyond the splash take only
        // the hosts active_list (ActiveListActivity) and webview (WebviewActivity).
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("taodamai");
        // Registering the filter with the shadow package manager lets the forwarded intent resolve
        // to ActiveListActivity in this test.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(app(), ActiveListActivity.class), filter);

        SplashActivity splash = launch(Uri.parse("taodamai://active?scheme=activity_gather_11"));
        List<String> both = started(splash);
        // Two intents are started: the main screen, and the link forwarded with its data
        // unchanged. Their order is not checked, only that both are present.
        assertEquals(2, both.size());
        assertTrue(both.contains(MainActivity.class.getName()));
        assertTrue(both.contains(ActiveListActivity.class.getName() + " taodamai://active?scheme=activity_gather_11"));

        // A link of another scheme only opens the main screen.
        splash = launch(Uri.parse("https://h5.shop.example/act/newer.html"));
        assertEquals("[" + MainActivity.class.getName() + "]", started(splash).toString());
    }
}
