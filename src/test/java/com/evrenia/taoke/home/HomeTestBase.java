package com.evrenia.taoke.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Shared steps of the start, home, materials and rankings tests: a fresh stand-in store, a
 * logged-out account, the app past its first open, and waiting for background work.
 */
public abstract class HomeTestBase extends BackendTest {

    @Before
    public void freshState() {
        StubStore.reset();
        StubServer.clearRequests();
        if (CRAccount.getInstance().isValid()) {
            CRAccount.getInstance().reset();
        }
        PrefUtils.saveFirstOpenApp(app(), false);
        PrefUtils.setFirstInstall(app(), false);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the seed user in as the login screen leaves it: token kept, then the profile loaded. */
    static void login(String uid) {
        CRAccount.getInstance().setUserInfo(new UserInfoBean(StubStore.get().issueToken(uid), null));
        CRAccount.getInstance().updateUserInfo(ApiRequest.requestUpdateProfile());
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        settle(1500);
        return main;
    }

    static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The next screen the app asked for, from any activity or the application context. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : nextStarted();
    }

    /** The text of the last toast: the app's toasts carry their own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? null
                : ((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString();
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
