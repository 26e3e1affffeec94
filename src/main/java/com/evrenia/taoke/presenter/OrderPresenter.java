/*
 * Loads pages of orders from the OrderModel through one of two model calls and hands each page to
 * the OrderView. Both methods run the model's Observable on an IO thread and handle the result on
 * the main thread, checking the view again when the result arrives. The request's type, pageNo and
 * pageSize are passed back alongside the page, so the view can match a result to its request. A
 * failure passes the same three values with a null page.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.OrderModel;
import com.evrenia.taoke.model.bean.OrderListResponse;
import com.evrenia.taoke.view.OrderView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OrderPresenter extends BasePresenter<OrderModel, OrderView> {

    private static final String TAG = "OrderPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * rid is a primitive float here, while the fans variant takes a boxed Float. A null model or a
     * null Observable ends the call with no view callback.
     */
    public void requestOrderList(int type, int pageNo, int pageSize, String sessionId, float rid){
        if (model != null) {
            Observable<OrderListResponse.ResponseBean> bean = model.requestOrderList(type, pageNo, pageSize, sessionId, rid);
            if (bean == null) return;
            bean.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderListResponse.ResponseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(OrderListResponse.ResponseBean Bean) {
                            Log.i(TAG, "callback result: " + Bean);
                            if (getView() != null) {
                                getView().updateOrderList(type, pageNo, pageSize, Bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().updateOrderList(type, pageNo, pageSize, null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * Same flow as requestOrderList but through the model's requestFansOrderList. rid is a boxed
     * Float, so it can carry null into the model. Both methods report through updateOrderList, so
     * the view can tell their results apart only by the arguments it sent.
     */
    public void requestFansOrderList(int type, int pageNo, int pageSize, String sessionId, Float rid){
        if (model != null) {
            Observable<OrderListResponse.ResponseBean> bean = model.requestFansOrderList(type, pageNo, pageSize, sessionId, rid);
            if (bean == null) return;
            bean.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderListResponse.ResponseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(OrderListResponse.ResponseBean Bean) {
                            Log.i(TAG, "callback result: " + Bean);
                            if (getView() != null) {
                                getView().updateOrderList(type, pageNo, pageSize, Bean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().updateOrderList(type, pageNo, pageSize, null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

}
