/*
 * Wraps two blocking HTTP GETs as cold RxJava Observables that each deliver one parsed
 * HjkItemListResponse data page and then complete. Both methods copy the filter's query parameters
 * and append them to a fixed endpoint with RequestUtils. They then run the call on the subscribing
 * thread and parse the body with HjkItemListResponse.objectFromData. They differ only in the
 * endpoint they hit, nothing is shared between calls, and each subscription repeats the request.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JdItemListModelImpl implements IJdItemListModel{

    private static final String TAG = "JdItemListModelImpl";

    /**
     * Nothing runs until subscription; a second subscribe sends a second request with the filter's
     * parameters as they are at that moment.
     */
    @Override
    public Observable<HjkItemListResponse.DataBean> requestItemList(final HjkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<HjkItemListResponse.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<HjkItemListResponse.DataBean> emitter) throws Exception {
                // A new client per call means no connection pool or cache is shared between
                // requests.
                OkHttpClient okHttpClient = new OkHttpClient();
                // The filter's map is copied into a fresh HashMap, so what appendParams receives
                // is not the filter's own map.
                HashMap<String, String> params = new HashMap<>(filter.getQueryParams());
                String url = RequestUtils.appendParams("https://api.itaodamai.com/hdk/jd_goods_list.json", params);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // execute() blocks until the response arrives, so the caller must subscribe on a
                // background scheduler; Observable.create routes an IOException thrown here to
                // onError.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result:::" + result);
                    // Only the data part of the parsed response is emitted; the wrapper's other
                    // fields are dropped here.
                    HjkItemListResponse data = HjkItemListResponse.objectFromData(result);
                    emitter.onNext(data.getData());

                } else {
                    // A non-2xx status is passed on as an error rather than an item.
                    // Completion follows a successful item only.
                    emitter.onError(new IOException("Unexpected HTTP status " + response.code()));
                    return;
                }

                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<HjkItemListResponse.DataBean> requestJingFenList(final HjkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<HjkItemListResponse.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<HjkItemListResponse.DataBean> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                HashMap<String, String> params = new HashMap<>(filter.getQueryParams());
                // Only the endpoint differs from requestItemList; the parameters come from the
                // same filter type.
                String url = RequestUtils.appendParams("https://api-gw.haojingke.com/index.php/v1/api/jd/getjingfen", params);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + result);
                    HjkItemListResponse data = HjkItemListResponse.objectFromData(result);
                    emitter.onNext(data.getData());

                } else {
                    // A non-2xx status is signalled as an error, as in requestItemList.
                    emitter.onError(new IOException("Unexpected HTTP status " + response.code()));
                    return;
                }

                emitter.onComplete();
            }
        });
    }
}
