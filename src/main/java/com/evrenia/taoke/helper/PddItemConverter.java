/*
 * Turns a shared shop link into a LiteItemBean and hands it to the callback on the main thread. It
 * reads goods_id, goods_sign and zs_duo_id from the link's query when the host passes
 * HostUtils.isPddHost. For any value still missing, it makes a request to the link without
 * following redirects and reads the same parameter from its Location header. A found sign selects
 * the detail endpoint. An id alone selects a keyword search on the list endpoint, whose first
 * entry is used. All network work runs in convert's subscribe block on the io scheduler, so the
 * blocking calls never run on the main thread.
 */
package com.evrenia.taoke.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.hjk.PddDetailResponse;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.utils.HostUtils;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PddItemConverter implements LiteItemConverter {
    /**
     * Tag for the debug logs that print each request URL and raw response body.
     */
    private static final String TAG = PddItemConverter.class.getSimpleName();

    /**
     * Returns at once; the lookup runs when the Observable built at the end is subscribed on an io
     * thread. The result is observed on the main thread, and a null callback is tolerated in both
     * handlers.
     */
    public void convert(final String target, final OnConvertCallback callback) {

        ObservableOnSubscribe<LiteItemBean> subscribe = new ObservableOnSubscribe<LiteItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<LiteItemBean> e) {
                try {
                        // Each value falls back to its short-link parser on its own. A full link
                        // such as ...?goods_id=5&goods_sign=abc on a recognised host gives id "5"
                        // and sign "abc", but its missing zs_duo_id still triggers a request to
                        // that same URL.
                        String goodsId = parseIdFromFullUrl(target);
                        String goods_sign = parseSignFromFullUrl(target);
                        String zs_duo_id = parseZsduoidFromFullUrl(target);
                        if (StringUtils.isEmpty(goodsId)) {
                            goodsId = parseIdFromShortUrl(target);
                        }
                        if (StringUtils.isEmpty(goods_sign)) {
                            goods_sign = parseSignFromShortUrl(target);
                        }
                        if (StringUtils.isEmpty(zs_duo_id)) {
                            zs_duo_id = parseZsduoidFromShortUrl(target);
                        }
                        // The sign takes priority: whenever one was found, the detail lookup runs,
                        // even if an id was also found; the id-only path below runs only without a
                        // sign.
                        if (StringUtils.isNotEmpty(goods_sign)) {
                            OkHttpClient client = new OkHttpClient();
                            HjkRequestFilter filter = new HjkRequestFilter();
                            // Each parameter is set only when non-empty, so absent values are
                            // never given to the filter.
                            if (StringUtils.isNotEmpty(goodsId)) {
                                filter.setGoods_id(goodsId);
                            }
                            if (StringUtils.isNotEmpty(goods_sign)) {
                                filter.setGoods_sign(goods_sign);
                            }
                            if (StringUtils.isNotEmpty(zs_duo_id)) {
                                filter.setZs_duo_id(zs_duo_id);
                            }
                            // The current account uid, when non-empty, travels as
                            // custom_parameters on both endpoints.
                            if (StringUtils.isNotEmpty(CRAccount.getInstance().getUid())) {
                                filter.setCustom_parameters(CRAccount.getInstance().getUid());
                            }
                            String requestUrl = RequestUtils.appendParams("https://api.goods-service.example/hdk/pdd_goods_detail.json",
                                    filter.getQueryParams());
                            Request request = new Request.Builder()
                                    .url(requestUrl)
                                    .build();
                            // execute() blocks until the response arrives, which is acceptable
                            // here because this block runs on the io scheduler.
                            Response response = client.newCall(request).execute();
                            // A non-2xx status takes the same no-item path as an empty result.
                            if (response.isSuccessful()) {
                                String resp = response.body().string();
                                Log.d(TAG, "url: " + requestUrl);
                                Log.d(TAG, "result::: " + resp);
                                PddDetailResponse result = PddDetailResponse.objectFromData(resp);
                                PddDetailBean item = result.getData();
                                // Seeded with the parsed goodsId, which can be null on this path;
                                // the id is overwritten with the server's goods_id once the check
                                // below passes.
                                LiteItemBean liteItem = new LiteItemBean(goodsId, LiteItemBean.BeanType.PINDUODUO);
                                // A positive goods_id is the only test for a real hit; missing
                                // data or an id of 0 both count as no item.
                                if (item != null && item.getGoods_id() > 0) {
                                    liteItem.setId(String.valueOf(item.getGoods_id()));
                                    liteItem.setTitle(item.getGoods_short_name());
                                    // Title and shop name are both filled from goods_short_name.
                                    liteItem.setShopname(item.getGoods_short_name());
                                    liteItem.setPic(item.getPicurl());
                                    liteItem.setEndprice(item.getPrice_after());
                                    liteItem.setPrice(item.getPrice());
                                    liteItem.setCoupon(item.getDiscount());
                                    liteItem.setTkmoney(item.getCommission());
                                    liteItem.setTkmoneyend(item.getCommissionEnd());
                                    liteItem.setPdd_predict_promotion_rate(item.getPredict_promotion_rate());
                                    liteItem.setGoods_sign(item.getGoods_sign());
                                    liteItem.setZs_duo_id(item.getZs_duo_id());
                                    liteItem.setSubsidy_amount(item.getSubsidy_amount());
                                    e.onNext(liteItem);
                                }
                                else {
                                    e.onNext(null);
                                }
                            }
                            else {
                                e.onNext(null);
                            }
                        }
                        else if (StringUtils.isNotEmpty(goodsId)) {
                            OkHttpClient client = new OkHttpClient();
                            HjkRequestFilter filter = new HjkRequestFilter();
                            if (StringUtils.isNotEmpty(goodsId)) {
                                filter.setKeyword(goodsId);
                            }
                            if (StringUtils.isNotEmpty(CRAccount.getInstance().getUid())) {
                                filter.setCustom_parameters(CRAccount.getInstance().getUid());
                            }
                            String requestUrl = RequestUtils.appendParams("https://api.goods-service.example/hdk/pdd_goods_list.json",
                                    filter.getQueryParams());
                            Request request = new Request.Builder()
                                    .url(requestUrl)
                                    .build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                String resp = response.body().string();
                                Log.d(TAG, "url: " + requestUrl);
                                Log.d(TAG, "result::: " + resp);
                                PddItemListResponse result = PddItemListResponse.objectFromData(resp);
                                PddItemListResponse.DataBean data = result.getData();
                                // An empty list is treated the same as missing data.
                                if (data != null && data.getGoods_list().size() > 0) {
                                    PddItemBean item = data.getGoods_list().get(0);
                                    LiteItemBean liteItem = new LiteItemBean(goodsId, LiteItemBean.BeanType.PINDUODUO);
                                    if (item != null && item.getGoods_id() > 0) {
                                        liteItem.setId(String.valueOf(item.getGoods_id()));
                                        liteItem.setTitle(item.getGoods_short_name());
                                        liteItem.setShopname(item.getGoods_short_name());
                                        liteItem.setPic(item.getPicurl());
                                        liteItem.setEndprice(item.getPrice_after());
                                        liteItem.setPrice(item.getPrice());
                                        liteItem.setCoupon(item.getDiscount());
                                        liteItem.setTkmoney(item.getCommission());
                                        liteItem.setTkmoneyend(item.getCommissionEnd());
                                        liteItem.setPdd_predict_promotion_rate(item.getPredict_promotion_rate());
                                        liteItem.setGoods_sign(item.getGoods_sign());
                                        liteItem.setZs_duo_id(item.getZs_duo_id());
                                        liteItem.setSubsidy_amount(item.getSubsidy_amount());
                                        e.onNext(liteItem);
                                    }
                                    else {
                                        e.onNext(null);
                                    }
                                }
                                else {
                                    e.onNext(null);
                                }
                            }
                            else {
                                e.onNext(null);
                            }
                        }
                        else {
                            // Reached when no id or sign could be read from either the full link
                            // or the redirect.
                            e.onNext(null);
                        }

                } catch (Exception ex) {
                    CrashReport.postCatchedException(ex);
                    e.onNext(null);
                }
                // Completion is signalled after every path, including the catch.
                e.onComplete();
            }
        };
        // subscribeOn(io) keeps the HTTP calls off the UI thread; observeOn(mainThread) lets the
        // callback touch views directly.
        Observable.create(subscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiteItemBean>() {
                    // The Disposable is not stored, so callers have no handle to cancel a lookup
                    // in flight.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LiteItemBean pddItemInfo) {
                        if (callback != null) {
                            callback.onSuccess(pddItemInfo);
                        }
                    }

                    // Every stream error reaches the callback with code 0 and the throwable's
                    // message.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(0, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pure parsing with no network access; it returns null for an empty URL, a host that
     * HostUtils.isPddHost rejects, or a query without goods_id.
     */
    private String parseIdFromFullUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (HostUtils.isPddHost(host)) {
            Set<String> paramNames = uri.getQueryParameterNames();
            if (paramNames.contains("goods_id")) {
                return uri.getQueryParameter("goods_id");
            }
        }
        return null;
    }

    private String parseSignFromFullUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (HostUtils.isPddHost(host)) {
            Set<String> paramNames = uri.getQueryParameterNames();
            if (paramNames.contains("goods_sign")) {
                return uri.getQueryParameter("goods_sign");
            }
        }
        return null;
    }

    private String parseZsduoidFromFullUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (HostUtils.isPddHost(host)) {
            Set<String> paramNames = uri.getQueryParameterNames();
            if (paramNames.contains("zs_duo_id")) {
                return uri.getQueryParameter("zs_duo_id");
            }
        }
        return null;
    }

    /**
     * Turns off redirect following so the first response's Location header can be read.
     * getHeaderField sends the request implicitly, and only the connect timeout of 5 seconds is
     * set. Example: a Location of .../app.html?use_reload=1&launch_url=goods.html%3Fgoods_id%3D7
     * decodes to .../app.html?use_reload=1&launch_url=goods.html?goods_id=7. Removing the wrapper
     * text leaves .../goods.html?goods_id=7, which yields "7".
     */
    private String parseIdFromShortUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location != null) {
                String locationUrl = URLDecoder.decode(location, "UTF-8");
                // Without this removal, the nested link's parameters would sit inside launch_url
                // and would not be top-level query parameters.
                locationUrl = locationUrl.replace("app.html?use_reload=1&launch_url=", "");
                Uri uri = Uri.parse(locationUrl);
                Set<String> paramNames = uri.getQueryParameterNames();
                if (paramNames.contains("goods_id")) {
                    return uri.getQueryParameter("goods_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same redirect read as parseIdFromShortUrl but returns goods_sign; it opens its own
     * connection, so one link can cost up to three requests.
     */
    private String parseSignFromShortUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location != null) {
                String locationUrl = URLDecoder.decode(location, "UTF-8");
                locationUrl = locationUrl.replace("app.html?use_reload=1&launch_url=", "");
                Uri uri = Uri.parse(locationUrl);
                Set<String> paramNames = uri.getQueryParameterNames();
                if (paramNames.contains("goods_sign")) {
                    return uri.getQueryParameter("goods_sign");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same redirect read again, returning zs_duo_id from the unwrapped Location URL.
     */
    private String parseZsduoidFromShortUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location != null) {
                String locationUrl = URLDecoder.decode(location, "UTF-8");
                locationUrl = locationUrl.replace("app.html?use_reload=1&launch_url=", "");
                Uri uri = Uri.parse(locationUrl);
                Set<String> paramNames = uri.getQueryParameterNames();
                if (paramNames.contains("zs_duo_id")) {
                    return uri.getQueryParameter("zs_duo_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
