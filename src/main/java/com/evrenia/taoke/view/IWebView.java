/*
 * Callbacks for a web screen: a download outcome with its file, an activity link, a thumbnail with
 * tips, and QR code text.
 */
package com.evrenia.taoke.view;

import android.graphics.Bitmap;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.EntryLinkBean;

import java.io.File;

public interface IWebView extends View {
    void onDownload(boolean downloads, String msg, File file);

    void onUpdateActivityLink(EntryLinkBean entryLinkBean);

    void onUpdateThumbnail(Bitmap bitmap, EntryLinkBean bean, String tips);

    void onQrCodeText(String result);
}
