package com.evrenia.taoke.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Shared steps of the mall tests: a fresh stand-in store and a logged-out account before each
 * case, logging a seed user in, opening a home entry by its scheme, and letting background
 * requests reach the main thread.
 */
public abstract class MallTestBase extends BackendTest {

    @Before
    public void freshState() {
        StubStore.reset();
        StubServer.clearRequests();
        if (CRAccount.getInstance().getUserInfo() != null) {
            CRAccount.getInstance().reset();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the seed user in as the login screen leaves it: token kept, then the profile loaded. */
    static void login(String uid) {
        CRAccount.getInstance().setUserInfo(new UserInfoBean(StubStore.get().issueToken(uid), null));
        CRAccount.getInstance().updateUserInfo(ApiRequest.requestUpdateProfile());
    }

    /** A home entry (banner, topic) of type 0 with the scheme, opened as the home screen does. */
    static <T extends Activity> T openHomeEntry(String scheme, Class<T> screen) {
        IntentHelper.openActivityByScheme(app(), new Gson().fromJson(
                "{\"type\":0,\"scheme\":\"" + scheme + "\"}", IntentHelper.OpenBean.class));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return start(screen, intent);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The requests to the stand-in so far whose path contains the text. */
    static int requests(String path) {
        int n = 0;
        for (String r : StubServer.requests()) {
            if (r.contains(path)) {
                n++;
            }
        }
        return n;
    }

    static String lastRequest(String path) {
        String last = null;
        for (String r : StubServer.requests()) {
            if (r.contains(path)) {
                last = r;
            }
        }
        return last;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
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
