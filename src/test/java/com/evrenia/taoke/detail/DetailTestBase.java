/*
 * Base for the detail-area tests. Before each test it empties the StubStore, the recorded server
 * requests, the await counters and any logged-in account. await then blocks until a path has been
 * requested once more and its answer has had time to show, and next builds and runs the screen the
 * app last asked to start.
 */
package com.evrenia.taoke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        // The counters count recorded requests, so they are cleared together with them; a count
        // left over from an earlier test would make await wait for a request number the new test
        // may never reach.
        AWAITED.clear();
        if (CRAccount.getInstance().getUserInfo() != null) {
            CRAccount.getInstance().reset();
        }
    }

    /**
     * Waits until the stand-in was asked for the path once more than at the last wait for it, and
     * its answer has reached the screen.
     */
    static void await(String path) throws InterruptedException {
        Integer seen = AWAITED.get(path);
        // Example: a path last awaited at 2 requests waits until the count reaches 3. After 100
        // rounds of settle(50) the loop gives up without failing, and the count then found is
        // recorded anyway.
        for (int i = 0; i < 100 && count(path) <= (seen == null ? 0 : seen); i++) {
            settle(50);
        }
        settle(300);
        AWAITED.put(path, count(path));
    }

    /** Starts the screen the app last asked for, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
