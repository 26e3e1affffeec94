/*
 * Loads the school section's home configuration and its paged article lists with blocking OkHttp
 * GETs inside cold Observables. Each body is parsed with a new Gson instance into the matching
 * response type. Both methods share one pattern: a non-2xx status emits nothing and completes,
 * while a read or parse failure is caught, logged and followed by onNext(null) and completion.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SchoolModelImpl implements ISchoolModel {
    private static final String TAG = "SchoolModelImpl";

    @Override
    public Observable<SchoolHomeResponse> requestHomeData(final String name) {
        return Observable.create(new ObservableOnSubscribe<SchoolHomeResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SchoolHomeResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                // The name is added to the query string as it is, with no encoding, and no
                // access-token header is sent.
                String url = "https://api.mall.example/college/get_config.json?name=" + name;
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                // Only a successful status reaches parsing. Other statuses fall through to
                // onComplete with no item.
                if (response.isSuccessful()) {
                    // Reading or parsing errors are caught here and not thrown out of subscribe,
                    // so they never reach the observer as the original exception.
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "result::: " + result);
                        SchoolHomeResponse remarkOkResponse = new Gson().fromJson(result, SchoolHomeResponse.class);
                        emitter.onNext(remarkOkResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext(null);
                    }
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<SchoolListResponse> requestListData(final String category, final String page, final String count) {
        return Observable.create(new ObservableOnSubscribe<SchoolListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SchoolListResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                // All three paging values are strings added straight into the query, for example
                // category=a, page=1, count=20 giving "...?category=a&page=1&count=20".
                String url = "https://api.mall.example/college/get_list.json?category=" + category + "&page=" + page + "&count=" + count;
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "result::: " + result);
                        SchoolListResponse remarkOkResponse = new Gson().fromJson(result, SchoolListResponse.class);
                        emitter.onNext(remarkOkResponse);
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
