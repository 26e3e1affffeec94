/*
 * Implements ShareModel partly by forwarding to three detail models and partly with its own
 * requests. Every Observable is cold and blocks the subscribing thread while it works. The
 * download streams an image into a cache file and emits that File once it is written and closed.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The JD, PDD and VipShop calls are the ones their detail screens make, so they go through those
 * models; the Taobao calls and the image download are made here.
 */
public class ShareModelImpl implements ShareModel {
    private static final String TAG = "ShareModelImpl";

    /**
     * One instance of each detail model is created with this model and reused for every delegated
     * call.
     */
    private final JdDetailModelImpl mJdModel = new JdDetailModelImpl();
    private final PddDetailModelImpl mPddModel = new PddDetailModelImpl();
    private final VipShopDetailModelImpl mVipShopModel = new VipShopDetailModelImpl();

    @Override
    public Observable<HdkItemBean> requestItemDetail(final String itemId) {
        return Observable.create(new ObservableOnSubscribe<HdkItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<HdkItemBean> emitter) {
                // The source is read when the Observable is subscribed, not when it is built, so a
                // source switch in between is used. The third argument is left null.
                emitter.onNext(ApiRequest.requestTaobaoItemDetail(SourceManager.getInstance().getSource(), itemId, null));
                emitter.onComplete();
            }
        });
    }

    /**
     * Same request as the item detail's tao word, with both flags on: the reply carries the tao
     * word and the shopping link.
     */
    @Override
    public Observable<HdkRatesResponse> requestItemTaoWord(final String itemId, final String relationId, final String title, final String logo) {
        return Observable.create(new ObservableOnSubscribe<HdkRatesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HdkRatesResponse> emitter) {
                // The same ApiRequest call as SubsidyModelImpl, except that title and logo are
                // also passed here.
                emitter.onNext(ApiRequest.requestItemTaoWord(itemId, null, relationId, title, logo, true, true, null, null));
                emitter.onComplete();
            }
        });
    }

    /**
     * Saves the image into the app's external cache, folder "share", where the posters go too.
     * The name is "image_<index>_<hash of the url>", so the same url is fetched again into the
     * same file. A non-2xx status or a missing body ends the stream with an IOException.
     */
    @Override
    public Observable<File> requestDownload(final int index, final String url) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws IOException {
                // A fresh client for every download; nothing is pooled between images.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    // getExternalCacheDir gives null when external storage is unavailable, and the
                    // internal cache dir is then used instead.
                    File cacheDir = BaseApplication.getContext().getExternalCacheDir();
                    if (cacheDir == null) {
                        cacheDir = BaseApplication.getContext().getCacheDir();
                    }
                    File dir = new File(cacheDir, "share");
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked. If the folder cannot be made, the
                        // FileOutputStream below throws, and the stream ends with that error.
                        dir.mkdirs();
                    }
                    // Integer.toHexString prints a negative hash in two's complement, so names
                    // never carry a minus sign; a hash of -1 with index 2 gives
                    // "image_2_ffffffff.jpg". The ".jpg" suffix is added whatever the image's real
                    // format.
                    File file = new File(dir, "image_" + index + "_" + Integer.toHexString(url.hashCode()) + ".jpg");
                    // The body is streamed to disk in chunks rather than loaded whole, so a large
                    // image never sits in memory at once.
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Copies in 4 KB chunks until read returns -1 at the end of the body.
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                    } finally {
                        // The finally block closes both streams even when the copy throws; that
                        // exception then leaves subscribe and reaches the subscriber as onError.
                        out.close();
                        in.close();
                    }
                    Log.d(TAG, "downloaded " + url + " to " + file.getAbsolutePath());
                    // The emitted File points at a copy that is complete and already closed.
                    emitter.onNext(file);
                } else {
                    emitter.onError(new IOException("Download failed with status " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<HjkItemBean> requestJdItemDetail(long skuId) {
        // Returns the JD detail model's Observable itself.
        return mJdModel.requestItemDetail(skuId);
    }

    @Override
    public Observable<String> requestShareInfo(String goodsId, String couponUrl) {
        // Forwards both arguments unchanged; couponUrl is not encoded again.
        return mJdModel.requestShareInfo(goodsId, couponUrl);
    }

    /**
     * Only the goods id is known here; the link is asked for by id, without sign or zs_duo_id.
     */
    @Override
    public Observable<PddPrivilegeInfo> requestPddShareInfo(String goodsId) {
        return mPddModel.requestShareInfo(goodsId, null, null);
    }

    /**
     * Without a goods sign the PDD model first looks the item up by its id.
     */
    @Override
    public Observable<PddDetailBean> requestPddItemDetail(long itemId) {
        return mPddModel.requestItemDetail(itemId, null, null);
    }

    @Override
    public Observable<List<VipShopItemBean>> requestVipShopItemDetail(String goodsId) {
        // Returns the VipShop model's Observable itself.
        return mVipShopModel.requestItemDetail(goodsId);
    }

    @Override
    public Observable<List<VipShopShareInfo>> requestVipShopShareInfo(String from, String ids) {
        // Returns the VipShop model's Observable itself, with both arguments unchanged.
        return mVipShopModel.requestShareInfo(from, ids);
    }
}
