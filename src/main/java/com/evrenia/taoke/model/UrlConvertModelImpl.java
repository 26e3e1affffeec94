/*
 * Runs blocking OkHttp GET requests inside cold Observables, each of which emits at most one
 * String and then completes. requestConvert puts the origin text into the caller's format-string
 * server template and emits the raw response body. requestConvertExt URL-encodes the origin into a
 * fixed query URL and emits only the "shorturl" field of the JSON reply. A new OkHttpClient is
 * built on every subscription, so the two methods share no state.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConvertModelImpl implements IUrlConvertModel {
    private static final String TAG = "UrlConvertModelImpl";

    @Override
    public Observable<String> requestConvert(final String origin, final String server) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws IOException {
                OkHttpClient client = new OkHttpClient();

                String url = String.format(server, origin);
                // Only '&' is escaped, to %26. So "x?a=1&b=2" reaches the server as a single
                // parameter value "x?a=1%26b=2" instead of being split at '&'. Every other
                // reserved character is left as it is.
                if (origin != null && origin.contains("&")) {//含有&字符应该进行编码，防止参数传递丢失。
                    url = String.format(server, origin.replace("&", "%26"));
                }

                Request request = new Request.Builder().url(url).build();
                // execute blocks until the reply arrives. An IOException it throws leaves
                // subscribe and reaches the subscriber through onError.
                Response response = client.newCall(request).execute();
                // A non-2xx status skips onNext entirely, so subscribers can receive onComplete
                // with no value at all.
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();

                        Log.d(TAG, "result::: " + result);


                        emitter.onNext(result);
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
    public Observable<String> requestConvertExt(final String origin) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws IOException {
                OkHttpClient client = new OkHttpClient();

                // Unlike requestConvert, the whole origin is URL-encoded as UTF-8. For example, "a
                // b&c" is sent as "a+b%26c".
                String url = String.format("https://api.zhetaoke.com:10001/api/open_shorturl_sina_get.ashx?" +
                        "appkey=YOUR_APP_KEY&sid=YOUR_SID&content=%s", URLEncoder.encode(origin, "UTF-8"));


                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();

                        // A body that is not valid JSON is only logged and leaves jsonObject null.
                        // A valid object without a "shorturl" key makes optString return an empty
                        // string.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            Log.e(TAG, "convert exception ::: " + e.getMessage());
                        }
                        Log.d(TAG, "result::: " + result);

                        emitter.onNext(jsonObject == null ? null : jsonObject.optString("shorturl"));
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
