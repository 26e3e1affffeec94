/*
 * Turns an id into a QR code Bitmap for one view. requestQrCode passes the id to the inherited
 * model, runs the resulting Observable on the RxJava IO scheduler, and delivers the Bitmap to
 * onQrCodeUpdate on the Android main thread.
 */
package com.evrenia.taoke.presenter;

import android.graphics.Bitmap;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IElmeShareModel;
import com.evrenia.taoke.view.IElmeShareView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ElmeSharePresenter extends BasePresenter<IElmeShareModel, IElmeShareView> {
    private static final String TAG = "ElmeSharePresenter";

    @Override
    protected void onViewDestroy() {

    }

    /**
     * The id is forwarded unchanged. A missing model or a null Observable makes the call a silent
     * no-op.
     */
    public void requestQrCode(String id){
        if(model == null){
            return;
        }

        Observable<Bitmap> resultObservable = model.requestQrCode(id);
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap result) {
                        if(getView() != null){
                            getView().onQrCodeUpdate(result);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null){
                            // Errors reach the view as a null Bitmap through the same
                            // onQrCodeUpdate method, so that method must check for null before
                            // using its argument.
                            getView().onQrCodeUpdate(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
