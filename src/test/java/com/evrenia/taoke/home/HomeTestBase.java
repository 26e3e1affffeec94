/*
 * Tests in this package extend it and call startMain and nextStarted, which are package-private
 * statics.
 */
package com.evrenia.taoke.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.PrefUtils;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Shared steps of the start, home, materials and rankings tests: a fresh stand-in store, a
 * logged-out account, the app past its first open, and waiting for background work.
 */
public abstract class HomeTestBase extends BackendTest {

    @Before
    public void freshState() {
        StubStore.reset();
        StubServer.clearRequests();
        // Resets only a valid account, so an account already logged out is left as it is.
        if (CRAccount.getInstance().isValid()) {
            CRAccount.getInstance().reset();
        }
        PrefUtils.saveFirstOpenApp(app(), false);
        PrefUtils.setFirstInstall(app(), false);
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waits 1.5 s so the returned screen has finished its background loads, lists and dialogs.
        settle(1500);
        return main;
    }

    /** The next screen the app asked for, from any activity or the application context. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents started through the activity are kept on its shadow, those started from the
        // application context on the application's; the activity is checked first. Each call
        // consumes the intent it returns, so a second call gives the next started screen or null.
        return intent != null ? intent : nextStarted();
    }
}
