/*
 * Passes thumbnail compression straight to WechatUtil, so both classes give the same size-capped
 * JPEG bytes.
 */
package com.evrenia.taoke.utils;

import android.graphics.Bitmap;

public class Util {

    /**
     * See WechatUtil.bmpToByteArrayExt.
     */
    public static byte[] bmpToByteArrayExt(Bitmap bmp, boolean needRecycle, int maxBytes) {
        return WechatUtil.bmpToByteArrayExt(bmp, needRecycle, maxBytes);
    }
}
