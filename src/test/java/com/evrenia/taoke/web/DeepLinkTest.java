/*
 * Tests how taodamai links reach screens, both from outside and from inside the app. From outside,
 * SplashActivity is launched with a VIEW intent; from inside, IntentHelper routes home-screen
 * entries and schemes. launchWithLink plays a cold start, accepts the protocol dialog when one is
 * showing, and collects every activity the splash started, keyed by class name. A test can then
 * build the screen a link named, or check that only the main screen came up.
 */
package com.evrenia.taoke.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.ActiveListActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.SplashActivity;
import com.evrenia.taoke.activity.UserGuideActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.helper.IntentHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkTest extends WebTestBase {

    /** The screens the splash starts for a link from outside, by class name. */
    private static Map<String, Intent> launchWithLink(String link) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Lets the splash's delayed and background work run, so that its dialog and its starts are
        // recorded before they are read.
        settleAndIdle(50);
        android.app.Dialog protocol = ShadowDialog.getLatestDialog();
        // The dialog may not be there, so it is clicked only when it exists and is showing.
        if (protocol != null && protocol.isShowing()) {
            protocol.findViewById(R.id.btn_positive).performClick();
        }
        Map<String, Intent> started = new HashMap<>();
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null; next = shadowOf(splash).getNextStartedActivity()) {
            // The map is keyed by class name, so a later start of the same class replaces an
            // earlier one.
            started.put(next.getComponent().getClassName(), next);
        }
        assertNotNull(started.get(MainActivity.class.getName()));
        return started;
    }

    /** A taodamai link from outside starts the app on the main screen with the screen the link names above it. */
    @Test
    public void linkFromOutsideOpensTheNamedScreenOverTheMainScreen() {
        // Only the intent for the web screen is used; the main screen beneath it is never built.
        Intent web = launchWithLink("taodamai://webview").get(WebviewActivity.class.getName());
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals("https://market.m.taobao.com/app/tbsearchwireless-pages/categories/p/categories",
                lastLoaded(webView(screen, R.id.webView)));
    }

    /**
     * Inside the app an entry (or an app-type entry) whose scheme is a taodamai link opens the
     * screen it names; a link no screen takes asks to upgrade, and from outside it opens only the
     * main screen; entries that need a login send a guest to it first.
     */
    @Test
    public void appLinksOpenTheirScreensUnknownOnesAskToUpgrade() {
        login("10001", "13800000001");
        // A type 3 entry whose scheme is the active_list link; next() fails unless
        // ActiveListActivity is the screen that was started.
        assertTrue(IntentHelper.openActivityByScheme(app(), IntentHelper.OpenBean.convertBean(
                entry("{\"type\":3,\"name\":\"活动合集\",\"scheme\":\"taodamai://active_list\"}"))));
        ActiveListActivity list = next(ActiveListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvActiveList);
        // Waits until the list's backend answer fills the adapter; two is the number of rows the
        // backend data gives.
        until(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("活动合集", text(list, R.id.title));

        assertTrue(IntentHelper.openActivityByScheme(app(), IntentHelper.OpenBean.convertBean(
                entry("{\"type\":5,\"name\":\"淘宝分类\",\"scheme\":\"taodamai://webview\"}"))));
        // The screen is not built here. Only the start's target is checked, and the link travels
        // as the intent's data string.
        Intent web = nextIntent();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("taodamai://webview", web.getDataString());

        // An unknown taodamai link returns false and shows the upgrade toast; the null that
        // follows proves nothing was started.
        assertFalse(IntentHelper.openScheme(app(), "taodamai://nowhere"));
        assertEquals("请升级到最新版本", toast(true));
        assertNull(nextIntent());
        // obtainIntent has no intent for a plain http link.
        assertNull(IntentHelper.obtainIntent(app(), Uri.parse("http://h5.shop.example/act/double11.html")));
        Map<String, Intent> started = launchWithLink("taodamai://nowhere");
        // The guide screen may also start on a cold launch, so it is removed first; what remains
        // shows that the unknown link added nothing beyond the main screen.
        started.remove(UserGuideActivity.class.getName());
        assertEquals(Collections.singleton(MainActivity.class.getName()), started.keySet());

        // After the reset the user is a guest, so the need_login entry returns false and the login
        // screen is started in its place.
        CRAccount.getInstance().reset();
        assertFalse(IntentHelper.openActivityByScheme(app(), IntentHelper.OpenBean.convertBean(
                entry("{\"type\":3,\"name\":\"活动合集\",\"scheme\":\"taodamai://active_list\",\"need_login\":\"1\"}"))));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
