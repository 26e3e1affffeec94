package com.evrenia.taoke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared steps of this area's tests: a fresh stand-in store and account, a login as the login
 * screen leaves it, waiting for background answers, following started screens.
 */
public abstract class DetailTestBase extends BackendTest {

    /** Per path, how many of its requests the test has already waited for. */
    private static final Map<String, Integer> AWAITED = new HashMap<>();

    @Before
    public void freshState() {
        StubStore.reset();
        StubServer.clearRequests();
        AWAITED.clear();
        if (CRAccount.getInstance().getUserInfo() != null) {
            CRAccount.getInstance().reset();
        }
    }

    /** Token kept, then the profile read, as the login screen leaves the account. */
    static void login(String uid) {
        CRAccount.getInstance().setUserInfo(new UserInfoBean(StubStore.get().issueToken(uid), null));
        CRAccount.getInstance().updateUserInfo(ApiRequest.requestUpdateProfile());
    }

    static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Waits until the stand-in was asked for the path once more than at the last wait for it, and
     * its answer has reached the screen.
     */
    static void await(String path) throws InterruptedException {
        Integer seen = AWAITED.get(path);
        for (int i = 0; i < 100 && count(path) <= (seen == null ? 0 : seen); i++) {
            settle(50);
        }
        settle(300);
        AWAITED.put(path, count(path));
    }

    static int count(String path) {
        int n = 0;
        for (String r : StubServer.requests()) {
            if (r.contains(path)) {
                n++;
            }
        }
        return n;
    }

    static String last(String path) {
        String found = null;
        for (String r : StubServer.requests()) {
            if (r.contains(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Starts the screen the app last asked for, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the last toast: the app's toasts carry their own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return null;
        }
        return ((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
