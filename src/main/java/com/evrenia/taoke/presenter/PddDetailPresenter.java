/*
 * Fetches one item's detail and its share info from the model and hands each to the
 * IPddDetailView. Both methods run the model's Observable on an IO thread, handle the result on
 * the main thread, and skip the view if it has gone. In both, onNext forwards only a non-null
 * value and an error sends null, so null at the view always means the request failed. Neither
 * method holds state or depends on the other having run.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPddDetailModel;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.view.IPddDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PddDetailPresenter extends BasePresenter<IPddDetailModel, IPddDetailView> {

    private static final String TAG = "PddDetailPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * itemId, adZoneId and chargeType go to the model unchecked. A null model or null Observable
     * gives the view no callback.
     */
    public void requestItemDetail(long itemId, String adZoneId, String chargeType){
        if (null != model){
            Observable<PddDetailBean> ob = model.requestItemDetail(itemId, adZoneId, chargeType);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PddDetailBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PddDetailBean ib) {
                            // Checking ib keeps a null argument reserved for the error path below.
                            if (null != getView() && null != ib){
                                getView().onItemInfoResponse(ib);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != getView()){
                                getView().onItemInfoResponse(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * goodsSign, adzoneId and rid are passed through as given, null included, and the result goes
     * to onUpdateShareInfo.
     */
    public void requestShareInfo(String goodsSign, String adzoneId, String rid){
        if (null != model){
            Observable<PddPrivilegeInfo> ob = model.requestShareInfo(goodsSign, adzoneId, rid);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PddPrivilegeInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PddPrivilegeInfo ib) {
                            if (null != getView() && null != ib){
                                getView().onUpdateShareInfo(ib);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Sending null tells the view the share info could not be loaded, so
                            // it can stop waiting.
                            if (null != getView()){
                                getView().onUpdateShareInfo(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }
}
