/*
 * Wraps four account-related backend calls in cold RxJava Observables, so nothing runs until a
 * subscriber arrives and every subscription repeats the work. Three of the methods build a fresh
 * OkHttpClient and do a blocking request inside subscribe; requestRid hands the work to
 * ApiRequest. requestOAuthCallback reports only whether a GET to the given URL returned 2xx.
 * requestUpdateSession posts the Gson-serialized session with device fields, and requestCheckRid
 * waits one second and then queries the bind status. The token-bearing calls read the access token
 * from CRAccount, so the account state must be set before they are subscribed.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.ali.auth.third.core.model.Session;
import com.google.gson.Gson;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.utils.OsUtils;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OauthModelImpl implements OauthModel {

    private static final String TAG = "OauthModelImpl";

    @Override
    public Observable<Boolean> requestOAuthCallback(String url) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws IOException {
                OkHttpClient client = new OkHttpClient();

                Log.d(TAG, "url: " + url);

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // execute() blocks the subscribing thread, so subscription has to happen off the
                // Android main thread. An IOException thrown here is caught by RxJava's create
                // operator and delivered as onError.
                Response response = client.newCall(request).execute();

                // Only the status decides the result: a 2xx emits true and a non-2xx emits false
                // rather than an error. The body is read just for logging.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json::: " + json);
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoBean> requestRid() {
        return Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) {
                // The emitted value is whatever ApiRequest returns; a null there would make RxJava
                // 2 signal a NullPointerException instead of an item.
                UserInfoBean userInfoBean = ApiRequest.requestUpdateProfile();
                emitter.onNext(userInfoBean);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> requestUpdateSession(final Session session) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws IOException {
                // 更新session到服务器
                String url = "https://api.backend.example/user/recv_tbk_session.json";

                OkHttpClient client = new OkHttpClient();

                FormBody.Builder paramsBody = new FormBody.Builder();
                // 手机特征信息
                paramsBody.add("imei", OsUtils.getDeviceID());
                paramsBody.add("lang", OsUtils.getLanguage());
                paramsBody.add("version", "3.2");
                // The whole session object goes through Gson into one form field, so its field
                // names become the JSON keys the server receives.
                paramsBody.add("tbk_session", new Gson().toJson(session));

                FormBody body = paramsBody.build();

                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .post(body);

                // The token header is added only when CRAccount has cached user info; without it
                // the post is still sent, just with no access-token header.
                if (CRAccount.getInstance().getUserInfo() != null) {
                    builder.addHeader("access-token", CRAccount.getInstance().getToken());
                }

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i(TAG, "json::: " + json);
                    // The raw body string is emitted unparsed, leaving interpretation to the
                    // subscriber.
                    emitter.onNext(json);
                } else {
                    // A non-2xx status ends the stream with an error carrying the code, and the
                    // return keeps onComplete from following it.
                    emitter.onError(new Exception("session upload failed: " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> requestCheckRid(final String from) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws IOException {
                // 延迟1秒再请求
                try {
                    // The pause runs inside subscribe, so it also blocks the subscribing thread.
                    // An interrupt only cuts the wait short; the request still runs afterwards.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                OkHttpClient client = new OkHttpClient();

                TreeMap<String, String> params = new TreeMap<>();
                // The from pair is added only when from is non-empty, so a null or blank value
                // sends the check without it.
                if (StringUtils.isNotEmpty(from)) {
                    params.put("from", from);
                }

                String url = "https://api.backend.example/oauth/check_bind_tb_rid.json";
                // Common params are appended first, then the extra ones; the TreeMap iterates its
                // keys in sorted order.
                url = RequestUtils.appendCommonParams(url);
                url = RequestUtils.appendParams(url, params);

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .build();
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    Log.w(TAG, "url:" + url);
                    String json = response.body().string();
                    Log.w(TAG, "result:::" + json);
                    // The body is parsed and emitted whatever it contains. Only the HTTP status
                    // chooses between onNext and onError, so any result code inside the
                    // CommonResponse is left to the subscriber.
                    CommonResponse responseBean = CommonResponse.objectFromData(json);
                    emitter.onNext(responseBean);
                } else {
                    emitter.onError(new Exception("rid check failed: " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }
}
