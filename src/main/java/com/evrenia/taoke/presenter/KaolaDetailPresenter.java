/*
 * Loads a Kaola item for the detail screen by sku id. The model returns a list of KaolaItemBean,
 * which is fetched on the IO scheduler and reduced on the Android main thread to a single item for
 * IKaolaDetailView.onItemInfoResponse.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IKaolaDetailModel;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.view.IKaolaDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class KaolaDetailPresenter extends BasePresenter<IKaolaDetailModel, IKaolaDetailView> {

    private static final String TAG = "KaolaDetailPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * The sku id is a String here and is passed through unchanged. No callback fires when no model
     * is attached or the model returns null.
     */
    public void requestItemDetail(String skuId) {
        if (model == null) {
            return;
        }
        Observable<List<KaolaItemBean>> tdmItemBeanObservable = model.requestItemDetail(skuId);
        if (tdmItemBeanObservable == null) {
            return;
        }
        tdmItemBeanObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<List<KaolaItemBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<KaolaItemBean> bean) {
                                if (getView() != null) {
                                    // Only the first element is used: for a list of three beans
                                    // the view gets bean.get(0) and the other two are ignored,
                                    // while a null or empty list yields null.
                                    if (bean != null && bean.size() > 0) {
                                        getView().onItemInfoResponse(bean.get(0));
                                    } else {
                                        getView().onItemInfoResponse(null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure also yields null, so null in onItemInfoResponse covers
                                // an empty result and an error alike.
                                if (getView() != null) {
                                    getView().onItemInfoResponse(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }
}
