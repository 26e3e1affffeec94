/*
 * Binds a phone number to a WeChat account in two steps. sendSms asks ApiRequest for a BIND_WECHAT
 * verification code. requestBind then sends that code, with the phone and union id, to an
 * activation endpoint and parses the reply into a UserInfoResponse. Both return cold Observables
 * that do their blocking network work in subscribe and complete after at most one item.
 */
package com.evrenia.taoke.model;

import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BindPhoneModelImpl implements IBindPhoneModel {
    private static final String TAG = "BindPhoneModelImpl";

    @Override
    public Observable<CommonResponse> sendSms(final String phone) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // The code is requested with the BIND_WECHAT type, and the result is emitted
                // unchanged.
                CommonResponse commonResponse = ApiRequest.requestSendSms(phone, ApiRequest.SmsType.BIND_WECHAT);
                emitter.onNext(commonResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoResponse> requestBind(final String weixin_union_id, final String phone, final String sms_code, final String invite_code) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter) throws IOException {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                // Every value travels as a URL query parameter on a GET request. HttpUrl.Builder
                // percent-encodes them, so a value containing a space or plus sign is sent
                // encoded.
                HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.taoke.example/oauth_xcx/activate_user.json").newBuilder();
                urlBuilder.addQueryParameter("phone", phone);
                urlBuilder.addQueryParameter("phone_code", sms_code);
                // invite_code is optional: null or "" leaves the parameter out entirely.
                if (!TextUtils.isEmpty(invite_code)) {
                    urlBuilder.addQueryParameter("invite_code", invite_code);
                }
                urlBuilder.addQueryParameter("weixin_union_id", weixin_union_id);
                // client_id is a fixed value, not one taken from the caller.
                urlBuilder.addQueryParameter("client_id", "1000");
                // The common parameters from RequestUtils are appended after the fixed ones as
                // query parameters, not as HTTP headers, and each one is logged.
                HashMap<String, String> hash_headers = RequestUtils.getCommonParams();
                Set<String> keys = hash_headers.keySet();
                for (String key : keys) {
                    urlBuilder.addQueryParameter(key, hash_headers.get(key));
                    Log.d(TAG, "param: " + key + " = " + hash_headers.get(key));
                }
                builder.url(urlBuilder.build());
                Response response = okHttpClient.newCall(builder.build()).execute();
                // A non-2xx status emits nothing and the stream just completes. An IOException
                // from execute is thrown out of subscribe and reaches the subscriber as onError.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.d(TAG, "user-info::: " + json);
                    UserInfoResponse userInfoResponse = UserInfoResponse.objectFromData(json);
                    emitter.onNext(userInfoResponse);
                }
                emitter.onComplete();
            }
        });
    }
}
