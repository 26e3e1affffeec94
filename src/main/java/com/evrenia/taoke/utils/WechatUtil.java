/*
 * Turns a bitmap into JPEG bytes under a byte cap. It first steps the quality down in tens, then
 * shrinks the picture by a fifth per pass at the last quality reached. Scaled copies are owned and
 * recycled here; the caller's bitmap is recycled only on request.
 */
package com.evrenia.taoke.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图
 */
public class WechatUtil {

    private static final int MIN_QUALITY = 10;

    /**
     * JPEG bytes of the bitmap no larger than maxBytes (WeChat refuses a thumb over 32 KB): the
     * quality is lowered first, then the picture is scaled down until it fits. The bitmap is
     * recycled afterwards when needRecycle is set.
     */
    public static byte[] bmpToByteArrayExt(Bitmap bmp, boolean needRecycle, int maxBytes) {
        if (bmp == null) {
            return null;
        }
        Bitmap current = bmp;
        byte[] result = compress(current, 100);
        int quality = 100;
        // A maxBytes of zero or less means no cap, so the quality-100 bytes come back. Otherwise
        // quality goes 100, 90, down to 10, which is at most nine more compressions.
        while (maxBytes > 0 && result.length > maxBytes && quality > MIN_QUALITY) {
            quality -= 10;
            result = compress(current, quality);
        }
        // Each pass keeps 80% of each side, e.g. 500x400 becomes 400x320, then 320x256. Once a
        // side reaches 1 pixel the loop ends, and the result may still be over maxBytes.
        while (maxBytes > 0 && result.length > maxBytes && current.getWidth() > 1 && current.getHeight() > 1) {
            int width = Math.max(1, (int) (current.getWidth() * 0.8f));
            int height = Math.max(1, (int) (current.getHeight() * 0.8f));
            Bitmap scaled = Bitmap.createScaledBitmap(current, width, height, true);
            // Only copies made here are recycled; the caller's bitmap waits for the needRecycle
            // step.
            if (current != bmp) {
                current.recycle();
            }
            current = scaled;
            result = compress(current, quality);
        }
        if (current != bmp) {
            current.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }
}
