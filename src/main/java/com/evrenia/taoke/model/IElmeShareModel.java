/*
 * Declares one operation that produces a QR code Bitmap for the given URL.
 */
package com.evrenia.taoke.model;

import android.graphics.Bitmap;

import com.cyrovan.mvplibrary.Model;

import io.reactivex.Observable;

public interface IElmeShareModel extends Model {
    Observable<Bitmap> requestQrCode(String url);
}
