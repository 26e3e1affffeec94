/*
 * Feeds the share screen: each method requests one piece of item or share data from ShareModel,
 * runs it on the RxJava IO scheduler and passes the outcome to a ShareView callback on the Android
 * main thread. No method reads state left by another, so the view decides which to call and in
 * what order. A null model, or a null Observable from the model, ends a call with no callback.
 * Several methods report failure by passing null to the same callback used for success, while
 * requestDownload reports it with a false flag.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.ShareModel;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.view.ShareView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Holds no fields besides the log tag; each request builds its own Observer, so several requests
 * can be running at once, and their callbacks arrive in whatever order the requests finish.
 */
public class SharePresenter extends BasePresenter<ShareModel, ShareView> {
    private static final String TAG = "SharePresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Fetches an HdkItemBean by itemId; a null bean is filtered out, so onItemInfoResponse only
     * ever receives a non-null item.
     */
    public void requestItemDetail(String itemId) {
        if (model == null) {
            return;
        }
        Observable<HdkItemBean> observable = model.requestItemDetail(itemId);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HdkItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HdkItemBean hdkItemBean) {
                        if (getView() != null && hdkItemBean != null) {
                            getView().onItemInfoResponse(hdkItemBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the four identifiers to model.requestItemTaoWord and hands a non-null
     * HdkRatesResponse to updateRatesInfo; a null response is dropped without a call.
     */
    public void requestItemTaoWord(String itemId, String itemUrl, String supId, String url) {
        if (model == null) {
            return;
        }
        Observable<HdkRatesResponse> observable = model.requestItemTaoWord(itemId, itemUrl, supId, url);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HdkRatesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HdkRatesResponse response) {
                        if (getView() != null && response != null) {
                            getView().updateRatesInfo(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Downloads url and echoes index back in every callback, so the view can match the result to
     * the request that asked for it; for example, when several files are fetched at once, the one
     * at index 2 reports onDownload(true, 2, file).
     */
    public void requestDownload(int index, String url) {
        if (model == null) {
            return;
        }
        Observable<File> observable = model.requestDownload(index, url);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        if (getView() != null) {
                            // Success is derived from the emitted File: a null File yields
                            // onDownload(false, index, null).
                            getView().onDownload(file != null, index, file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // A failed download reports the same shape as a null file: false, the
                            // original index, and no file.
                            getView().onDownload(false, index, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads an HjkItemBean by skuId; a null bean from onNext is skipped, while an error is
     * reported as onUpdateJdItem(null).
     */
    public void requestJdItemDetail(long skuId) {
        if (model == null) {
            return;
        }
        Observable<HjkItemBean> observable = model.requestJdItemDetail(skuId);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HjkItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HjkItemBean hdkItemBean) {
                        if (getView() != null && hdkItemBean != null) {
                            getView().onUpdateJdItem(hdkItemBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateJdItem(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds share info for id; showCoupon is never sent to the model but is captured by the
     * Observer and handed back with the result, so the view gets the same flag it asked with.
     */
    public void requestShareInfo(String id, boolean showCoupon, String tlkPwd) {
        if (model == null) {
            return;
        }
        // URLEncoder.encode declares the checked UnsupportedEncodingException, hence the try; any
        // exception thrown while setting up the request is only logged, and the view gets no
        // callback.
        try {
            // When tlkPwd fails the isNotEmpty check, url stays an empty string and is still
            // passed to the model.
            String url = "";
            if (StringUtils.isNotEmpty(tlkPwd)) {
                // Form-encodes the password as UTF-8; for example, "a b&c" becomes "a+b%26c".
                url = URLEncoder.encode(tlkPwd, "UTF-8");
            }
            Observable<String> observable = model.requestShareInfo(id, url);
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String urlInfo) {
                            if (getView() != null) {
                                getView().onUpdateShareInfo(urlInfo, showCoupon);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                // A failed request calls onUpdateShareInfo with null text but
                                // keeps the original showCoupon flag.
                                getView().onUpdateShareInfo(null, showCoupon);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "request tkl failed... " + e.getMessage());
        }
    }

    /**
     * Requests PddPrivilegeInfo by goodsSign; a null emission is skipped, and an error is reported
     * as onUpdatePddShareInfo(null).
     */
    public void requestPddShareInfo(String goodsSign) {
        if (model == null) {
            return;
        }
        Observable<PddPrivilegeInfo> observable = model.requestPddShareInfo(goodsSign);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PddPrivilegeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PddPrivilegeInfo hdkItemBean) {
                        if (getView() != null && hdkItemBean != null) {
                            getView().onUpdatePddShareInfo(hdkItemBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdatePddShareInfo(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same pattern for a PddDetailBean looked up by numeric itemId: null emissions are ignored,
     * and errors become onPddItemInfoResponse(null).
     */
    public void requestPddItemDetail(long itemId) {
        if (model == null) {
            return;
        }
        Observable<PddDetailBean> observable = model.requestPddItemDetail(itemId);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PddDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PddDetailBean bean) {
                        if (getView() != null && bean != null) {
                            getView().onPddItemInfoResponse(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onPddItemInfoResponse(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The model emits a list, but the view takes a single item, so only the first element is used
     * and any others are ignored.
     */
    public void requestVipShopItemDetail(String goodsId) {
        if (model == null) {
            return;
        }
        Observable<List<VipShopItemBean>> observable = model.requestVipShopItemDetail(goodsId);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VipShopItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VipShopItemBean> hdkItemBean) {
                        if (getView() != null) {
                            // A null or empty list is reported the same way as an error, by
                            // passing null; for example, an empty list gives
                            // onUpdateVipShopItem(null).
                            if (hdkItemBean != null && hdkItemBean.size() > 0) {
                                getView().onUpdateVipShopItem(hdkItemBean.get(0));
                            } else {
                                getView().onUpdateVipShopItem(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateVipShopItem(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Applies the same first-element rule as requestVipShopItemDetail to the share info for
     * goodsId and uid; a null or empty list and an error all end in
     * onUpdateVipShopShareInfo(null).
     */
    public void requestVipShopShareInfo(String goodsId, String uid) {
        if (model == null) {
            return;
        }
        Observable<List<VipShopShareInfo>> observable = model.requestVipShopShareInfo(goodsId, uid);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VipShopShareInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VipShopShareInfo> hdkItemBean) {
                        if (getView() != null) {
                            if (hdkItemBean != null && hdkItemBean.size() > 0) {
                                getView().onUpdateVipShopShareInfo(hdkItemBean.get(0));
                            } else {
                                getView().onUpdateVipShopShareInfo(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateVipShopShareInfo(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
