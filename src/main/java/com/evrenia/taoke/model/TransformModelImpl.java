/*
 * Wraps the blocking ApiRequest.convertTaoWord call in a cold Observable, so the text conversion
 * runs only when subscribed, on whatever thread the caller's scheduler provides. Each subscription
 * makes the call again, emits its one ResponseBean and then completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hdk.ConvertResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TransformModelImpl implements ITransformModel {
    private static final String TAG = "TransformModelImpl";

    @Override
    public Observable<ConvertResponse.ResponseBean> requestConvert(final String words) {
        return Observable.create(new ObservableOnSubscribe<ConvertResponse.ResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<ConvertResponse.ResponseBean> emitter) throws Exception {
                // subscribe declares throws Exception, so anything this call throws is passed by
                // Observable.create to the subscriber's onError instead of being emitted.
                ConvertResponse.ResponseBean urlContentInfo = ApiRequest.convertTaoWord(words, null);
                emitter.onNext(urlContentInfo);
                emitter.onComplete();
            }
        });
    }
}
