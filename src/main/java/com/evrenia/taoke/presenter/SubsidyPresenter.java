/*
 * Requests data for an order from ISubsidyModel on the RxJava IO scheduler and passes it to
 * ISubsidyView on the Android main thread. requestTaoWords is the only request, and both success
 * and failure end in requestUpdateTaoWords, with null marking a failure.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.ISubsidyModel;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.view.ISubsidyView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SubsidyPresenter extends BasePresenter<ISubsidyModel, ISubsidyView> {
    private static final String TAG = "SubsidyPresenter";

    /**
     * Empty: this presenter has nothing to log or release on teardown.
     */
    @Override
    protected void onViewDestroy() {

    }

    /**
     * Forwards the four order and goods parameters unchanged; a null model or a null Observable
     * ends the call with no callback.
     */
    public void requestTaoWords(String orderNo, String orderType, String goodId, String goodName) {
        if (model == null) {
            return;
        }
        Observable<HdkRatesResponse> observable = model.requestTaoWords(orderNo, orderType, goodId, goodName);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HdkRatesResponse>(){

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull HdkRatesResponse response) {
                        // Only the getData() part of the response reaches the view; a null
                        // response is skipped entirely rather than passed on as null.
                        if (getView() != null && response != null) {
                            getView().requestUpdateTaoWords(response.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            // Errors arrive as requestUpdateTaoWords(null), the same argument that
                            // a null getData() would produce, so the view cannot tell the two
                            // cases apart.
                            getView().requestUpdateTaoWords(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
