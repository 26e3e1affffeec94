/*
 * Bridges four model operations to IWebView callbacks: image download, QR code parsing from a file
 * path, activity link lookup and share card thumbnail loading. Each method checks the model and
 * the returned Observable for null, subscribes on the io scheduler, observes on the main thread,
 * and forwards the emitted value, or null on error. Arguments the view needs to read a result,
 * such as the download url or the entry and title for a thumbnail, are captured by the observer
 * and passed back with it.
 */
package com.evrenia.taoke.presenter;

import android.graphics.Bitmap;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IWebModel;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.view.IWebView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class WebPresenter extends BasePresenter<IWebModel, IWebView> {

    private static final String TAG = "WebPresenter";

    @Override
    protected void onViewDestroy() {
    }

    /**
     * The anonymous observer captures url and returns it with every onDownload call, so the view
     * knows which image each outcome belongs to.
     */
    public void requestDownloadImage(final String url){
        if(model==null){
            return;
        }
        Observable<File> observable = model.requestDownloadImage(url);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(File file) {
                        if (getView() != null) {
                            // Success is taken from the emitted file: a non-null File reports true
                            // and a null one reports false, the same false that an error reports.
                            getView().onDownload(file!=null, url, file);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onDownload(false, url, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * absolutePath is handed to the model's QR parsing. Whatever text it emits, or null on error,
     * goes to onQrCodeText, so the view must handle null text.
     */
    public void requestParseQrCode(String absolutePath){
        if(model==null){
            return;
        }
        Observable<String> observable = model.requestParseQrCode(absolutePath);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String text) {
                        if (getView() != null) {
                            getView().onQrCodeText(text);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onQrCodeText(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * path goes to the model. The resulting EntryLinkBean, or null on error, is sent to
     * onUpdateActivityLink.
     */
    public void requestActivityLink(String path) {
        if(model==null){
            return;
        }
        Observable<EntryLinkBean> observable = model.requestActivityLink(path);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntryLinkBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(EntryLinkBean info) {
                        if (getView() != null) {
                            getView().onUpdateActivityLink(info);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateActivityLink(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * entry and title play no part in loading the thumbnail. They are carried through to
     * onUpdateThumbnail so the view gets them back together with the bitmap. On error the view
     * still receives entry and title, with a null bitmap.
     */
    public void requestShareCardThumbnail(String path, EntryLinkBean entry, String title) {
        if(model==null){
            return;
        }
        Observable<Bitmap> observable = model.requestShareCardThumbnail(path);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Bitmap shareCard) {
                        if (getView() != null) {
                            getView().onUpdateThumbnail(shareCard, entry, title);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateThumbnail(null, entry, title);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
