/*
 * Loads pages of JD items for a list screen through IJdItemListModel, using an HjkRequestFilter
 * that the caller builds. requestItemList and requestJingFenList differ only in which model method
 * builds the observable. Both run it on the IO scheduler, deliver on the Android main thread, and
 * report to the same two view callbacks: onUpdateList for data and onRequestError for failures.
 * Because those callbacks are shared, the callback itself does not say which request answered if
 * both are in flight. Results arrive in whatever order the requests finish.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IJdItemListModel;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.view.IJdItemListView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class JdItemListPresenter extends BasePresenter<IJdItemListModel, IJdItemListView> {

    private static final String TAG = "JdItemListPresenter";
    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Returns with no callback at all when no model is attached or the model returns null, so a
     * view waiting for onUpdateList or onRequestError hears nothing in that case.
     */
    public void requestItemList(HjkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<HjkItemListResponse.DataBean> itemListResponseObservable = model.requestItemList(filter);
        if (itemListResponseObservable == null) {
            return;
        }
        itemListResponseObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HjkItemListResponse.DataBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HjkItemListResponse.DataBean data) {
                                // The data is forwarded even when null, so onUpdateList must
                                // accept a null page.
                                if (getView() != null) {
                                    getView().onUpdateList(data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    // The raw Throwable is passed on, leaving the view to decide
                                    // how to report it.
                                    getView().onRequestError(e);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Same handling as requestItemList with only the model call swapped, so any change to the
     * callbacks has to be made in both methods.
     */
    public void requestJingFenList(HjkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<HjkItemListResponse.DataBean> itemListResponseObservable = model.requestJingFenList(filter);
        if (itemListResponseObservable == null) {
            return;
        }
        itemListResponseObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HjkItemListResponse.DataBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HjkItemListResponse.DataBean data) {
                                if (getView() != null) {
                                    getView().onUpdateList(data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().onRequestError(e);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }
}
