/*
 * Sends payout-account changes and the related SMS request to the backend, each wrapped in a cold
 * Observable that does its blocking work on subscribe. The two-argument requestUpdateInfo and
 * requestUpdateWeixinInfo post different fields to the same basic-info endpoint. The
 * three-argument overload adds a phone_code, fixed client fields and a set of device fields, and
 * posts them to the withdraw-account endpoint. sendSms requests an SMS of type
 * MODIFY_WITHDRAW_ACCOUNT through ApiRequest.
 */
package com.evrenia.taoke.model;

import android.os.Build;
import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.utils.OsUtils;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PaySettingModelImpl implements IPaySettingModel {

    private static final String TAG = "PaySettingModelImpl";

    @Override
    public Observable<CommonResponse> requestUpdateInfo(final String alipayName, final String alipayAccount) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // 0、构造请求参数
                FormBody.Builder paramsBody = new FormBody.Builder();
                // OkHttp's FormBody.Builder.add rejects null values, so a null account name or
                // number throws inside subscribe. That exception reaches the subscriber as
                // onError.
                paramsBody.add("alipay_name", alipayName);
                paramsBody.add("alipay_account", alipayAccount);

                FormBody body = paramsBody.build();

                // 1、构造request
                Request.Builder builder = new Request.Builder()
                        .url("https://api.backend.example/user/update_basic_info.json")
                        .post(body);

                // The access-token header is attached only when CRAccount holds user info;
                // otherwise the post goes out without it.
                if (CRAccount.getInstance().getUserInfo() != null) {
                    builder.addHeader("access-token", CRAccount.getInstance().getToken());
                }

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json::: " + json);
                    // Success is judged by HTTP status alone; whatever CommonResponse the body
                    // parses into is emitted, and any result code inside it is left for the
                    // subscriber to check.
                    CommonResponse userInfoBean = CommonResponse.objectFromData(json);
                    emitter.onNext(userInfoBean);
                } else {
                    emitter.onError(new IOException("Unexpected HTTP status " + response.code()));
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> requestUpdateWeixinInfo(final String weixin) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // 0、构造请求参数
                FormBody.Builder paramsBody = new FormBody.Builder();
                // Only the weixin field is posted, to the same endpoint as the two-argument
                // requestUpdateInfo, so each call changes a different field set.
                paramsBody.add("weixin", weixin);

                FormBody body = paramsBody.build();

                // 1、构造request
                Request.Builder builder = new Request.Builder()
                        .url("https://api.backend.example/user/update_basic_info.json")
                        .post(body);

                if (CRAccount.getInstance().getUserInfo() != null) {
                    builder.addHeader("access-token", CRAccount.getInstance().getToken());
                }

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json: " + json);
                    CommonResponse userInfoBean = CommonResponse.objectFromData(json);
                    emitter.onNext(userInfoBean);
                } else {
                    emitter.onError(new IOException("Unexpected HTTP status " + response.code()));
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> sendSms(final String mobile) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // The SMS request runs synchronously inside subscribe. A null result would make
                // RxJava 2 signal a NullPointerException instead of an item.
                CommonResponse responseBean = ApiRequest.requestSendSms(mobile,
                        ApiRequest.SmsType.MODIFY_WITHDRAW_ACCOUNT);
                emitter.onNext(responseBean);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> requestUpdateInfo(final String alipayName, final String alipayAccount, final String code) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // 0、构造请求参数
                FormBody.Builder paramsBody = new FormBody.Builder();
                paramsBody.add("alipay_name", alipayName);
                paramsBody.add("alipay_account", alipayAccount);
                // The verification code travels as phone_code next to the two account fields.
                paramsBody.add("phone_code", code);
                // client_id and version are fixed strings. The device fields that follow are read
                // at subscribe time, so the network and carrier values reflect that moment.
                paramsBody.add("client_id", "1000");
                paramsBody.add("version", "3.2");
                paramsBody.add("imei", OsUtils.getDeviceID());
                paramsBody.add("os_version", OsUtils.getOsVersion());
                paramsBody.add("android_id", OsUtils.getAndroidId());
                paramsBody.add("lang", OsUtils.getLanguage());
                // Build.MODEL and Build.DEVICE come directly from the Android build properties.
                paramsBody.add("model", Build.MODEL);
                paramsBody.add("device", Build.DEVICE);
                paramsBody.add("network", OsUtils.getNetwork());
                paramsBody.add("carrier", OsUtils.getCarrier());

                FormBody body = paramsBody.build();

                // 1、构造request
                Request.Builder builder = new Request.Builder()
                        .url("https://api.backend.example/user/modify_withdraw_account.json")
                        .post(body);

                if (CRAccount.getInstance().getUserInfo() != null) {
                    builder.addHeader("access-token", CRAccount.getInstance().getToken());
                }

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    // Unlike the other updates, this one parses the body without logging it first.
                    CommonResponse userInfoBean = CommonResponse.objectFromData(json);
                    emitter.onNext(userInfoBean);
                } else {
                    emitter.onError(new IOException("Unexpected HTTP status " + response.code()));
                }
                emitter.onComplete();
            }
        });
    }
}
