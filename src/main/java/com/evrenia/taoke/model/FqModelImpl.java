/*
 * Loads the friend-circle author list through an Observable that makes one blocking GET with the
 * common parameters and the account's access-token header. A successful body is parsed and the
 * author list inside it is emitted, then onComplete is called.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FqModelImpl implements FqModel {
    private static final String TAG = "FqModelImpl";

    @Override
    public Observable<List<FriendCircleListAuthorResponse.ResponseBean>> requestAuthorList() {
        return Observable.create(new ObservableOnSubscribe<List<FriendCircleListAuthorResponse.ResponseBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FriendCircleListAuthorResponse.ResponseBean>> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/friend_circle/list_author.json");
                // The token is read at subscription time, and Observable.create routes any
                // IOException from execute() to onError.
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    // The body is parsed with the bean's own objectFromData rather than the
                    // JSONUtils helper the fan model uses.
                    FriendCircleListAuthorResponse friendCircleListAuthorResponse = FriendCircleListAuthorResponse.objectFromData(dataJson);
                    e.onNext(friendCircleListAuthorResponse.getResponse());
                } else {
                    e.onNext(null);
                }
                e.onComplete();
            }
        });
    }
}
