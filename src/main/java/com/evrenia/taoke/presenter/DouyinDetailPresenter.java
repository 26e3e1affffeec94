/*
 * Loads the detail and the share info for one item id through the model and reports each to the
 * view. Both requests run on the io scheduler and deliver on the main thread; a failed request
 * passes null to the same view callback a success uses, and nothing is delivered once getView
 * returns null. The share info request is wrapped in a try block, so an exception thrown while the
 * model builds the observable or while subscribing is logged instead of reaching the caller.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IDouyinDetailModel;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;
import com.evrenia.taoke.view.IDouyinDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DouyinDetailPresenter extends BasePresenter<IDouyinDetailModel, IDouyinDetailView> {

    private static final String TAG = "DouyinDetailPresenter";

    @Override
    protected void onViewDestroy() {
        // Destroying the view only writes a log entry.
        Log.i(TAG, "activity finished");
    }

    public void requestItemDetail(String id) {
        if (model == null) {
            return;
        }
        Observable<DouyinItemBean> api = model.requestItemDetail(id);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DouyinItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DouyinItemBean douyinItemBean) {
                        if (getView() != null) {
                            // The view therefore receives null both for a null item and for a
                            // failed request, and cannot tell the two apart.
                            if (douyinItemBean != null) {
                                getView().onItemInfoResponse(douyinItemBean);
                            } else {
                                getView().onItemInfoResponse(null);
                            }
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

    public void requestShareInfoDouyin(String itemId) {
        if (model == null) {
            return;
        }
        // Errors inside the stream still go to onError below; the catch covers only those raised
        // before or during subscribe, and in that case the view gets no callback.
        try {
            Observable<DouyinShareInfo> api = model.requestShareInfoDouyin(itemId);
            if (api == null) {
                return;
            }
            api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DouyinShareInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DouyinShareInfo douyinShareInfo) {
                            if (getView() != null) {
                                getView().onUpdateShareInfoDouyin(douyinShareInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onUpdateShareInfoDouyin(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Only the exception message is logged; the view is not told that the request failed.
            Log.e(TAG, "request tkl failed... " + e.getMessage());
        }
    }
}
