/*
 * Wraps ApiRequest.requestKaolaItemDetail in a cold Observable. On each subscription it calls that
 * method with the given ids on the subscribing thread, emits the returned item list and completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.KaolaItemBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class KaolaDetailModelImpl implements IKaolaDetailModel{

    private static final String TAG = "KaolaDetailModelImpl";

    @Override
    public Observable<List<KaolaItemBean>> requestItemDetail(final String ids) {
        return Observable.create(new ObservableOnSubscribe<List<KaolaItemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<KaolaItemBean>> emitter) {
                // The ids are passed as one string, unchanged.
                emitter.onNext(ApiRequest.requestKaolaItemDetail(ids));
                emitter.onComplete();
            }
        });
    }
}
