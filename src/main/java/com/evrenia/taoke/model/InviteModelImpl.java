/*
 * Fetches an invite share URL for a user with one blocking HTTP GET that runs when the Observable
 * is subscribed, then parses the JSON body into InviteUrlResponse. The request runs on whichever
 * thread subscribes, so on Android it has to be subscribed off the main thread.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.model.bean.InviteUrlResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InviteModelImpl implements InviteModel {

    private static final String TAG = "InviteModelImpl";

    @Override
    public Observable<InviteUrlResponse> requestInviteCode(String uid) {
        // Nothing runs until subscription, and each subscription builds a fresh client and
        // request, so subscribing twice sends two requests.
        return Observable.create(new ObservableOnSubscribe<InviteUrlResponse>() {
            @Override
            public void subscribe(

                    ObservableEmitter<InviteUrlResponse> emitter) throws Exception {
                // The uid parameter is concatenated into the query string as it is, without any
                // encoding.
                OkHttpClient client=new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://api.shop-backend.example/user/get_share_url.json?uid=" + uid)
                        .build();
                // execute blocks until the reply arrives; an IO failure thrown here leaves
                // subscribe, because subscribe declares throws Exception, and Observable.create
                // routes it to subscribers as onError.
                Response response=client.newCall(request).execute();
                // On a non-2xx status nothing is emitted and the stream just completes.
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        Log.i(TAG, "invite url is: " +json);
                        // objectFromData turns the raw body into the response bean, and that bean
                        // is what subscribers receive.
                        emitter.onNext(InviteUrlResponse.objectFromData(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext(null);
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
