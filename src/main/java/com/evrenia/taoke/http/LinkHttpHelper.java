/*
 * Wraps link-conversion requests in RxJava so the blocking ApiRequest call runs on the io
 * scheduler and its result reaches an HttpRequestCallback on the main thread.
 */
package com.evrenia.taoke.http;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LinkHttpHelper {

    public static void requestJdLink(final String url, final String lubanUrl, HttpRequestCallback callback) {
    }


    /**
     * Runs ApiRequest.requestItemTaoWord on the io scheduler and reports on the main thread.
     * callBack.onCallBackSuccess runs only when both the response and its data are non-null.
     * Errors, null responses and empty data call onCallBackFail.
     */
    public static void requestTaobaoLink(final String itemId, final String pid,
                                         final String scene_id, final String promotion_type,
                                         final HttpRequestCallback callBack) {

        Observable<HdkRatesResponse> observable = Observable.create(new ObservableOnSubscribe<HdkRatesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HdkRatesResponse> emitter) throws Exception {
                // Only item id, pid, scene_id and promotion_type are forwarded; the remaining
                // arguments are fixed to null or false.
                HdkRatesResponse response = ApiRequest.requestItemTaoWord(itemId,null, pid, null, null,
                        false,false, scene_id, promotion_type);
                // RxJava 2 rejects a null response here with a NullPointerException, so it reaches
                // onError rather than the null check in onNext; both paths end in onCallBackFail.
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HdkRatesResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(HdkRatesResponse response) {
                if (callBack != null && response != null && response.getData() != null) {
                    // Which of the two onCallBackSuccess overloads runs is chosen at compile time
                    // from the declared type of getData().
                    callBack.onCallBackSuccess(response.getData());
                } else if (callBack != null) {
                    callBack.onCallBackFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    callBack.onCallBackFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
