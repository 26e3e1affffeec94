/*
 * Shared base for Robolectric tests that run the app against StubServer, which startBackend starts
 * before each test class runs. login issues a token through StubStore and loads the profile as the
 * app would. settle alternates the paused main looper with real sleeps so background threads can
 * answer. The read-back helpers gather toasts, StubServer's request log, clipboard text and
 * on-screen texts for assertions.
 */
package com.evrenia.taoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.fragment.ClassfyTypeItemFragment;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import q.rorbin.badgeview.QBadgeView;

/**
 * Base of the tests that reach the stand-in backend: it is started once per test JVM. Also the
 * steps the tests of all areas share: logging in, waiting for background work, reading toasts,
 * the request log and the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs a seed user in as the login screen leaves it: token kept, then the profile loaded. */
    protected static void login(String uid) {
        login(uid, null);
    }

    /** As login(uid), with the phone kept beside the token; returns the access token. */
    protected static String login(String uid, String phone) {
        String token = StubStore.get().issueToken(uid);
        // setUserInfo comes first, so the account already holds the new token when
        // requestUpdateProfile is called.
        CRAccount.getInstance().setUserInfo(new UserInfoBean(token, phone));
        CRAccount.getInstance().updateUserInfo(ApiRequest.requestUpdateProfile());
        return token;
    }

    /** The user's robot service paid for a month, by the test's own call: no seeded service is in force. */
    protected static void robotInService(String uid) {
        // The expiry is in epoch seconds: now plus 30 days, which is 2,592,000 s.
        StubStore.get().setRobotExpire(uid, System.currentTimeMillis() / 1000L + 30L * 24 * 3600);
    }

    /** The MainActivity start among the screens the splash asked for (the last one, all are taken), or null. */
    public static Intent mainIntent(Activity splash) {
        Intent main = null;
        // getNextStartedActivity removes each start it returns, so the loop drains them all and
        // later calls see none. main keeps the last match.
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null;
                next = shadowOf(splash).getNextStartedActivity()) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        return main;
    }

    /** Lets the main looper and the background requests run for about the given time, 50 ms a step. */
    protected static void settle(long millis) throws InterruptedException {
        settle(millis, 50);
    }

    /** As settle(millis), the main looper moved on stepMillis at a time. */
    public static void settle(long millis, long stepMillis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += stepMillis) {
            // idleFor moves the paused main looper's clock on and runs what falls due, and the
            // real sleep gives background threads wall-clock time to post results. settle(120)
            // makes 3 steps, 150 ms in all, because the last step is not shortened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            Thread.sleep(stepMillis);
        }
    }

    /**
     * settle(millis), then the main-thread answers the background Rx/OkHttp/Glide work has just
     * posted; for callers that do not throw.
     */
    public static void settleAndIdle(long millis) {
        try {
            settle(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the final idle is skipped.
            Thread.currentThread().interrupt();
            return;
        }
        // idle runs what is already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast, or null: the app's toasts (ToastUtil) show it in a view of their own. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Needs the toast's own view with a tvToast TextView; toast(boolean) handles toasts that
        // have no view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /**
     * As toast(), where the last toast may have no view of its own (a plain system toast): then
     * its text if plainToo, else null.
     */
    protected static String toast(boolean plainToo) {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            // getTextOfLatestToast gives the text that a plain toast was made with.
            return plainToo ? ShadowToast.getTextOfLatestToast() : null;
        }
        return toast();
    }

    /** How many requests to the stand-in so far have a path containing the text. */
    protected static int count(String path) {
        int n = 0;
        // Matches by substring, so count("/user") also counts requests containing "/user/info".
        for (String r : StubServer.requests()) {
            if (r.contains(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * True once any request so far contains the text. It uses the same match as count and stops at
     * the first hit.
     */
    protected static boolean requested(String part) {
        for (String r : StubServer.requests()) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The last request to the stand-in whose path contains the text, or null. */
    protected static String lastRequest(String path) {
        String last = null;
        for (String r : StubServer.requests()) {
            if (r.contains(path)) {
                last = r;
            }
        }
        return last;
    }

    /** The clipboard's text as the app reads it, "" when empty. */
    protected static String clip() {
        return ClipboardHelper.getInstance(RuntimeEnvironment.getApplication()).getClipText();
    }

    /**
     * The text of the TextView with that id in the activity. It throws if the id is missing or the
     * view is not a TextView.
     */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The item view of a ClassfyTypeItemFragment list at index (after its header), scrolled into view. */
    protected static View itemView(ClassfyTypeItemFragment page, int index) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.ptrAll);
        // Position index + 1 because adapter position 0 is the header. Scrolling and settling
        // first lets the list lay out that item, since findViewHolderForAdapterPosition returns
        // only laid-out holders.
        list.scrollToPosition(index + 1);
        settle(200);
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** The first badge under view, or null. */
    protected static QBadgeView badge(View view) {
        // Searches depth-first: the view itself is checked before its children, and the first
        // badge in child order wins.
        if (view instanceof QBadgeView) {
            return (QBadgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QBadgeView found = badge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * All visible texts of the activity's window, starting from its decor view.
     */
    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every text the user sees in view, " | " before each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Two texts give output like " | Title | 12".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
