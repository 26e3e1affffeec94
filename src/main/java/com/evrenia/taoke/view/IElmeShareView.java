/*
 * Single callback that hands the implementer a QR code as a Bitmap.
 */
package com.evrenia.taoke.view;

import android.graphics.Bitmap;

import com.cyrovan.mvplibrary.View;

public interface IElmeShareView extends View {

    void onQrCodeUpdate(Bitmap bitmap);
}
