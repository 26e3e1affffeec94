/*
 * Loads one page of the user's notifications with a blocking GET that carries the account token,
 * and emits the JSON decoded into UserMessageListResponse. The URL starts from the common
 * parameters added by RequestUtils.appendCommonParams and then gets the paging parameters. The
 * token is read from the CRAccount singleton when the Observable is subscribed, not when it is
 * created, so it follows the login state at that moment.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.store.utils.JSONUtils;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserMessageModelImpl implements IUserMessageModel {

    private static final String TAG = "UserMessageModelImpl";

    @Override
    public Observable<UserMessageListResponse> requestMessage(int lastMessageId, int page, int count) {

        return Observable.create(new ObservableOnSubscribe<UserMessageListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserMessageListResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                String url = "https://api.shop-api.example/notification/get_list.json";
                url = RequestUtils.appendCommonParams(url);
                // A lastMessageId of -1 means no cursor, and last_id is left out. For example,
                // lastMessageId 57, page 2 and count 20 append "&last_id=57&page=2&count=20",
                // while -1 appends only "&page=2&count=20".
                if (lastMessageId != -1) {
                    url = url + "&last_id=" + lastMessageId;
                }
                url = url + "&page=" + page;
                url = url + "&count=" + count;
                Request request = new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build();
                // This call blocks the subscribing thread. Network exceptions go to onError
                // because subscribe declares throws Exception.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + json);
                    // The body is decoded into UserMessageListResponse through JSONUtils, not into
                    // the UserMessageResponse class in this package.
                    UserMessageListResponse userMessageResponse = JSONUtils.jsonToBean(json, UserMessageListResponse.class);
                    emitter.onNext(userMessageResponse);
                } else {
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }
        });
    }
}
