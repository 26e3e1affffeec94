/*
 * Loads an image from a URL into a Bitmap through Glide and emits it once from an Observable.
 */
package com.evrenia.taoke.model;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.evrenia.taoke.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ElmeShareModelImpl implements IElmeShareModel {

    private static final String TAG = "ElmeShareModelImpl";

    @Override
    public Observable<Bitmap> requestQrCode(final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> observableEmitter) {
                Bitmap mBitmap = null;
                try {
                    // submit(...).get() blocks until Glide finishes, at full source size because
                    // both dimensions are SIZE_ORIGINAL. Glide requires this call off the main
                    // thread, so the subscriber must use a background scheduler.
                    mBitmap = Glide.with(BaseApplication.getContext()).asBitmap().load(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                observableEmitter.onNext(mBitmap);
                observableEmitter.onComplete();
            }
        });
    }
}
