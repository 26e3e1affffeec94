/*
 * Every method returns a cold Observable that does its work only when subscribed, emits one result
 * and completes. Four calls go straight to ApiRequest, and JD and PDD return the Observables of
 * their own models. The two Taobao super searches call their services with OkHttp directly and map
 * two different reply shapes into the one MaterialListResponse. Each service's paging value goes
 * into its tag, so callers read HDK and DTK pages the same way. On a failed status or an
 * unreadable reply, these two end with onError instead of emitting.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.dtk.DtkItemListResponse;
import com.evrenia.taoke.store.hdk.HdkMaterialResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.SignMD5Util;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Search over every goods source. The JD and PDD searches are the ones their own search screens
 * make; Taobao has three: the backend's goods list, the HDK super search and the DTK super search.
 * Each call blocks inside subscribe, so it must be subscribed off the main thread.
 */
public class SearchModelImpl implements SearchModel {
    private static final String TAG = "SearchModelImpl";

    /**
     * Created once with this model and reused for every JD search it forwards.
     */
    private final JdSearchModelImpl mJdSearchModel = new JdSearchModelImpl();
    /**
     * Created once with this model and reused for every PDD search it forwards.
     */
    private final PddSearchModelImpl mPddSearchModel = new PddSearchModelImpl();

