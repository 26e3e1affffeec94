/*
 * Fetches a page of JD categories for the mall screen. The model builds the request from a type
 * and an offset/limit window, the IO scheduler runs it, and IJdMallView.updateCategories receives
 * the list on the Android main thread.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IJdMallModel;
import com.evrenia.taoke.store.hjk.CategoryBean;
import com.evrenia.taoke.view.IJdMallView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class JdMallPresenter extends BasePresenter<IJdMallModel, IJdMallView> {

    private static final String TAG = "JdMallPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * offset and limit are passed through unchecked, so their allowed ranges are whatever the
     * model applies. Nothing is requested when no model is attached or the model returns null.
     */
    public void requestCategories(String type, int offset, int limit) {
        if (model == null) {
            return;
        }
        Observable<List<CategoryBean>> converListObservable = model.requestCategories(type, offset, limit);
        if (converListObservable == null) {
            return;
        }
        converListObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<List<CategoryBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<CategoryBean> beans) {
                                // A null list from onNext is forwarded as is, and onError also
                                // sends null, so the argument alone does not separate a null reply
                                // from a failure. An empty list arrives as an empty list.
                                if (getView() != null) {
                                    getView().updateCategories(beans);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().updateCategories(null);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }
}
