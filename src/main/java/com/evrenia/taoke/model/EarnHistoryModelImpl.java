/*
 * Fetches the current account's paged income records from two backend list endpoints. On
 * subscription, each method appends the common params, page and count to its endpoint. It then
 * sends a GET with the account token in the access-token header, parses the JSON body, emits one
 * list and completes. Both calls block in execute, so subscribe on a background scheduler.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.model.bean.EarnHistoryResponse;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EarnHistoryModelImpl implements IEarnHistoryModel {
  private static final String TAG = "EarnHistoryModelImpl";
  @Override
  public Observable<List<EarnHistoryBean>> requestEarnHistory(final int page, final int count) {
    return Observable.create(new ObservableOnSubscribe<List<EarnHistoryBean>>() {
      @Override
      public void subscribe(ObservableEmitter<List<EarnHistoryBean>> emitter) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String url = RequestUtils.appendCommonParams("https://api.backend.example/income/fee_list.json");
        // Page and count are joined with '&', so the URL from appendCommonParams must already
        // carry a query string; page 2 and count 20 add "&page=2&count=20".
        url += "&page=" + page;
        url += "&count=" + count;
        Request request = new Request.Builder()
          .url(url)
          .addHeader("access-token", CRAccount.getInstance().getToken())
          .build();
        // I/O errors from execute and parse errors escape subscribe, and Observable.create hands
        // them to onError.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
          String resultStr = response.body().string();
          Log.d(TAG, "url: " + url);
          Log.d(TAG, "result::: " + resultStr);
          EarnHistoryResponse earnHistoryResponse = EarnHistoryResponse.objectFromData(resultStr);
          emitter.onNext(earnHistoryResponse.getResponse());
        }
        else {
          emitter.onNext(null);
        }

        emitter.onComplete();
      }
    });
  }

  @Override
  public Observable<List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean>> requestJsHistory(final int page, final int count) {
    return Observable.create(new ObservableOnSubscribe<List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean>>() {
      @Override
      public void subscribe(ObservableEmitter<List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean>> emitter) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String url = RequestUtils.appendCommonParams("https://api.backend.example/income/checkout_fee_list.json");
        url += "&page=" + page;
        url += "&count=" + count;
        Request request = new Request.Builder()
          .url(url)
          .addHeader("access-token", CRAccount.getInstance().getToken())
          .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
          String resultStr = response.body().string();
          Log.d(TAG, "url: " + url);
          Log.d(TAG, "result::: " + resultStr);
          JsmxHistoryResponse jsmxHistoryResponse = JsmxHistoryResponse.objectFromData(resultStr);
          // Here the list sits one level deeper, under the response's list field.
          emitter.onNext(jsmxHistoryResponse.getResponse().getList());
        }
        else {
          emitter.onNext(null);
        }
        emitter.onComplete();
      }
    });
  }
}
