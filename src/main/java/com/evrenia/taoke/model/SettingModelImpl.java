package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the backend whether a newer package than the installed one exists. The request blocks, so
 * it must be subscribed off the main thread.
 */
public class SettingModelImpl implements ISettingModel {
    private static final String TAG = "SettingModelImpl";

    /**
     * The installed version code and name are sent with the API version 3.2 the other requests
     * carry. A non-2xx status ends in an error, which the presenter hands on as a null result.
     */
    @Override
    public Observable<UpdateResponse> checkUpdate(final String versionName, final int version) {
        return Observable.create(new ObservableOnSubscribe<UpdateResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateResponse> e) throws IOException {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/app/package/checkversion.json");
                url += "&package_name=" + BaseApplication.getContext().getPackageName();
                url += "&version_code=" + version;
                url += "&version=3.2";
                // The readable name travels beside the code; the code is what gets compared.
                if (versionName != null) {
                    url += "&version_name=" + URLEncoder.encode(versionName, "UTF-8");
                }
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    e.onNext(UpdateResponse.objectFromData(dataJson));
                } else {
                    e.onError(new Exception("update check failed: " + response.code()));
                    return;
                }
                e.onComplete();
            }
        });
    }
}