    /**
     * The backend's Taobao goods list, narrowed by the filter's keyword.
     */
    @Override
    public Observable<MaterialListResponse> requestSearch(final HdkRequestFilter hdkRequestFilter) {
        return Observable.create(new ObservableOnSubscribe<MaterialListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialListResponse> emitter) {
                // Whatever ApiRequest builds from the filter is emitted as is; this branch does no
                // status check or mapping of its own.
                emitter.onNext(ApiRequest.requestMaterialListFromHdk(hdkRequestFilter));
                emitter.onComplete();
            }
        });
    }

    /**
     * HDK super search. The params go in the path, as for the other haodanku calls; the filter has
     * already encoded the keyword for that.
     */
    @Override
    public Observable<MaterialListResponse> requestSuperSearch(final HdkRequestFilter hdkRequestFilter) {
        return Observable.create(new ObservableOnSubscribe<MaterialListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialListResponse> emitter) throws Exception {
                // A new client is built on every subscription, so searches do not share a
                // connection pool.
                OkHttpClient client = new OkHttpClient();
                String url = RequestUtils.appendRestParams("http://v2.api.haodanku.com/supersearch", hdkRequestFilter.getQueryParams());
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // execute blocks until the reply arrives. An IOException thrown here leaves
                // subscribe, and Observable.create delivers it to the subscriber as onError.
                Response response = client.newCall(request).execute();
                MaterialListResponse materialListResponse = null;
                if (response.isSuccessful()) {
                    // The whole body is read into one string; an OkHttp body can be read only
                    // once, so it is kept for the log and the parser.
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + result);
                    HdkMaterialResponse hdkResponse = HdkMaterialResponse.objectFromData(result);
                    // A reply the parser cannot turn into an object leaves materialListResponse
                    // null, which the check below treats as failure.
                    if (hdkResponse != null) {
                        // HDK's code, msg, total and data are copied into the shared response
                        // type, so callers handle this result like the DTK one.
                        materialListResponse = new MaterialListResponse();
                        materialListResponse.setCode(hdkResponse.getCode());
                        materialListResponse.setMsg(hdkResponse.getMsg());
                        // min_id is the cursor of the next page.
                        materialListResponse.setTag(String.valueOf(hdkResponse.getMin_id()));
                        materialListResponse.setTotal(hdkResponse.getTotal());
                        materialListResponse.setList(hdkResponse.getData());
                    }
                }
                // A failed status or an unreadable body ends the stream with an error.
                if (materialListResponse == null) {
                    // The status goes into the message even when the reply was 2xx and only
                    // parsing failed. For example, a 200 with an unreadable body gives "super
                    // search failed: 200".
                    emitter.onError(new Exception("super search failed: " + response.code()));
                    return;
                }
                emitter.onNext(materialListResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<HjkItemListResponse.DataBean> requestSearchJd(HjkRequestFilter hjkRequestFilter) {
        // Returns the JD model's Observable itself, so its threading and errors are that model's.
        return mJdSearchModel.requestSearch(hjkRequestFilter);
    }

    @Override
    public Observable<DouyinItemListResponse> requestSearchDouyin(final CommonRequestFilter commonRequestFilter) {
        return Observable.create(new ObservableOnSubscribe<DouyinItemListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DouyinItemListResponse> emitter) {
                // The Douyin list from ApiRequest is emitted unchanged; no status check is made
                // here.
                emitter.onNext(ApiRequest.requestDouyinItemList(commonRequestFilter));
                emitter.onComplete();
            }
        });
    }

    /**
     * DTK super search. The caller passes (source type, page, page size, keywords, sort, coupon
     * only); the interface names the two strings cid and searchKey, but they carry the keywords
     * and the sort field. type 0 searches both DTK's own goods and the union's. The sign is made
     * over the plain values, and the values are encoded only for the url.
     */
    @Override
    public Observable<MaterialListResponse> requestSearchFromDtk(final int sourceId, final int page, final int pageSize,
                                                                 final String keyWords, final String sort, final boolean hasCoupon) {
        return Observable.create(new ObservableOnSubscribe<MaterialListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialListResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // A TreeMap iterates in key order: appKey, hasCoupon, keyWords, pageId, pageSize,
                // sort, type, version. The encoding loop below therefore walks the params in that
                // order.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("appKey", "YOUR_DTK_APP_KEY");
                params.put("version", "v1.3.0");
                params.put("type", String.valueOf(sourceId));
                params.put("pageId", String.valueOf(page));
                params.put("pageSize", String.valueOf(pageSize));
                // A null keyword becomes an empty string, so URLEncoder.encode below never
                // receives null.
                params.put("keyWords", keyWords == null ? "" : keyWords);
                // When StringUtils does not accept sort as non-empty, the key is left out of both
                // the signed params and the url.
                if (StringUtils.isNotEmpty(sort)) {
                    params.put("sort", sort);
                }
                // The boolean travels as a digit; hasCoupon true gives hasCoupon=1.
                params.put("hasCoupon", hasCoupon ? "1" : "0");
                // Every param must already be in the map at this point. A key added after this
                // line would reach the url without being covered by the sign.
                String sign = SignMD5Util.getSignStr(params, "YOUR_DTK_APP_SECRET");

                // A second map is used so that params keeps the plain values. URLEncoder applies
                // form encoding in UTF-8, so keyWords "phone case" becomes "phone+case".
                TreeMap<String, String> query = new TreeMap<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                // The sign is added only after the loop, so it is neither encoded nor part of its
                // own input.
                query.put("sign", sign);
                String url = RequestUtils.appendParams("https://openapi.dataoke.com/api/goods/list-super-goods", query);

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = client.newCall(request).execute();
                MaterialListResponse materialListResponse = null;
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + result);
                    DtkItemListResponse itemListResponse = DtkItemListResponse.objectFromData(result);
                    // A reply without data or without a list counts as failure. An empty list that
                    // is present still succeeds, as an empty page.
                    if (itemListResponse != null && itemListResponse.getData() != null
                            && itemListResponse.getData().getList() != null) {
                        materialListResponse = new MaterialListResponse();
                        materialListResponse.setCode(itemListResponse.getCode());
                        materialListResponse.setMsg(itemListResponse.getMsg());
                        // DTK's pageId fills the tag, the same slot the HDK search fills with
                        // min_id.
                        materialListResponse.setTag(itemListResponse.getData().getPageId());
                        // totalNum is turned into text for the total field.
                        materialListResponse.setTotal(String.valueOf(itemListResponse.getData().getTotalNum()));
                        // The DTK items are converted before going into the same list setter the
                        // HDK branch fills directly.
                        materialListResponse.setList(itemListResponse.getData().getConvertedList(null, false));
                    }
                }
                if (materialListResponse == null) {
                    emitter.onError(new Exception("dtk search failed: " + response.code()));
                    return;
                }
                emitter.onNext(materialListResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<PddItemListResponse.DataBean> requestSearchPdd(HjkRequestFilter hjkRequestFilter) {
        // Returns the PDD model's Observable itself; the filter is passed on untouched.
        return mPddSearchModel.requestSearch(hjkRequestFilter);
    }

    @Override
    public Observable<List<HotWordsBean>> requestHotWords() {
        return Observable.create(new ObservableOnSubscribe<List<HotWordsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotWordsBean>> emitter) {
                // The hot-word list is emitted as ApiRequest returns it.
                emitter.onNext(ApiRequest.requestHotWords());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<VipShopSearchResponse> requestSearchVipShop(final String keyword, final int page, final int pageSize, final String orderby) {
        return Observable.create(new ObservableOnSubscribe<VipShopSearchResponse>() {
            @Override
            public void subscribe(ObservableEmitter<VipShopSearchResponse> emitter) {
                // keyword, page, pageSize and orderby go to ApiRequest unchanged and in the same
                // order.
                emitter.onNext(ApiRequest.requestSearchVipShop(keyword, page, pageSize, orderby));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<SearchLinkWord> requestSearchLinkWords(final String words) {
        return Observable.create(new ObservableOnSubscribe<SearchLinkWord>() {
            @Override
            public void subscribe(ObservableEmitter<SearchLinkWord> emitter) {
                // The typed words are passed on unchanged, and the reply is emitted as is.
                emitter.onNext(ApiRequest.requestSearchLinkWords(words));
                emitter.onComplete();
            }
        });
    }
}
