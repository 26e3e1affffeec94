/*
 * Contract for web-page helpers that download an image to a File, fetch an activity link by id,
 * read a QR code from an image path and load a Bitmap thumbnail for a share card.
 */
package com.evrenia.taoke.model;

import android.graphics.Bitmap;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.EntryLinkBean;

import io.reactivex.Observable;

import java.io.File;

public interface IWebModel extends Model {
    public Observable<File> requestDownloadImage(String imageUrl);

    public Observable<EntryLinkBean> requestActivityLink(String id);

    public Observable<String> requestParseQrCode(String imagePath);

    public Observable<Bitmap> requestShareCardThumbnail(String cardUrl);
}
