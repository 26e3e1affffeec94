/*
 * Reads one frame of a remote video with a MediaMetadataRetriever that is created for each call
 * and released before the method returns.
 */
package com.evrenia.taoke.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.HashMap;

public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /**
     * 网络视频的首帧，失败时为null。Blocks while the video is fetched, so call it off the main
     * thread.
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        if (StringUtils.isEmpty(videoUrl)) {
            return null;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The overload that takes a header map is the one used for network addresses; the map
            // is empty, so no extra request headers are sent.
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            Log.e(TAG, "get video frame failed... " + e.getMessage());
        } finally {
            // Release has its own try, so a failure there is only logged and a frame that was
            // already read is still returned.
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "release retriever failed... " + e.getMessage());
            }
        }
        return bitmap;
    }
}
