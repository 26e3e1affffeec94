/*
 * Fetches one page of withdrawal application history as a cold Observable. Subscribing builds the
 * URL from the common params plus page and count, sends a blocking GET with the access token, and
 * parses the body into PayHistoryResponse.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.PayHistoryBean;
import com.evrenia.taoke.model.bean.PayHistoryResponse;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayHistoryModelImpl implements IPayHistoryModel {

    private static final String TAG = "PayHistoryModelImpl";

    /**
     * 请求提现记录
     */
    @Override
    public Observable<List<PayHistoryBean>> requestHistory(final int page, final int count) {
        return Observable.create(new ObservableOnSubscribe<List<PayHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PayHistoryBean>> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                String url = "https://api.backend.example/income/apply_list.json";
                url = RequestUtils.appendCommonParams(url);
                // Page and count are appended unchecked, so zero or negative values reach the
                // server as given.
                url = url + "&page=" + page;
                url = url + "&count=" + count;

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .build();
                // execute() blocks, so the subscription must run off the main thread; an
                // IOException thrown here becomes onError through RxJava's create operator.
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);

                    Log.d(TAG, "result::: " + json);

                    PayHistoryResponse payHistoryResponse = PayHistoryResponse.objectFromData(json);
                    // Emits the list from the response wrapper. A non-2xx status ends in an error
                    // instead, which the presenter hands on as a null list.
                    emitter.onNext(payHistoryResponse.getResponse());
                } else {
                    emitter.onError(new Exception("pay history request failed: " + response.code()));
                    // The return keeps onComplete from being called after the error.
                    return;
                }
                emitter.onComplete();
            }
        });
    }
}
