/*
 * Fetches a category list as a cold Observable by formatting the api key, parent id and grade into
 * a query string and running a blocking OkHttp GET on the subscribing thread. A successful
 * response is parsed with CategoryResponse and its data list is emitted. A non-2xx status emits
 * nothing and just completes.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.store.hjk.CategoryBean;
import com.evrenia.taoke.store.hjk.CategoryResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JdMallModelImpl implements IJdMallModel{
    private static final String TAG = "JdMallModelImpl";

    @Override
    public Observable<List<CategoryBean>> requestCategories(final String apikey, final int parentId, final int grade) {
        return Observable.create(new ObservableOnSubscribe<List<CategoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CategoryBean>> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                String url = String.format(Locale.getDefault(),
                                                    "https://api-gw.haojingke.com/index.php/v1/api/jd/getcategory?apikey=%s&parentId=%d&grade=%d", apikey, parentId, grade);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "url: " + url);
                        Log.d(TAG, "result::: " + result);
                        CategoryResponse categoryResponse = CategoryResponse.objectFromData(result);
                        emitter.onNext(categoryResponse.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext(null);
                    }
                }

                emitter.onComplete();
            }
        });
    }
}
