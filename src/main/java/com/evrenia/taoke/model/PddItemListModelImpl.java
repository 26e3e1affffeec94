/*
 * Fetches Pdd goods lists described by a caller-built HjkRequestFilter. requestItemList and
 * requestJingFenList run the same steps: use the filter's own URL or fall back to the default
 * goods-list endpoint, append the filter's query params, block on a GET and parse
 * PddItemListResponse. Each then emits the data part, or an error when the status is not 2xx or
 * the data is missing. Which list comes back depends only on the filter.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PddItemListModelImpl implements IPddItemListModel {

    private static final String TAG = "PddItemListModelImpl";

    /**
     * 请求商品列表数据
     */
    @Override
    public Observable<PddItemListResponse.DataBean> requestItemList(final HjkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<PddItemListResponse.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<PddItemListResponse.DataBean> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // A null or empty filter URL falls back to the default goods-list endpoint; a
                // filter that carries its own URL is sent there instead.
                String url = filter.getUrl();
                if (StringUtils.isEmpty(url)) {
                    url = "https://api.backend.example/hdk/pdd_goods_list.json";
                }
                // The filter is read when the Observable is subscribed, not when it is created, so
                // resubscribing after changing the filter sends the new params.
                url = RequestUtils.appendParams(url, filter.getQueryParams());

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // execute() blocks the subscribing thread; an IOException thrown here is turned
                // into onError by RxJava.
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {

                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);

                    Log.d(TAG, "result::: " + json);

                    PddItemListResponse pddItemListResponse = PddItemListResponse.objectFromData(json);
                    // Emits only the data part. Missing data or a non-2xx status is reported as an
                    // error.
                    if (pddItemListResponse.getData() == null) {
                        emitter.onError(new Exception("pdd list response has no data"));
                        // The return keeps onComplete from following the error.
                        return;
                    }
                    emitter.onNext(pddItemListResponse.getData());
                } else {
                    emitter.onError(new Exception("pdd list request failed: " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * 请求精选好货数据
     *
     */
    @Override
    public Observable<PddItemListResponse.DataBean> requestJingFenList(final HjkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<PddItemListResponse.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<PddItemListResponse.DataBean> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // This is the same fallback as in requestItemList. With the default URL both
                // methods hit one endpoint, and only the filter's params tell the lists apart.
                String url = filter.getUrl();
                if (StringUtils.isEmpty(url)) {
                    url = "https://api.backend.example/hdk/pdd_goods_list.json";
                }
                url = RequestUtils.appendParams(url, filter.getQueryParams());

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);

                    Log.d(TAG, "result::: " + json);

                    PddItemListResponse pddItemListResponse = PddItemListResponse.objectFromData(json);
                    // This check matters because emitting a null data object would make RxJava 2
                    // raise a NullPointerException instead of this descriptive error.
                    if (pddItemListResponse.getData() == null) {
                        emitter.onError(new Exception("pdd list response has no data"));
                        return;
                    }
                    emitter.onNext(pddItemListResponse.getData());
                } else {
                    emitter.onError(new Exception("pdd list request failed: " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }
}
