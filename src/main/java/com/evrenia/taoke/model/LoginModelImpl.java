/*
 * Implements the login flows with the WeChat SDK, OkHttp and ApiRequest. requestLogin(IWXAPI) only
 * sends an authorization request through the SDK and returns at once. The other methods return
 * cold Observables that do their work on the subscribing thread when subscribed and emit one
 * result before completing. Three of them build and run blocking GET requests themselves: two call
 * WeChat's user info and token check endpoints, and one sends a code plus the common parameters.
 * The rest delegate to ApiRequest.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.model.bean.WechatAuthBean;
import com.evrenia.taoke.model.bean.WechatErrorBean;
import com.evrenia.taoke.model.bean.WechatUserInfo;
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

public class LoginModelImpl implements LoginModel {
    private static final String TAG = "LoginModelImpl";
    /**
     * sendReq only dispatches the request and returns without a result. The snsapi_userinfo scope
     * asks for profile access, and state is set to the literal login.
     */
    @Override
    public void requestLogin(IWXAPI iwxapi) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        iwxapi.sendReq(req);
    }

    /**
     * Both the access token and the openid come from the WechatAuthBean and are formatted into the
     * query as given.
     */
    @Override
    public Observable<WechatUserInfo> requestWechatUserInfo(final WechatAuthBean bean) {
        return Observable.create(new ObservableOnSubscribe<WechatUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WechatUserInfo> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", bean.getAccess_token(), bean.getOpenid());
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                // A non-2xx status emits nothing, so subscribers see only completion.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "user-info::: " + result);
                    WechatUserInfo wechatUserInfo = WechatUserInfo.objectFromData(result);
                    // Both branches hand the parse result to onNext. In RxJava 2's create emitter
                    // a null result becomes a NullPointerException error, and the following
                    // onComplete is ignored.
                    if (wechatUserInfo == null) {
                        emitter.onNext(null);
                    } else {
                        emitter.onNext(wechatUserInfo);
                    }
                }

                emitter.onComplete();
            }
        });
    }

    /**
     * Emits whatever WechatErrorBean.objectFromData makes of the body; on a non-2xx status it
     * completes with no item.
     */
    @Override
    public Observable<WechatErrorBean> checkWechatToken(final WechatAuthBean bean) {
        return Observable.create(new ObservableOnSubscribe<WechatErrorBean>() {
            @Override
            public void subscribe(ObservableEmitter<WechatErrorBean> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                String url = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", bean.getAccess_token(), bean.getOpenid());
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "result::: " + result);
                    WechatErrorBean wechatErrorBean = WechatErrorBean.objectFromData(result);
                    emitter.onNext(wechatErrorBean);
                }

                emitter.onComplete();
            }
        });
    }

    /**
     * HttpUrl.Builder percent-encodes each value added with addQueryParameter, so the code and the
     * common parameters go into the query encoded.
     */
    @Override
    public Observable<UserInfoBean> requestOauth(final String code) {
        return Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) throws IOException {
                OkHttpClient okHttpClient = new OkHttpClient();

                Request.Builder builder = new Request.Builder();

                HttpUrl httpUrl = HttpUrl.parse("https://api.itaodamai.com/oauth/oauth_wechat.json");
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();

                urlBuilder.addQueryParameter("weixin_code", code);
                urlBuilder.addQueryParameter("weixin_platform", "android");

                // The common parameters are added after the two weixin ones; HashMap key order is
                // unspecified, so their order in the query can vary.
                HashMap<String, String> commonParams = RequestUtils.getCommonParams();
                Set<String> keys = commonParams.keySet();
                for (String key : keys) {
                    urlBuilder.addQueryParameter(key, commonParams.get(key));
                    Log.d(TAG, "param: " + key + " = " + commonParams.get(key));
                }

                builder.url(urlBuilder.build());
                Request request = builder.build();

                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "user-info::: " + result);

                    // Only the response field of the parsed wrapper is emitted; a null wrapper
                    // leads to onNext(null), which RxJava 2 reports as a NullPointerException
                    // error.
                    UserInfoResponse wechatUserInfo = UserInfoResponse.objectFromData(result);
                    if (wechatUserInfo == null) {
                        emitter.onNext(null);
                    } else {
                        emitter.onNext(wechatUserInfo.getResponse());
                    }
                }

                emitter.onComplete();
            }
        });
    }

    /**
     * Password login goes through ApiRequest.requestLogin with LoginType.PASSWORD;
     * requestLoginWithSms uses the same call with LoginType.SMS_TOKEN.
     */
    @Override
    public Observable<UserInfoResponse> requestLogin(final String username, final String password) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter) throws Exception {
                emitter.onNext(ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, username, password));
                emitter.onComplete();
            }
        });
    }

    /**
     * Named requestUserInfo, but it emits what ApiRequest.requestUpdateProfile returns.
     */
    @Override
    public Observable<UserInfoBean> requestUserInfo() {
        return Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) {
                emitter.onNext(ApiRequest.requestUpdateProfile());
                emitter.onComplete();
            }
        });
    }

    /**
     * The SMS type is fixed to ApiRequest.SmsType.SMS_LOGIN; the caller supplies only the phone
     * number.
     */
    @Override
    public Observable<CommonResponse> sendSms(final String phone) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                emitter.onNext(ApiRequest.requestSendSms(phone, ApiRequest.SmsType.SMS_LOGIN));
                emitter.onComplete();
            }
        });
    }

    /**
     * The token takes the position that requestLogin gives the password in requestLogin above, and
     * LoginType.SMS_TOKEN sets the type.
     */
    @Override
    public Observable<UserInfoResponse> requestLoginWithSms(final String username, final String token) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter) throws Exception {
                emitter.onNext(ApiRequest.requestLogin(ApiRequest.LoginType.SMS_TOKEN, username, token));
                emitter.onComplete();
            }
        });
    }


}
