/*
 * Loads item lists for the IPddItemListView through two model queries that take the same
 * HjkRequestFilter and return the same DataBean type. Both deliver a result to onUpdateList and,
 * on failure, pass the Throwable itself to onRequestError, so the view can show the cause. Work
 * runs on an IO thread, and results arrive on the main thread and are dropped if the view is gone.
 * A null model or null Observable ends either call with no callback.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPddItemListModel;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.view.IPddItemListView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PddItemListPresenter extends BasePresenter<IPddItemListModel, IPddItemListView> {

    private static final String TAG = "PddItemListPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * The filter goes to the model unchanged. Both methods report through the same two callbacks,
     * so a view that calls both cannot tell from the callback which list a result belongs to.
     */
    public void requestItemList(HjkRequestFilter filter) {

        if (null != model) {
            Observable<PddItemListResponse.DataBean> ob = model.requestItemList(filter);
            if (ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PddItemListResponse.DataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PddItemListResponse.DataBean db) {

                            // The view is checked at arrival because the list may come back after
                            // the screen closed.
                            if (getView() != null) {
                                getView().onUpdateList(db);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                            // Unlike the other presenters, the error is not flattened to null
                            // here, so the view decides how to present it.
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

    /**
     * Same flow and callbacks as requestItemList, but through the model's requestJingFenList
     * query.
     */
    public void requestJingFenList(HjkRequestFilter filter) {

        if (null != model) {
            Observable<PddItemListResponse.DataBean> ob = model.requestJingFenList(filter);
            if (ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PddItemListResponse.DataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PddItemListResponse.DataBean db) {

                            if (getView() != null) {
                                getView().onUpdateList(db);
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

}
