/*
 * Downloads images through Glide on the subscribing thread, copies them into a "taoke" folder
 * under the shared Pictures directory and asks the media scanner to index the copy.
 * requestDownloadImage emits the saved file. requestParseQrCode saves an image the same way, crops
 * its bottom-right third and emits the text that QRCodeUtil decodes from that crop.
 * requestShareCardThumbnail only decodes the URL into a Bitmap, and requestActivityLink forwards
 * to ApiRequest.requestEntryLink. Every Glide get() blocks until loading finishes, so these
 * Observables need a background scheduler.
 */
package com.evrenia.taoke.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.utils.QRCodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class WebModelImpl implements IWebModel {
    private static final String TAG = "WebModelImpl";

    @Override
    public Observable<File> requestDownloadImage(final String url) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws ExecutionException, InterruptedException {
                // downloadOnly at SIZE_ORIGINAL fetches the source bytes without resizing and
                // returns Glide's cached file, so the copy keeps the original encoding.
                FutureTarget<File> fileFutureTarget = Glide.with(BaseApplication.getContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // get() blocks until the download ends. A failed load throws ExecutionException,
                // which reaches the subscriber as onError.
                File perFecthedFile = fileFutureTarget.get();

                if (perFecthedFile != null) {
                    File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    File taokePath = new File(picPath, "taoke");
                    // The folder is created on first use, and later calls write into the existing
                    // one.
                    if (!taokePath.exists()) {
                        taokePath.mkdirs();
                    }
                    // The name is the text after the last '/'. For example, ".../img/abc.jpg"
                    // gives "abc.jpg", and any query string stays in the name. A name with no '.'
                    // becomes a millisecond timestamp plus ".jpg". Saving the same name again
                    // overwrites the earlier file, because FileOutputStream truncates it.
                    String fileName = url.substring(url.lastIndexOf('/') + 1);
                    if (!fileName.contains(".")) {
                        fileName = System.currentTimeMillis() + ".jpg";
                    }
                    File saveFile = new File(taokePath, fileName);

                    // The cached file is copied, not moved, so Glide's cache entry stays in place.
                    // The saved path is then broadcast to the media scanner.
                    copy(perFecthedFile, saveFile);
                    //更新相册
                    BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile.getPath()))));

                    emitter.onNext(saveFile);
                } else {
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }

            // Streams the file in 1024-byte chunks until read returns -1. For example, 2500 bytes
            // are written as 1024, 1024 and 452. Read and write errors are only printed, so the
            // caller goes on either way.
            private void copy(File fromFile, File toFile) {
                FileInputStream ins = null;
                FileOutputStream out = null;
                try {
                    ins = new FileInputStream(fromFile);
                    out = new FileOutputStream(toFile);
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = ins.read(b)) > 0) {
                        out.write(b, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        ins.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public Observable<EntryLinkBean> requestActivityLink(final String type) {
        return Observable.create(new ObservableOnSubscribe<EntryLinkBean>() {
            @Override
            public void subscribe(ObservableEmitter<EntryLinkBean> emitter) throws Exception {
                // Both numeric arguments are always passed as 0.0 for this entry link.
                EntryLinkBean entryLinkBean = ApiRequest.requestEntryLink(type, 0.0, 0.0);

                emitter.onNext(entryLinkBean);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> requestParseQrCode(final String url) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws ExecutionException, InterruptedException {
                FutureTarget<File> fileFutureTarget = Glide.with(BaseApplication.getContext())
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                File perFecthedFile = fileFutureTarget.get();

                if (perFecthedFile != null) {
                    File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    File taokePath = new File(picPath, "taoke");
                    if (!taokePath.exists()) {
                        taokePath.mkdirs();
                    }
                    String fileName = url.substring(url.lastIndexOf('/') + 1);
                    if (!fileName.contains(".")) {
                        // Here a name with no '.' gets ".png" instead of ".jpg".
                        fileName = System.currentTimeMillis() + ".png";
                    }
                    File saveFile = new File(taokePath, fileName);

                    copy(perFecthedFile, saveFile);
                    //更新相册
                    BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile.getPath()))));


                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Decodes the saved copy at full size with default options, since the crop
                    // below needs the real pixel dimensions.
                    Bitmap mBitmap = BitmapFactory.decodeFile(saveFile.getPath(), opt);
                    int w = mBitmap.getWidth();
                    int h = mBitmap.getHeight();
                    // Keeps the bottom-right third in each direction. For w=900 and h=1200 the
                    // crop starts at (600,800) and is 300×400, ending exactly at the right and
                    // bottom edges. Integer division keeps it inside the image; for w=1000 it
                    // starts at 666 and is 333 wide. A QR code elsewhere in the image is not read.
                    mBitmap = Bitmap.createBitmap(mBitmap, w * 2 / 3, h * 2 / 3, w / 3, h / 3);
                    String qrString = QRCodeUtil.parseQrCodeFromBitmap(mBitmap);


                    emitter.onNext(qrString);
                } else {
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }

            // Same chunked copy as in requestDownloadImage; this anonymous class needs its own
            // copy of the method.
            private void copy(File fromFile, File toFile) {
                FileInputStream ins = null;
                FileOutputStream out = null;
                try {
                    ins = new FileInputStream(fromFile);
                    out = new FileOutputStream(toFile);
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = ins.read(b)) > 0) {
                        out.write(b, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        ins.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public Observable<Bitmap> requestShareCardThumbnail(final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                Bitmap resource = null;
                try {
                    // asBitmap().submit(...).get() decodes at the source size and blocks until it
                    // is done. Load failures are caught and printed here instead of ending the
                    // stream with onError.
                    resource = Glide.with(BaseApplication.getContext())
                            .asBitmap()
                            .load(url)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(resource);
                emitter.onComplete();
            }
        });
    }
}
