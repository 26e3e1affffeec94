/*
 * Loads item details and share information for an item through the model and delivers a single
 * element to IVipShopDetailView on the main thread. Each model call yields a List. The presenter
 * keeps only the first element and turns an empty list, a null list or an error into a null
 * callback. Both requests subscribe on the io scheduler and return early, without notifying the
 * view, if the model or its Observable is null.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IVipShopDetailModel;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.view.IVipShopDetailView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VipShopDetailPresenter extends BasePresenter<IVipShopDetailModel, IVipShopDetailView> {

    private static final String TAG = "VipShopDetailPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    public void requestItemDetail(String itemId){
        if(model==null){
            return;
        }
        Observable<List<VipShopItemBean>> observable =  model.requestItemDetail(itemId);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VipShopItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(List<VipShopItemBean> list) {
                        if (getView() != null) {
                            // Only element 0 is used. A list of three items shows the first and
                            // drops the other two; a list of size 0, or a null list, reports null.
                            if(list!=null && list.size()>0){
                                getView().onItemInfoResponse(list.get(0));
                            }else {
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

    /**
     * pid is forwarded to the model together with itemId. Result handling mirrors
     * requestItemDetail: onUpdateShareInfo receives the first VipShopShareInfo, or null.
     */
    public void requestShareInfo(String itemId, String pid){
        if(model==null){
            return;
        }
        Observable<List<VipShopShareInfo>> observable =  model.requestShareInfo(itemId, pid);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VipShopShareInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(List<VipShopShareInfo> items) {
                        if (getView() != null) {
                            if(items!=null && items.size()>0){
                                getView().onUpdateShareInfo(items.get(0));
                            }else {
                                getView().onUpdateShareInfo(null);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // An error reports null exactly as an empty list does, so the view
                            // cannot tell a failed request from one that returned no share data.
                            getView().onUpdateShareInfo(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
