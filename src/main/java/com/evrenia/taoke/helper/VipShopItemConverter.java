/*
 * Resolves a VIP shop link to a LiteItemBean of VIP_SHOP type. convert runs on the io scheduler:
 * parseIdFromUrl follows redirects by hand to reach the final URL and extract the goods id, and
 * ApiRequest.requestVipShopItemDetail fetches details for that id. The first returned item is
 * mapped into the bean, which is delivered to the callback on the main thread. Each failure path
 * inside subscribe emits null.
 */
package com.evrenia.taoke.helper;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.utils.HostUtils;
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
import java.util.List;

public class VipShopItemConverter implements LiteItemConverter {

    private static final String TAG = "VipShopItemConverter";

    @Override
    public void convert(final String target, final OnConvertCallback callback) {
        Observable.create(new ObservableOnSubscribe<LiteItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<LiteItemBean> emitter) throws Exception {
                try {
                    String id = parseIdFromUrl(target);
                    if (!TextUtils.isEmpty(id)) {
                        List<VipShopItemBean> response = ApiRequest.requestVipShopItemDetail(id);
                        if (response != null && response.size() > 0) {
                            VipShopItemBean result = response.get(0);
                            // The bean's origin content is the extracted id, not the original
                            // target link, and only the first list element is used.
                            LiteItemBean ret = new LiteItemBean(id, LiteItemBean.BeanType.VIP_SHOP);
                            // If the first item has no goods id, the bean is emitted with only its
                            // id and type set.
                            if (result != null && !TextUtils.isEmpty(result.getGoodsId())) {
                                ret.setId(result.getGoodsId());
                                ret.setTitle(result.getGoodsName());
                                ret.setShopname(result.getStoreInfo().getStoreName());
                                ret.setPic(result.getGoodsMainPicture());

                                // Market and VIP prices are parsed without an empty check, so an
                                // empty or non-numeric value throws and the catch below emits
                                // null; only the commission maps an empty value to 0.
                                ret.setPrice(Float.parseFloat(result.getMarketPrice()));
                                ret.setEndprice(Float.parseFloat(result.getVipPrice()));

                                String commission = result.getCommission();
                                ret.setTkmoney(StringUtils.isEmpty(commission) ? 0 : Float.parseFloat(commission));
                                ret.setTkmoneyend(result.getCommissionEnd());
                            }
                            emitter.onNext(ret);
                        } else {
                            // Under RxJava 2 each null emitted in this method becomes a
                            // NullPointerException passed to onError, so the callback sees onError
                            // with code 0.
                            emitter.onNext(null);
                        }
                    } else {
                        emitter.onNext(null);
                    }

                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LiteItemBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LiteItemBean liteItemBean) {
                if (callback != null) {
                    callback.onSuccess(liteItemBean);
                }
            }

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
     * Opens a connection with automatic redirects disabled and reads the Location header; if one
     * is present, the method recurses on that target, so each redirect hop costs one request with
     * a 5 second connect timeout. Once a URL answers without Location, HostUtils parses the id
     * from that URL. Empty input or any exception yields null.
     */
    private String parseIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            URL parseUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) parseUrl.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location != null) {
                return parseIdFromUrl(location);
            }
            return HostUtils.parseVipShopId(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
