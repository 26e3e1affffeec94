/*
 * Shared helpers for the robot tests, which run the app under Robolectric against the stub
 * backend. signIn resets the stub data and the account and leaves a signed-in user. startApp goes
 * through the splash screen to MainActivity. next and result then move through screens the way the
 * system would, while until and settle give the app's background work time to finish. Navigation
 * relies on the started-activity queue of the launching screen, which next only peeks at, so
 * callers clear it between steps.
 */
package com.evrenia.taoke.robot;

import static com.evrenia.taoke.BackendTest.mainIntent;
import static com.evrenia.taoke.BackendTest.settle;
import static com.evrenia.taoke.BackendTest.texts;
import static com.evrenia.taoke.BackendTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.SplashActivity;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.widget.AlertUserProtocolDialog;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * How the robot tests run the app: signed in as the login stores it, started from the launcher,
 * screens opened by the intents the app starts, background work let finish.
 */
final class RobotApp {
    private RobotApp() {
    }

    /**
     * Fresh stand-in data and a signed-in user, kept as LoginActivity keeps it; with taobao the
     * user has been through the Taobao authorisation (the rid the stand-in's OAuth callback sets).
     */
    static JsonObject signIn(String uid, boolean taobao) {
        // Everything is reset first, so each test starts from the stored defaults with an empty
        // request log and no cached account.
        StubStore.reset();
        StubServer.clearRequests();
        CRAccount.getInstance().reset();
        JsonObject user = StubStore.get().userByUid(uid);
        // The rid is filled in only when the stored one is empty; for uid 10002 the format gives
        // 2700010002.
        if (taobao && user.get("tbk_rid").getAsString().isEmpty()) {
            user.addProperty("tbk_rid", String.format("27%08d", Integer.parseInt(uid)));
        }
        String token = StubStore.get().issueToken(uid);
        // At first the account holds only the token; it is then updated from the profile the
        // request returns. The JsonObject returned is the stored record itself, so tests can edit
        // it or read back what the app saved.
        CRAccount.getInstance().setUserInfo(new Gson().fromJson("{\"oauth_token\":\"" + token + "\"}", UserInfoBean.class));
        CRAccount.getInstance().updateUserInfo(ApiRequest.requestUpdateProfile());
        return user;
    }

    /** Launcher intent, protocol agreed (asked on first start only), the main screen it leads to. */
    static MainActivity startApp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        settle(100, 100);
        // When the protocol dialog is showing, agreeing to it lets the splash go on to the main
        // intent.
        Dialog protocol = ShadowDialog.getLatestDialog();
        if (protocol instanceof AlertUserProtocolDialog && protocol.isShowing()) {
            protocol.findViewById(R.id.btn_positive).performClick();
        }
        Intent main = mainIntent(splash);
        assertNotNull(main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(1500, 100);
        // Clears whatever the main screen started while loading, so next sees only what the test
        // triggers.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The mine tab's robot entry. */
    static Activity openRobot(MainActivity main) throws Exception {
        main.findViewById(R.id.navigation_mine).performClick();
        settle(300, 100);
        main.findViewById(R.id.llRobot).performClick();
        return next(main);
    }

    /** The activity from started last, built and shown as the system would. */
    static Activity next(Activity from) throws Exception {
        // peek leaves the intent in the queue, so a second navigation from the same screen needs
        // clearNextStartedActivities first, or result to consume the intent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Builds the class the intent names, runs it through setup, then gives it a second to
        // load.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(1000, 100);
        return activity;
    }

    /** child finished: its result reaches parent's onActivityResult. */
    static void result(Activity parent, Activity child) throws InterruptedException {
        // Takes the intent parent started last off its queue and pairs it with child's result code
        // and data, so parent's onActivityResult runs as if child had returned.
        Intent started = shadowOf(parent).getNextStartedActivity();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(800, 100);
    }

    /** Ticks the check box of the list row that shows name. */
    static void tick(View list, String name, int checkId) {
        RecyclerView rv = (RecyclerView) list;
        // Only rows the RecyclerView has laid out are children, so a name scrolled out of view is
        // not found. The first row whose text contains name and that has checkId is the one
        // clicked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (texts(row).contains(name) && row.findViewById(checkId) != null) {
                row.findViewById(checkId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in" + texts(list));
    }

    /** The first group slot (layout_robot_group_slot) of a screen whose slots carry no id. */
    static View firstSlot(Activity screen) {
        // findViewById returns the first icon_add in the view tree, so its parent is the first
        // slot.
        View add = screen.findViewById(R.id.icon_add);
        return (View) add.getParent();
    }

    /** Lets the app work until condition holds, at most maxMillis; true if it held. */
    static boolean until(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        // waited counts 100 ms steps of settle, not wall time. The condition is checked once more
        // after the last step, so a limit of 5000 gives up to 50 settles.
        for (long waited = 0; waited < maxMillis; waited += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            settle(100, 100);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the toast text, then checks it. */
    static void assertToast(String expected) throws InterruptedException {
        // Waiting first lets a late toast arrive; the assertion then reports the actual text if it
        // never matched.
        until(() -> expected.equals(toast()), 5000);
        assertEquals(expected, toast());
    }

    /**
     * The latest dialog created, which may already be dismissed, or null if none was made.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
