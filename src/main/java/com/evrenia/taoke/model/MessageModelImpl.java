/*
 * Loads messages as a cold Observable: a blocking GET with the common parameters, a maxId value
 * and the account's token header. If the meta is missing or its code is not 0, the list from
 * Emulator replaces the parsed one before its response part is emitted. A non-2xx status ends with
 * an error.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.Emulator;
import com.evrenia.taoke.model.bean.MessageListResponse;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MessageModelImpl implements IMessageModel{

    private static final String TAG = "MessageModelImpl";

    @Override
    public Observable<MessageListResponse.ResponseBean> getMessages(final int maxId) {
        return Observable.create(new ObservableOnSubscribe<MessageListResponse.ResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<MessageListResponse.ResponseBean> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                // maxId is joined with &, which relies on the URL returned here already having a
                // query string.
                String url = RequestUtils.appendCommonParams("https://api.itaodamai.com/common/list_tip_off.json");

                url += "&maxId=" + maxId;

                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken());

                Request request = builder.build();

                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "result::: " + result);

                    MessageListResponse messageListResponse = MessageListResponse.objectFromData(result);

                    // For example, meta code 1 or an unparsable body both switch to the emulated
                    // list; only code 0 keeps the server data.
                    if (messageListResponse == null || messageListResponse.getMeta() == null || messageListResponse.getMeta().getCode() != 0) {
                        // fall back to the locally emulated message list
                        messageListResponse = Emulator.getInstance().loadMessageList();
                    }

                    emitter.onNext(messageListResponse.getResponse());
                } else {
                    // A non-2xx status signals an error and does not use the emulator fallback.
                    emitter.onError(new Exception("Unexpected response code " + response.code()));
                }

                // After onError the emitter ignores this call, so either way the stream ends once.
                emitter.onComplete();
            }
        });
    }
}
