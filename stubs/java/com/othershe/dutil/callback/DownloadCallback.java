/*
 * Stand-in for the unserved DUtil download library (com.othershe.dutil): what a download reports,
 * always on the main thread. progress is the percentage done (0..100).
 */
package com.othershe.dutil.callback;

import java.io.File;

public interface DownloadCallback {

    /** Queued, before the first byte is asked for. */
    void onWait();

    /** The server answered; total is -1 when it does not say the size. */
    void onStart(long total, long current, float progress);

    void onProgress(long total, long current, float progress);

    void onFinish(File file);

    void onPause();

    void onCancel();

    void onError(String errorMsg);
}
