/*
 * Supplies item detail data in four ways, each wrapped in an Observable that does its work on the
 * subscribing thread when subscribed. requestH5ItemInfo calls a detail endpoint itself with
 * OkHttp, pulls the item and seller objects out of the JSON, and falls back to a description-page
 * bean when no item object comes back. The other three methods forward their arguments to static
 * ApiRequest calls, emit whatever those return and then complete.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.model.bean.H5ItemDetailBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ItemDetailModelImpl implements ItemDetailModel {
    private static final String TAG = "ItemDetailModelImpl";

    @Override
    public Observable<H5ItemDetailBean> requestH5ItemInfo(long id) {
        // Performs a blocking GET on subscribe; an IO error thrown by execute reaches subscribers
        // as onError.
        return Observable.create(new ObservableOnSubscribe<H5ItemDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<H5ItemDetailBean> emitter) throws Exception {
                H5ItemDetailBean h5ItemDetailBean = null;

                OkHttpClient client = new OkHttpClient();
                // The numeric id fills %d, and each %% becomes a single percent sign, so the
                // URL-escaped characters in the template survive String.format.
                String url = String.format(Locale.getDefault(), "https://acs.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0/?data=%%7B\"itemNumId\"%%3A\"%d\"%%7D&qq-pf-to=pcqq.group", id);
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                // A non-2xx status emits nothing, and the stream completes empty.
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        Log.d(TAG, "url: " + url);
                        Log.d(TAG, "result::: " + json);
                        // optJSONObject returns null instead of throwing when a key is missing or
                        // is not an object, so each level is null-checked before the next lookup.
                        JSONObject dataJson = new JSONObject(json).optJSONObject("data");
                        JSONObject itemJson = dataJson == null ? null : dataJson.optJSONObject("item");
                        // The item object is serialized back to a string and parsed again into the
                        // bean.
                        h5ItemDetailBean = itemJson == null ? null : H5ItemDetailBean.objectFromData(itemJson.toString());
                        JSONObject sellerJson = dataJson == null ? null : dataJson.optJSONObject("seller");
                        if (h5ItemDetailBean != null) {
                            // Seller fields are copied onto the bean. For a present seller object,
                            // optString yields an empty string for a missing key, while a missing
                            // seller object leaves each of the three fields null.
                            h5ItemDetailBean.setShopIcon(sellerJson == null ? null : sellerJson.optString("shopIcon"));
                            h5ItemDetailBean.setAllItemCount(sellerJson == null ? null : sellerJson.optString("allItemCount"));
                            h5ItemDetailBean.setGoodRatePercentage(sellerJson == null ? null : sellerJson.optString("goodRatePercentage"));
                        } else {
                            // With no item object, a bean is built from a description page URL for
                            // the same id, so subscribers still receive a value instead of an
                            // empty stream; for id 42 the URL ends in id=42.
                            String url_h5 = String.format(Locale.getDefault(), "https://h5.m.taobao.com/app/detail/desc.html?type=0&relatedRec=false&_isH5Des=true#!id=%s", id);
                            h5ItemDetailBean = new H5ItemDetailBean(url_h5);
                        }
                        emitter.onNext(h5ItemDetailBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext(null);
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Forwards to ApiRequest.requestItemTaoWord with iid first and user_id in the third slot,
     * leaves the second, fourth and fifth arguments null and sets both boolean flags false.
     */
    @Override
    public Observable<HdkRatesResponse> requestItemRatesInfo(String iid, String user_id, String union_id, String promotion_type) {
        return Observable.create(new ObservableOnSubscribe<HdkRatesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HdkRatesResponse> emitter) {
                // This subscribe declares no checked exception, so the ApiRequest call cannot
                // declare one either; a runtime exception still reaches subscribers as onError.
                emitter.onNext(ApiRequest.requestItemTaoWord(iid, null, user_id, null, null, false, false, union_id, promotion_type));
                emitter.onComplete();
            }
        });
    }

    /**
     * Makes the same ApiRequest call as requestItemRatesInfo, but fills title and logo and sets
     * both flags true. The interface names the first two parameters nid and pid, but here they are
     * bound as iid and user_id and go into the first and third slots.
     */
    @Override
    public Observable<HdkRatesResponse> requestItemTaoWord(String iid, String user_id, String title, String logo, String union_id, String promotion_type) {
        return Observable.create(new ObservableOnSubscribe<HdkRatesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HdkRatesResponse> emitter) {
                emitter.onNext(ApiRequest.requestItemTaoWord(iid, null, user_id, title, logo, true, true, union_id, promotion_type));
                emitter.onComplete();
            }
        });
    }

    /**
     * The interface's third parameter, type, is bound here as union_id and passed straight through
     * to ApiRequest together with source and iid.
     */
    @Override
    public Observable<HdkItemBean> requestItemDetail(final int source, final String iid, final String union_id) {
        return Observable.create(new ObservableOnSubscribe<HdkItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<HdkItemBean> emitter) throws Exception {
                emitter.onNext(ApiRequest.requestTaobaoItemDetail(source, iid, union_id));
                emitter.onComplete();
            }
        });
    }
}
