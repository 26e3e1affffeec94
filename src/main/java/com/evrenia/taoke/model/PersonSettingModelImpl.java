/*
 * Implements the personal-settings requests as cold Observables that run a blocking call when
 * subscribed. The avatar update and the upload token are POSTed with OkHttp, carrying the current
 * account's access-token from CRAccount. WeChat binding goes through ApiRequest. Each successful
 * call emits one parsed response. A non-2xx status becomes an IOException naming the code.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import java.io.IOException;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UploadTokenResponse;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.utils.JSONUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PersonSettingModelImpl implements PersonSettingModel {
    private static final String TAG = "PersonSettingModelImpl";
    @Override
    public Observable<CommonResponse> requestUpdateAvator(final String avatarUrl) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws Exception {
                // A fresh client per subscription keeps no connection pool between calls. The
                // request runs synchronously on the subscribing thread.
                OkHttpClient client = new OkHttpClient();

                FormBody.Builder builder = new FormBody.Builder();
                // The new avatar is sent as a single form field, so it must already be an uploaded
                // URL and not a local file.
                builder.add("avatar", avatarUrl);

                FormBody body = builder.build();
                Request request = new Request.Builder()
                        .url("https://api.mall.example/user/update_basic_info.json")
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json::: " + json);
                    CommonResponse response1 = CommonResponse.objectFromData(json);
                    emitter.onNext(response1);
                } else {
                    // For example, a 401 reaches the observer as IOException("HTTP 401"). The
                    // later onComplete is ignored because the emitter already terminated.
                    emitter.onError(new IOException("HTTP " + response.code()));
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UploadTokenResponse> requestQiniuToken() {
        return Observable.create(new ObservableOnSubscribe<UploadTokenResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UploadTokenResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // No fields are added, but an empty form body is still built so that the request
                // goes out as a POST.
                FormBody.Builder builder = new FormBody.Builder();

                FormBody body = builder.build();
                Request request = new Request.Builder()
                        .url("https://api.mall.example/common/get_upload_token.json")
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json::: " + json);
                    // This response is parsed through JSONUtils.parseJson into the typed class,
                    // while the avatar update uses CommonResponse.objectFromData.
                    UploadTokenResponse response1 = JSONUtils.parseJson(json, UploadTokenResponse.class);
                    emitter.onNext(response1);
                } else {
                    emitter.onError(new IOException("HTTP " + response.code()));
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> bindWeChat(final String code) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // The authorization code is passed straight to ApiRequest. Its result, as
                // returned, is the single emission.
                CommonResponse response = ApiRequest.requestBindWeChat(code);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

}
