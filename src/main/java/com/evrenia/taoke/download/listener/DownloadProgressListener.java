/*
 * Callback reporting bytes received so far, the total content length, and whether the download
 * finished.
 */
package com.evrenia.taoke.download.listener;

public interface DownloadProgressListener {
    void update(long currentBytes, long contentLength, boolean finish);
}
