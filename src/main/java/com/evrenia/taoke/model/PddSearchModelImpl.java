/*
 * Searches one goods source over HTTP and fetches hot words and link-word suggestions, each
 * exposed as a cold RxJava Observable whose work runs only when it is subscribed. The search
 * builds its URL from the filter, makes a blocking OkHttp call and emits the parsed data section.
 * The other two methods hand their work to ApiRequest. Each subscription emits at most one item
 * and then completes or fails.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PddSearchModelImpl implements IPddSearchModel {
    private static final String TAG = "PddSearchModelImpl";

    /**
     * Each subscription creates a new OkHttpClient and blocks its thread on execute(), so the
     * subscriber has to pick a background scheduler. An IOException thrown inside subscribe
     * reaches the observer as onError through Observable.create.
     */
    @Override
    public Observable<PddItemListResponse.DataBean> requestSearch(final HjkRequestFilter hjkRequestFilter) {
        return Observable.create(new ObservableOnSubscribe<PddItemListResponse.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<PddItemListResponse.DataBean> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                String url = "https://api.mall.example/hdk/pdd_goods_list.json";
                // The filter's query parameters go onto a fixed endpoint. This request has no
                // access-token header, unlike the account calls in the other model classes.
                url = RequestUtils.appendParams(url, hjkRequestFilter.getQueryParams());
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + result);
                    PddItemListResponse listResponse = PddItemListResponse.objectFromData(result);
                    // A body that parses but has no data section ends the stream with an error
                    // instead of emitting null. The early return skips onComplete.
                    if (listResponse.getData() == null) {
                        emitter.onError(new Exception("pdd search response has no data"));
                        return;
                    }
                    emitter.onNext(listResponse.getData());
                } else {
                    // A non-2xx status fails the stream with the code in the message. For example,
                    // 503 gives "pdd search request failed: 503".
                    emitter.onError(new Exception("pdd search request failed: " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<HotWordsBean>> requestHotWords() {
        return Observable.create(new ObservableOnSubscribe<List<HotWordsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotWordsBean>> emitter) {
                // Whatever ApiRequest returns, including an empty list, is emitted unchanged as
                // the single item.
                List<HotWordsBean> hotWordsBeans = ApiRequest.requestHotWords();
                emitter.onNext(hotWordsBeans);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<SearchLinkWord> requestSearchLinkWords(final String content) {
        return Observable.create(new ObservableOnSubscribe<SearchLinkWord>() {
            @Override
            public void subscribe(ObservableEmitter<SearchLinkWord> emitter) {
               // The typed content goes to ApiRequest as it is, and its parsed suggestion result
               // becomes the one emitted item.
               SearchLinkWord response =  ApiRequest.requestSearchLinkWords(content);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }
}
