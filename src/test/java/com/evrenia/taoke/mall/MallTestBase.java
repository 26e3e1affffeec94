/*
 * Before each mall case, the StubStore is reset, recorded requests are cleared and any logged-in
 * account is dropped, so cases never see each other's users or requests. openHomeEntry passes a
 * JSON entry through IntentHelper and hands the resulting intent to start. start refuses an intent
 * aimed at another class before it builds the screen.
 */
package com.evrenia.taoke.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;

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
        // reset runs only when a user is set, so a case that never logged in leaves the account
        // alone.
        if (CRAccount.getInstance().getUserInfo() != null) {
            CRAccount.getInstance().reset();
        }
    }

    /** A home entry (banner, topic) of type 0 with the scheme, opened as the home screen does. */
    static <T extends Activity> T openHomeEntry(String scheme, Class<T> screen) {
        IntentHelper.openActivityByScheme(app(), new Gson().fromJson(
                "{\"type\":0,\"scheme\":\"" + scheme + "\"}", IntentHelper.OpenBean.class));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return start(screen, intent);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Checking the class name first turns a wrong target into an AssertionError that names
        // what was started, instead of building the wrong screen.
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
        // A package name alone is enough for the shadow package manager to list the package as
        // installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
