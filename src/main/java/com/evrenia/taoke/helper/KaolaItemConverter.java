/*
 * Turns a Kaola item identifier into a LiteItemBean through ApiRequest.requestKaolaItemDetail,
 * running the request on the RxJava io scheduler and reporting on the Android main thread. Only
 * the first returned item is used, and its base, price, commission and link details are copied
 * into the bean. Empty input, an empty result list or any exception during the request or mapping
 * leaves nothing emitted, and the observer then reports onSuccess(null). Exceptions are also sent
 * to the crash reporter.
 */
package com.evrenia.taoke.helper;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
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

public class KaolaItemConverter implements LiteItemConverter {
    private static final String TAG = "KaolaItemConverter";

    public void convert(String target, OnConvertCallback callback) {
        Observable.create(new ObservableOnSubscribe<LiteItemBean>() {
            public void subscribe(ObservableEmitter<LiteItemBean> emitter) {
                try {
                    if (StringUtils.isNotEmpty(target)) {
                        List<KaolaItemBean> kaolaItemBeans = ApiRequest.requestKaolaItemDetail(target);
                        if (kaolaItemBeans == null || kaolaItemBeans.size() <= 0) {
                            // No value is emitted; the observer reports null on completion.
                        } else {
                            KaolaItemBean itemBean = kaolaItemBeans.get(0);
                            // The bean is keyed by the raw target; when the first entry is null or
                            // has goodsId 0, it is emitted with only that key and the KAOLA type
                            // filled in.
                            LiteItemBean bean = new LiteItemBean(target, LiteItemBean.BeanType.KAOLA);
                            if (itemBean != null && itemBean.getGoodsId() != 0) {
                                bean.setId("" + itemBean.getGoodsId());
                                bean.setTitle(itemBean.getBaseInfo().getGoodsTitle());
                                bean.setShopname(itemBean.getBaseInfo().getBrandName());
                                bean.setBrand_country(itemBean.getBaseInfo().getBrandCountryName());
                                // A null nested section, an empty image list or a non-numeric
                                // price string throws here; the catch below then skips emission,
                                // so a partly filled bean is discarded.
                                bean.setPic(itemBean.getBaseInfo().getImageList().get(0));
                                bean.setPrice(Float.parseFloat(itemBean.getPriceInfo().getMarketPrice()));
                                bean.setEndprice(Float.parseFloat(itemBean.getPriceInfo().getCurrentPrice()));
                                // Commission is the current price times the rate, e.g. a price of
                                // "20.00" and a rate of 0.1 give 2.0.
                                float tkfee = Float.parseFloat(itemBean.getPriceInfo().getCurrentPrice())
                                        * itemBean.getCommissionInfo().getCommissionRate();
                                bean.setTkmoney(tkfee);
                                bean.setTkmoneyend(itemBean.getCommissionEnd());
                                bean.setShare_url(itemBean.getLinkInfo().getShareUrl());
                            }
                            emitter.onNext(bean);
                        }
                    } else {
                        // No value is emitted; the observer reports null on completion.
                    }
                } catch (Exception e) {
                    // Errors go to the crash reporter instead of the stream, so onComplete still
                    // runs on the next line and the caller sees onSuccess(null) rather than
                    // onError.
                    CrashReport.postCatchedException(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiteItemBean>() {
                    // Tracks whether onNext fired, so onComplete sends the null result only when
                    // no bean was delivered.
                    private boolean received;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LiteItemBean liteItemBean) {
                        received = true;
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
                        if (!received && callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * Follows redirects by hand: each response's Location header is fed back into this method
     * recursively, and the first URL without one is passed to HostUtils.parseVipShopId. Empty
     * input or any exception returns null, and each hop uses a 5-second connect timeout.
     */
    private String parseIdFromUrl(String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        HttpURLConnection conn;
        try {
            URL url = new URL(originalUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5000);
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location != null) {
                return parseIdFromUrl(location);
            }
            return HostUtils.parseVipShopId(originalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
