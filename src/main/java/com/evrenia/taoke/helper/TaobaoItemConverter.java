/*
 * Converts pasted content into a LiteItemBean of TAOBAO type by sending it to a remote item-detail
 * endpoint. convert is the entry point: it runs requestLiteItemDetail on the io scheduler, and
 * that method builds the request URL, makes a blocking OkHttp call and hands the parsed response
 * to parseLiteBean. The result then reaches the callback on the Android main thread. Any exception
 * in the request path is reported to Bugly and turned into a null result.
 */
package com.evrenia.taoke.helper;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.model.bean.ZtkConvertResponse;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TaobaoItemConverter implements LiteItemConverter {

    private static final String TAG = "TaobaoItemConverter";

    @Override
    public void convert(final String content, final OnConvertCallback callback) {
        // The blocking network call runs inside subscribe so that subscribeOn(Schedulers.io())
        // keeps it off the main thread, and observeOn moves both callbacks back to the main
        // thread.
        Observable.create(new ObservableOnSubscribe<LiteItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<LiteItemBean> emitter) throws Exception {
                LiteItemBean liteItemBean = requestLiteItemDetail(content);
                // requestLiteItemDetail returns null on any failure, and RxJava 2 answers a null
                // onNext value with a NullPointerException sent to onError. Such failures
                // therefore reach callback.onError with code 0 rather than onSuccess.
                emitter.onNext(liteItemBean);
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
     * Fields are copied only when the response bean carries a non-empty item id; otherwise the
     * result holds just originContent and type. Numeric strings are parsed as floats with empty
     * ones mapped to 0, e.g. price "19.9" gives 19.9f and "" gives 0. A non-numeric string throws
     * NumberFormatException, which requestLiteItemDetail catches and turns into null.
     */
    private LiteItemBean parseLiteBean(String originContent, HdkItemBean liteItemBean, LiteItemBean.BeanType type) {
        LiteItemBean ret = new LiteItemBean(originContent, type);
        if (liteItemBean != null && !TextUtils.isEmpty(liteItemBean.getItemid())) {
            ret.setId(liteItemBean.getItemid());
            ret.setTitle(liteItemBean.getItemtitle());
            ret.setShopname(liteItemBean.getShopname());
            ret.setPic(liteItemBean.getItempic());
            ret.setScene_id(liteItemBean.getScene_id());

            String price = liteItemBean.getItemprice();
            String endPrice = liteItemBean.getItemendprice();
            String coupon = liteItemBean.getCouponmoney();
            String tkmoney = liteItemBean.getTkmoney();
            String tkmoneyend = liteItemBean.getTkmoneyEnd();

            ret.setPrice(StringUtils.isEmpty(price) ? 0 : Float.parseFloat(price));
            ret.setEndprice(StringUtils.isEmpty(endPrice) ? 0 : Float.parseFloat(endPrice));
            ret.setCoupon(StringUtils.isEmpty(coupon) ? 0 : Float.parseFloat(coupon));
            ret.setTkmoney(StringUtils.isEmpty(tkmoney) ? 0 : Float.parseFloat(tkmoney));
            ret.setTkmoneyend(StringUtils.isEmpty(tkmoneyend) ? 0 : Float.parseFloat(tkmoneyend));

            ret.setTaobao_type(liteItemBean.getShoptype());
        }
        return ret;
    }

    /**
     * 网络请求商品详情信息
     */
    private LiteItemBean requestLiteItemDetail(String content) {
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            String url = "https://api.shopping-service.example/tbk/item_detail_by_content.json";
            String requestUrl = RequestUtils.appendCommonParams(url);
            // Source 1 selects the hdk backend, and every other value falls back to dtk.
            if (SourceManager.getInstance().getSource() == 1) {
                requestUrl += "&source=hdk";
            } else {
                requestUrl += "&source=dtk";
            }
            // 处理"/"情况
            String tkl = content;
            // When content begins with "/", every slash in it is replaced, not only the first,
            // e.g. "/abc/" becomes "$abc$".
            if (content.startsWith("/")) {
                tkl = content.replace("/", "$");
            }
            requestUrl += "&tkl=" + URLEncoder.encode(tkl, "UTF-8");
            String accessToken = CRAccount.getInstance().getToken();
            Request request = new Request.Builder().url(requestUrl).addHeader("access-token", accessToken).build();
            Response response = okHttpClient.newCall(request).execute();
            if(response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url:" + requestUrl);
                Log.d(TAG, "result::: " + result);
                ZtkConvertResponse convertResponse = ZtkConvertResponse.objectFromData(result);
                // A non-successful HTTP status or a null parse result falls through to the null
                // return below.
                if (convertResponse != null) {
                    // The untouched content, not the rewritten tkl, is stored as the bean's
                    // origin.
                    return parseLiteBean(content, convertResponse.getResponse(), LiteItemBean.BeanType.TAOBAO);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return null;
    }
}
