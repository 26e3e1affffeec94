/*
 * Converts a shared link through the model and reports the result to the view on the main thread,
 * tagged with the caller's index. requestConvert gets an Observable from the model, runs it on the
 * io scheduler and passes each emission to ITransformView.onTransformResult. A null response and
 * any error are both reported as a null result, so success and failure reach the view through the
 * same callback.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.ITransformModel;
import com.evrenia.taoke.store.hdk.ConvertResponse;
import com.evrenia.taoke.view.ITransformView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TransformPresenter extends BasePresenter<ITransformModel, ITransformView> {

    private static final String TAG = "TransformPresenter";

    @Override
    protected void onViewDestroy() {
    }

    /**
     * index is handed back unchanged so the view can match each result to the request that
     * produced it. If the model or its Observable is null, the call returns at once and the view
     * is never notified.
     */
    public void requestConvert(String shareLink, final int index){
        if(model==null){
            return;
        }
        Observable<ConvertResponse.ResponseBean> observable =  model.requestConvert(shareLink);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConvertResponse.ResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ConvertResponse.ResponseBean responseBean) {
                        if (getView() != null) {
                            if(responseBean!=null){
                                getView().onTransformResult(responseBean.getTkl(), index);
                            }else {
                                getView().onTransformResult(null, index);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onTransformResult(null, index);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }
}
