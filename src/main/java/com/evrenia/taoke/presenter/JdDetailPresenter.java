/*
 * Loads JD item data for a detail screen and hands it to IJdDetailView. It fetches item info by
 * sku id, web detail by either a jump URL or a sku id, and share text built from a jump URL and an
 * item name. Every request checks for an attached model, takes an observable from it, runs it on
 * the IO scheduler and delivers on the Android main thread, checking the view again there. On
 * failure each method calls its own view callback with null in place of a value. Both
 * requestWebDetail overloads feed onUpdateWebInfo, so the view gets the same callback whichever
 * key was used.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IJdDetailModel;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkWebDetail;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.view.IJdDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

public class JdDetailPresenter extends BasePresenter<IJdDetailModel, IJdDetailView> {

    private static final String TAG = "JdDetailPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * The sku id goes to the model as given. A null bean from onNext is dropped, so null reaches
     * onItemInfoResponse only from onError.
     */
    public void requestItemDetail(long skuId) {
        if (model == null) {
            return;
        }
        Observable<HjkItemBean> hjkItemBeanObservable = model.requestItemDetail(skuId);
        if (hjkItemBeanObservable == null) {
            return;
        }
        hjkItemBeanObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HjkItemBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HjkItemBean bean) {
                                if (getView() != null && bean != null) {
                                    getView().onItemInfoResponse(bean);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().onItemInfoResponse(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Same flow as the long overload below; only the key handed to the model differs. Java picks
     * this one when the argument is a String.
     */
    public void requestWebDetail(String jumpUrl) {
        if (model == null) {
            return;
        }
        Observable<HjkWebDetail> webDetailObservable = model.requestWebDetail(jumpUrl);
        if (webDetailObservable == null) {
            return;
        }
        webDetailObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HjkWebDetail>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HjkWebDetail hjkWebDetail) {
                                // A null detail from onNext is skipped, so onUpdateWebInfo sees
                                // null only when the request failed.
                                if (getView() != null && hjkWebDetail != null) {
                                    getView().onUpdateWebInfo(hjkWebDetail);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().onUpdateWebInfo(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Chosen when the caller passes a numeric sku id instead of a jump URL; the result handling
     * matches the String overload line for line.
     */
    public void requestWebDetail(long skuId) {
        if (model == null) {
            return;
        }
        Observable<HjkWebDetail> webDetailObservable = model.requestWebDetail(skuId);
        if (webDetailObservable == null) {
            return;
        }
        webDetailObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HjkWebDetail>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HjkWebDetail hjkWebDetail) {
                                if (getView() != null && hjkWebDetail != null) {
                                    getView().onUpdateWebInfo(hjkWebDetail);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().onUpdateWebInfo(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * isJdApp is final so that the anonymous observer can read it later. It is never sent to the
     * model, only echoed back to the view with the share text. skuName is URL-encoded as UTF-8
     * before it reaches the model. For example, "a b" becomes "a+b". When StringUtils.isNotEmpty
     * rejects the name, the encoded name stays the empty string.
     */
    public void requestShareInfo(final String jumpUrl, final boolean isJdApp, String skuName) {
        if (model == null) {
            return;
        }
        // The catch covers the UnsupportedEncodingException that URLEncoder.encode declares and
        // anything thrown synchronously while the observable is built or subscribed. Such a
        // failure is only logged, and the view gets no onUpdateShareInfo call. Errors emitted
        // later by the stream go to onError instead.
        try {
            String url = "";
            if (StringUtils.isNotEmpty(skuName)) {
                url = URLEncoder.encode(skuName, "UTF-8");
            }
            Observable<String> tknObservable = model.requestShareInfo(jumpUrl, url);
            if (tknObservable == null) {
                return;
            }
            tknObservable.subscribeOn(
                    Schedulers.io())
                    .observeOn(
                            AndroidSchedulers.mainThread())
                    .subscribe(
                            new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String tkl) {
                                    // The share text is forwarded even when null, so a null value
                                    // from onNext looks the same to the view as the null sent from
                                    // onError.
                                    if (getView() != null) {
                                        getView().onUpdateShareInfo(tkl, isJdApp);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (getView() != null) {
                                        getView().onUpdateShareInfo(null, isJdApp);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
        } catch (Exception ex) {
            Log.e(TAG, "request tkl failed... " + ex.getMessage());
        }
    }
}
