/*
 * Provides two Observables that do their work only when subscribed. The update check makes a
 * blocking GET and parses the body with UpdateResponse.objectFromData. The profile refresh hands
 * off to ApiRequest.requestUpdateProfile. Both call onComplete after their onNext.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FrameModelImpl implements FrameModel {
    private static final String TAG = "FrameModelImpl";

    @Override
    public Observable<UpdateResponse> checkUpdate(String packageName, int versionCode) {
        return Observable.create(new ObservableOnSubscribe<UpdateResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateResponse> e) throws IOException {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/app/package/checkversion.json");
                // The query sends a fixed package_name and a fixed version value; only
                // version_code comes from the caller.
                url += "&package_name=com.evrenia.taoke";
                url += "&version_code=" + versionCode;
                url += "&version=3.2";
                // subscribe declares IOException, so a failed execute() reaches the subscriber
                // through onError.
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    e.onNext(UpdateResponse.objectFromData(dataJson));
                } else {
                    e.onNext(null);
                }
                e.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoBean> requestUpdateProfile() {
        return Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> e) {
                // The request runs synchronously on the subscribing thread, and whatever
                // ApiRequest returns is emitted unchanged.
                UserInfoBean result = ApiRequest.requestUpdateProfile();
                e.onNext(result);
                e.onComplete();
            }
        });
    }
}
