/*
 * Sends the new screen name as a form-encoded POST carrying the current account token, and emits
 * the server's reply parsed into CommonResponse. The request blocks inside subscribe and is sent
 * again on each subscription. An IOException from execute reaches the subscriber through onError.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserNameSettingModelImpl implements UserNameSettingModel {

    private static final String TAG = "UserNameModelImpl";

    @Override
    public Observable<CommonResponse> requestUpdateName(final String screen_name) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                String url = "https://api.shop-api.example/user/update_basic_info.json";
                FormBody.Builder builder = new FormBody.Builder();
                // The server reads the value from the screen_name form field, and FormBody
                // percent-encodes it when the body is written.
                builder.add("screen_name", screen_name);
                FormBody requestBody = builder.build();
                // The token is taken from the CRAccount singleton when the Observable is
                // subscribed and sent in the access-token header.
                Request.Builder builder1 = new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken());
                Request request = builder1.post(requestBody).build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json::: " + json);
                    // Parsing goes through CommonResponse.objectFromData, so the shape of the
                    // reply is set by that class.
                    CommonResponse commonResponse = CommonResponse.objectFromData(json);
                    emitter.onNext(commonResponse);
                } else {
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }
        });
    }
}
