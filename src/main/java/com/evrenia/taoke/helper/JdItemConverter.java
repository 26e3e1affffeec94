/*
 * Resolves a shared JD link or text into a product id, fetches that product's details into a
 * LiteItemBean and hands the result to an OnConvertCallback. convert runs the whole chain on the
 * RxJava io scheduler. First, parseIdOrUrlFromShort pulls an id from query parameters or the path,
 * or scrapes a short link from the fetched page. A result starting with "http" then goes through
 * parseSkuFromUrl, which reads one redirect, and the id goes to parseLiteItemFromId for a blocking
 * detail request. The outcome arrives on the Android main thread, with null meaning nothing was
 * found.
 */
package com.evrenia.taoke.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.store.hjk.HjkDetailResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JdItemConverter implements LiteItemConverter {
    private static final String TAG = "JdItemConverter";

    @Override
    public void convert(String target, OnConvertCallback callback) {
        // The emitter sends at most one item and then completes; any step returning null or empty
        // ends the chain with no item, which the observer below turns into onSuccess(null).
        Observable.create(new ObservableOnSubscribe<LiteItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<LiteItemBean> emitter) {
                String skuOrUlr = parseIdOrUrlFromShort(target);
                String sku = null;
                // The resolver returns either a bare id or a short link it found on the page; the
                // case-insensitive "http" prefix tells them apart, so only links take the extra
                // network round trip.
                if (skuOrUlr != null && skuOrUlr.toLowerCase().startsWith("http")) {
                    sku = parseSkuFromUrl(skuOrUlr);
                } else if (skuOrUlr != null) {
                    sku = skuOrUlr;
                }
                LiteItemBean liteItemBean = null;
                if (!TextUtils.isEmpty(sku)) {
                    liteItemBean = parseLiteItemFromId(sku);
                }
                if (liteItemBean != null) {
                    emitter.onNext(liteItemBean);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiteItemBean>() {
                    // Set once an item arrives so onComplete knows whether the empty-result
                    // callback is still owed; each convert call builds its own observer, so the
                    // flag is not shared between calls.
                    private boolean delivered;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LiteItemBean liteItemBean) {
                        delivered = true;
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
                        // The callback hears back on success either with the bean from onNext or,
                        // when nothing was emitted, with null.
                        if (!delivered && callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * Tries local parsing before any network use: the "sku" query parameter, then "wareId", then
     * for mobile product hosts the last path segment up to its first dot, so a path ending in
     * "100012.html" yields "100012". Input without a host, such as plain text, returns null.
     */
    private String parseIdOrUrlFromShort(String shortUlr) {
        if (TextUtils.isEmpty(shortUlr)) {
            return null;
        }
        Uri uri = Uri.parse(shortUlr);
        if (uri.getHost() == null) {
            return null;
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("sku"))) {
            return uri.getQueryParameter("sku");
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("wareId"))) {
            return uri.getQueryParameter("wareId");
        }
        if (uri.getHost().toLowerCase().endsWith("m.jd.com")
                || uri.getHost().toLowerCase().endsWith("mitem.jd.hk")) {
            String path = uri.getLastPathSegment();
            if (path != null && path.contains(".")) {
                return path.substring(0, path.indexOf("."));
            }
        }
        // Fetch the page and look for an embedded short link
        try {
            // Fallback for other hosts: the page is downloaded in full and scanned for the
            // embedded short-link prefix, and the link runs up to the next single quote. A match
            // at index 0, no closing quote, a non-200 status or any exception all yield null.
            URL url = new URL(shortUlr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                byte[] by = new byte[1024];
                int len = -1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = inputStream.read(by)) != -1) {
                    baos.write(by, 0, len);
                }
                String content = baos.toString();
                baos.close();
                inputStream.close();
                int start = content.indexOf("https://u.jd.com/jda");
                if (start > 0) {
                    int end = content.indexOf("'", start);
                    if (end > 0) {
                        return content.substring(start, end);
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocks on a synchronous OkHttp call; convert runs it on the io scheduler, so the main thread
     * is not held. A successful response that parses yields a bean typed JINGDONG and keyed by the
     * input sku. Fields are filled only when the payload carries data with a positive goods_id;
     * otherwise the bare bean is returned. A failed status or any exception returns null.
     */
    private LiteItemBean parseLiteItemFromId(String sku) {
        try {
            OkHttpClient client = new OkHttpClient();
            HjkRequestFilter filter = new HjkRequestFilter();
            filter.setGoods_id(String.valueOf(sku));
            String url = "https://api.shop-helper.example/hdk/jd_goods_detail.json";
            url = RequestUtils.appendParams(url, filter.getQueryParams());
            String result = null;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                result = response.body().string();
                Log.d(TAG, "result::: " + result);
                HjkDetailResponse dr = HjkDetailResponse.objectFromData(result);
                HjkItemBean itemBean = dr.getData();
                LiteItemBean liteItemBean = new LiteItemBean(sku, LiteItemBean.BeanType.JINGDONG);
                if (itemBean != null && itemBean.getGoods_id() > 0) {
                    liteItemBean.setId(String.valueOf(itemBean.getGoods_id()));
                    liteItemBean.setTitle(itemBean.getGoods_short_name());
                    liteItemBean.setShopname(itemBean.getShopname());
                    liteItemBean.setPic(itemBean.getPicurl());
                    // Formatting with Locale.US keeps a dot as the decimal separator, which
                    // Float.parseFloat requires; a price_after of 19.899 becomes "19.90" and then
                    // 19.9f, so the end price is rounded to cents before storage.
                    String endPrice = "" + String.format(Locale.US, "%.2f", itemBean.getPrice_after());
                    String price = itemBean.getPrice();
                    liteItemBean.setEndprice(StringUtils.isEmpty(endPrice) ? 0 : Float.parseFloat(endPrice));
                    // price arrives as a string; an empty value maps to 0, while non-numeric text
                    // throws and is caught below, returning null for the whole item.
                    liteItemBean.setPrice(StringUtils.isEmpty(price) ? 0 : Float.parseFloat(price));
                    liteItemBean.setCoupon(itemBean.getDiscount());
                    liteItemBean.setTkmoney(itemBean.getCommission());
                    liteItemBean.setTkmoneyend(itemBean.getCommissionEnd());
                    liteItemBean.setCouponurl(itemBean.getCouponurl());
                }
                return liteItemBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves a full link to an id without following redirects automatically. Mobile product
     * hosts are parsed from the path, short-link hosts get one request whose Location header is
     * inspected, and any other host returns null.
     */
    private String parseSkuFromUrl(String originalUrl) {
        String sku = null;
        if (TextUtils.isEmpty(originalUrl)) {
            return sku;
        }
        Uri uri = Uri.parse(originalUrl);
        if (uri.getHost() == null) {
            return sku;
        }
        if (uri.getHost().toLowerCase().endsWith("m.jd.com")
                || uri.getHost().toLowerCase().endsWith("mitem.jd.hk")) {
            String path = uri.getLastPathSegment();
            if (path != null && path.contains(".")) {
                sku = path.substring(0, path.indexOf("."));
            }
        } else if (uri.getHost().toLowerCase().endsWith("u.jd.com")) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(originalUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Redirects are disabled so the target address can be read from the Location
                // header instead of loading the product page; getHeaderField performs the request
                // itself. Only one hop is examined, and a missing header leaves sku null.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(5000);
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (location != null) {
                    Uri redirectUri = Uri.parse(location);
                    sku = redirectUri.getQueryParameter("sku");
                    // Same precedence as parseIdOrUrlFromShort: "sku", then "wareId", then the
                    // last path segment cut at its first dot.
                    if (TextUtils.isEmpty(sku)) {
                        sku = redirectUri.getQueryParameter("wareId");
                    }
                    if (TextUtils.isEmpty(sku)) {
                        String path = redirectUri.getLastPathSegment();
                        if (path != null && path.contains(".")) {
                            sku = path.substring(0, path.indexOf("."));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sku;
    }
}
