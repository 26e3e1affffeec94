/*
 * Stub converter that keeps the same asynchronous contract as the other converters but never
 * produces an item. It emits null on an io thread, completes, and observes on the main thread.
 * Errors reach the callback with code 0 and the throwable's message.
 */
package com.evrenia.taoke.helper;

import com.evrenia.taoke.model.bean.LiteItemBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SuningItemConverter implements LiteItemConverter {

    private static final String TAG = SuningItemConverter.class.getSimpleName();

    /**
     * Returns at once; the callback is invoked later on the main thread, and a null callback is
     * skipped.
     */
    public void convert(final String target, final OnConvertCallback callback) {
        ObservableOnSubscribe<LiteItemBean> subscribe = new ObservableOnSubscribe<LiteItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<LiteItemBean> e) {
                // No lookup is done: null is the only value ever emitted, followed by completion.
                e.onNext(null);
                e.onComplete();
            }
        };
        Observable.create(subscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiteItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LiteItemBean pddItemInfo) {
                        if (callback != null) {
                            callback.onSuccess(pddItemInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(0, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
