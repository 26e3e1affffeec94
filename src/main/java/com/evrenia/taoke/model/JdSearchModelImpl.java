/*
 * Backs three requests with cold Observables. requestSearch runs a blocking OkHttp GET on the
 * goods list endpoint with the filter's copied query parameters and emits the parsed data page,
 * failing with an IOException on a non-2xx status. Hot words and link word suggestions are
 * delegated to ApiRequest, and its result is emitted as the single item before completion.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JdSearchModelImpl implements IJdSearchModel {

    private static final String TAG = "JdSearchModelImpl";

    /**
     * Same request and parsing path as JdItemListModelImpl.requestItemList; only the log tag
     * differs.
     */
    @Override
    public Observable<HjkItemListResponse.DataBean> requestSearch(final HjkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<HjkItemListResponse.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<HjkItemListResponse.DataBean> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                HashMap<String, String> params = new HashMap<>(filter.getQueryParams());
                String url = RequestUtils.appendParams("https://api.itaodamai.com/hdk/jd_goods_list.json", params);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // Runs synchronously on the subscribing thread; Observable.create passes
                // exceptions thrown in subscribe on to onError.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result:::" + result);
                    HjkItemListResponse data = HjkItemListResponse.objectFromData(result);
                    emitter.onNext(data.getData());

                } else {
                    // A non-2xx status is signalled as an error, as in JdItemListModelImpl.
                    emitter.onError(new IOException("Unexpected HTTP status " + response.code()));
                    return;
                }

                emitter.onComplete();
            }
        });
    }

    /**
     * ApiRequest.requestHotWords is called on the subscribing thread at subscription time, so it
     * runs again for each subscriber.
     */
    @Override
    public Observable<List<HotWordsBean>> requestHotWords() {
        return Observable.create(new ObservableOnSubscribe<List<HotWordsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotWordsBean>> emitter) {
                emitter.onNext(ApiRequest.requestHotWords());
                emitter.onComplete();
            }
        });
    }

    /**
     * The content string is captured and passed unchanged; if ApiRequest returns null, RxJava 2
     * turns the null item into a NullPointerException error.
     */
    @Override
    public Observable<SearchLinkWord> requestSearchLinkWords(final String content) {
        return Observable.create(new ObservableOnSubscribe<SearchLinkWord>() {
            @Override
            public void subscribe(ObservableEmitter<SearchLinkWord> emitter) {
                emitter.onNext(ApiRequest.requestSearchLinkWords(content));
                emitter.onComplete();
            }
        });
    }
}
