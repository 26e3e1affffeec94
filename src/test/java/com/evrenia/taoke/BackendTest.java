package com.evrenia.taoke;

import com.evrenia.taoke.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that reach the stand-in backend: it is started once per test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }
}
