/*
 * Turns pasted text into a DOUYIN LiteItemBean by sending it to a detail endpoint and mapping the
 * reply. convert runs the blocking request on an IO thread, then delivers the result or the
 * failure to the OnConvertCallback on the Android main thread. requestLiteItemDetail does the HTTP
 * call and parsing, and parseLiteBean maps the response bean.
 */
package com.evrenia.taoke.helper;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.model.bean.LiteItemBean.BeanType;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinItemDetailResponse;
import com.evrenia.taoke.utils.RequestUtils;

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

public class DouyinItemConverter implements LiteItemConverter {

    private static final String TAG = "DouyinItemConverter";

    @Override
    public void convert(final String target, final OnConvertCallback callback) {
        // Each call starts a new subscription, and nothing keeps the Disposable, so a request in
        // flight cannot be cancelled from here.
        Observable.create(new ObservableOnSubscribe<LiteItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<LiteItemBean> e) {
                // RxJava 2 rejects null items, so a null from requestLiteItemDetail reaches the
                // callback through onError with code 0 rather than onSuccess.
                e.onNext(requestLiteItemDetail(target));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiteItemBean>() {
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
                        // The code passed is always 0; only the message tells failures apart.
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
     * Without a product id the returned bean holds only the content and type and no id, which
     * ClipboardWatcher treats as not resolved, so it tries its next keyword.
     */
    private LiteItemBean parseLiteBean(String content, DouyinItemBean bean, BeanType type) {
        LiteItemBean liteBean = new LiteItemBean(content, type);
        if (bean == null || TextUtils.isEmpty(bean.getProduct_id())) {
            return liteBean;
        }

        liteBean.setId(bean.getProduct_id());
        liteBean.setTitle(bean.getProduct_title());
        liteBean.setShopname(bean.getShop_name());
        liteBean.setPic(bean.getItem_pic());
        liteBean.setPrice(bean.getPrice());
        liteBean.setEndprice(bean.getEnd_price());
        liteBean.setCoupon(bean.getCoupon_price());
        liteBean.setTkmoney(bean.getDymoney());
        liteBean.setTkmoneyend(bean.getCommissionEnd());

        return liteBean;
    }

    private LiteItemBean requestLiteItemDetail(String content) {
        try {
            OkHttpClient client = new OkHttpClient();
            // The content is URL-encoded as UTF-8 and added as a query parameter after the common
            // parameters.
            String url = RequestUtils.appendCommonParams("https://api.shop-service.example/hdk/item_detail_by_douyin_content.json");
            url += "&content=" + URLEncoder.encode(content, "UTF-8");
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();
            // execute() blocks, which is why convert subscribes on Schedulers.io().
            Response response = client.newCall(request).execute();
            // A non-2xx reply, or a body that objectFromData cannot turn into an object, falls
            // through to the null return.
            if (response.isSuccessful()) {
                String result = response.body().string();

                Log.d(TAG, "url:" + url);
                Log.d(TAG, "result::: " + result);

                DouyinItemDetailResponse obj = DouyinItemDetailResponse.objectFromData(result);
                if (obj != null) {
                    return parseLiteBean(content, obj.getResponse(), BeanType.DOUYIN);
                }
            }
        } catch (Exception e) {
            // Any exception, network or parsing, is reported to the crash reporter and turns into
            // a null result.
            CrashReport.postCatchedException(e);
        }

        return null;
    }
}
