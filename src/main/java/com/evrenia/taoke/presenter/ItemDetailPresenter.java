/*
 * Fetches product data for the item detail screen and hands it to ItemDetailView. Each of the four
 * request methods follows the same path: it checks that a model is attached, asks the model for an
 * observable, runs it on the IO scheduler and delivers results on the Android main thread. There
 * the view is checked again, because it may already be detached. requestItemTaoWord and
 * requestItemRatesInfo both report to updateRatesInfo, so the callback alone does not say which
 * request answered. The methods share no state and can be called in any order.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.ItemDetailModel;
import com.evrenia.taoke.model.bean.H5ItemDetailBean;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.view.ItemDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ItemDetailPresenter extends BasePresenter<ItemDetailModel, ItemDetailView> {

    private static final String TAG = "ItemDetailPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * simpleRender plays no part in the request; it is only handed back with the result. The
     * source is read from the SourceManager singleton on every call, so a change of source applies
     * to the next request, not to one already built.
     */
    public void requestItemDetail(String numId, String shareToken, boolean simpleRender) {
        if (model == null) {
            return;
        }
        Observable<HdkItemBean> hdkItemBeanObservable =
                model.requestItemDetail(SourceManager.getInstance().getSource(), numId, shareToken);
        if (hdkItemBeanObservable == null) {
            return;
        }
        hdkItemBeanObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HdkItemBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HdkItemBean bean) {
                                // A null bean from onNext is dropped, while a failure reaches the
                                // view as a null bean, so onItemInfoResponse sees null only after
                                // an error.
                                if (getView() != null && bean != null) {
                                    getView().onItemInfoResponse(bean, simpleRender);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().onItemInfoResponse(null, simpleRender);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * All six item fields go to the model unchanged; this presenter does no encoding of title,
     * text or url.
     */
    public void requestItemTaoWord(String itemId, String title, String img, String coupon, String text, String url) {
        if (model == null) {
            return;
        }
        Observable<HdkRatesResponse> hdkRatesResponseObservable = model.requestItemTaoWord(itemId, title, img, coupon, text, url);
        if (hdkRatesResponseObservable == null) {
            return;
        }
        hdkRatesResponseObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HdkRatesResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HdkRatesResponse ratesResponse) {
                                // Unlike requestItemRatesInfo, a null response is forwarded as is
                                // and an error also arrives as null, so updateRatesInfo must
                                // accept null from this path.
                                if (getView() != null) {
                                    getView().updateRatesInfo(ratesResponse);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().updateRatesInfo(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Uses the same updateRatesInfo callback as requestItemTaoWord, but null responses are
     * filtered out and errors produce no callback, so from this request the view only ever
     * receives a non-null response.
     */
    public void requestItemRatesInfo(String itemId, String sellerId, String shopId, String cId) {
        if (model == null) {
            return;
        }
        Observable<HdkRatesResponse> hdkRatesResponseObservable = model.requestItemRatesInfo(itemId, sellerId, shopId, cId);
        if (hdkRatesResponseObservable == null) {
            return;
        }
        hdkRatesResponseObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HdkRatesResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HdkRatesResponse ratesResponse) {
                                if (getView() != null && ratesResponse != null) {
                                    getView().updateRatesInfo(ratesResponse);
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
     * Loads the web-page form of the item by its numeric id; only a non-null bean reaches
     * requestDetailWebview, and a failure produces no callback.
     */
    public void requestH5ItemInfo(long numberId) {
        if (model == null) {
            return;
        }
        Observable<H5ItemDetailBean> h5ItemDetailBeanObservable = model.requestH5ItemInfo(numberId);
        if (h5ItemDetailBeanObservable == null) {
            return;
        }
        h5ItemDetailBeanObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<H5ItemDetailBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(H5ItemDetailBean beans) {
                                if (getView() != null && beans != null) {
                                    getView().requestDetailWebview(beans);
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
}
