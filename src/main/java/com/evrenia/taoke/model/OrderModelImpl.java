/*
 * Implements OrderModel with two GET calls that differ in endpoint and in whether the fee floor
 * arrives as a primitive float or a boxed Float. Each call appends the common params and then raw
 * page, count, source, fee-floor and optional status pairs to the URL. It sends the access token,
 * blocks on execute() at subscribe time, and emits the ResponseBean parsed out of
 * OrderListResponse.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import java.io.IOException;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.OrderListResponse;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OrderModelImpl implements OrderModel {

    private static final String TAG = "OrderModelImpl";

    @Override
    public Observable<OrderListResponse.ResponseBean> requestOrderList(final int page, final int count, final int status, final String source, final float limitValue) {
        return Observable.create(new ObservableOnSubscribe<OrderListResponse.ResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<OrderListResponse.ResponseBean> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                String url = "https://api.backend.example/order/get_list.json";
                url = RequestUtils.appendCommonParams(url);

                // Pairs are appended as raw text without URL-encoding, and a null source is
                // written as the word null. For example, page 2, count 20, source tb and limit 5.0
                // give &page=2&count=20&source=tb&query_fee_min=5.0.
                url = url + "&page=" + page;
                url = url + "&count=" + count;
                url = url + "&source=" + source;
                url = url + "&query_fee_min=" + limitValue;
                // A status of zero or below leaves the status pair out of the query entirely.
                if (status > 0) {
                    url = url + "&status=" + status;
                }

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .build();
                Response response = client.newCall(request).execute();


                if (response.isSuccessful()) {

                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);

                    Log.d(TAG, "result::: " + json);

                    // Only the inner response bean is passed on; the outer wrapper is dropped.
                    OrderListResponse orderListResponse = OrderListResponse.objectFromData(json);
                    emitter.onNext(orderListResponse.getResponse());
                } else {
                    // A non-2xx status is reported as an IOException whose message carries the
                    // code.
                    emitter.onError(new IOException("HTTP " + response.code()));
                }
                emitter.onComplete();

            }
        });
    }

    @Override
    public Observable<OrderListResponse.ResponseBean> requestFansOrderList(final int page, final int count, final int status, final String source, final Float limitValue) {
        return Observable.create(new ObservableOnSubscribe<OrderListResponse.ResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<OrderListResponse.ResponseBean> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                String url = "https://api.backend.example/order/follower_get_list.json";
                url = RequestUtils.appendCommonParams(url);

                url = url + "&page=" + page + "&count=" + count;
                url = url + "&source=" + source;
                // String.valueOf on the boxed Float yields the text null when limitValue is null,
                // so the server then receives query_fee_min=null.
                url = url + "&query_fee_min=" + String.valueOf(limitValue);
                if (status > 0) {
                    url = url + "&status=" + status;
                }

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .build();
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {

                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + json);

                    OrderListResponse orderListResponse = OrderListResponse.objectFromData(json);
                    emitter.onNext(orderListResponse.getResponse());
                } else {
                    emitter.onError(new IOException("HTTP " + response.code()));
                }
                emitter.onComplete();

            }
        });
    }
}
