/*
 * Base class for the money tests. Each case starts from a reset StubStore. openMine logs in
 * through ApiRequest with a password, builds MainActivity and switches to the mine tab, keeping
 * main and mine for the subclasses. tap and started follow a click to the activity it launched,
 * build that activity and wait until its loading dialog is gone. waitFor polls a condition on the
 * main looper up to a fixed limit. openMine must run before any helper that reads mine.
 */
package com.evrenia.taoke.money;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the money tests share: a password login through the stand-in as LoginPresenter does it,
 * the 我的 tab of MainActivity, and following the screens a tap starts.
 */
public abstract class MoneyTest extends BackendTest {
    /**
     * Both are set by openMine and are null before it runs.
     */
    protected MainActivity main;
    protected View mine;

    @Before
    public void freshData() {
        StubStore.reset();
    }

    /** The user logged in, MainActivity on tab 我的. */
    protected void openMine(String phone) throws Exception {
        // Requests and toasts are cleared first, so a second openMine in one case sees only its
        // own login's traffic, as WithdrawTest does with two users.
        StubServer.clearRequests();
        ShadowToast.reset();
        CRAccount.getInstance().setUserInfo(
                ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, phone, "abc12345").getResponse());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        // Idling the main looper lets the tab switch commit its fragment; without that,
        // findFragmentByTag can return null.
        shadowOf(Looper.getMainLooper()).idle();
        mine = main.getSupportFragmentManager().findFragmentByTag("fragment_mine").getView();
        waitFor(() -> requested("income/index.json") && requested("name=mine_banner"));
    }

    /** Taps the view and sets up the screen it starts. */
    protected <T extends Activity> T tap(View view, Class<T> screen) throws Exception {
        view.performClick();
        return started(screen);
    }

    protected <T extends Activity> T started(Class<T> screen) throws Exception {
        // Intents for other screens are consumed and skipped, so the first matching start wins;
        // when the queue runs out with no match, the case fails.
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                // Clearing requests here means that later request checks see only what the new
                // screen sent.
                StubServer.clearRequests();
                T activity = Robolectric.buildActivity(screen, next).setup().get();
                settle(300);
                waitFor(() -> !busy());
                return activity;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Taps the entry of the 我的 banner that the stand-in's config names so. */
    protected void tapBanner(String name) throws Exception {
        JsonArray entries = StubStore.get().object("activity_config").getAsJsonArray("mine_banner");
        int position = 0;
        // A name missing from mine_banner runs position past the end, and JsonArray.get throws.
        while (!name.equals(entries.get(position).getAsJsonObject().get("name").getAsString())) {
            position++;
        }
        // The banner pads its pages with a copy of the last entry in front.
        ViewPager pager = mine.findViewById(R.id.banner_vp);
        // Up to 40 rounds of settle(50) give the pager time to lay out the page before its child
        // is looked for.
        for (int tries = 0; tries < 40; tries++) {
            // Page 0 holds the padded copy, so entry n sits on page n+1: the entry at position 2
            // is page 3, whose view carries tag 3.
            pager.setCurrentItem(position + 1, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (Integer.valueOf(position + 1).equals(pager.getChildAt(i).getTag(R.id.tag))) {
                    pager.getChildAt(i).performClick();
                    return;
                }
            }
            settle(50);
        }
        throw new AssertionError("no banner page " + name);
    }

    /** Taps the row of the list that shows the text. */
    protected static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in" + texts(list));
    }

    /** Runs the main looper until the condition holds; background requests go on meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of settle(50); the final call decides, so a condition that turns true
        // late still passes, and one that never does fails as timed out.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            settle(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** A loading dialog is up. */
    protected static boolean busy() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a ProgressDialog that is showing counts; a dismissed one or any other kind of
        // dialog reads as not busy.
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the case instead of returning null when no dialog exists.
        assertNotNull(d);
        return d;
    }
}
