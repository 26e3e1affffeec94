/*
 * Submits a withdrawal through the model and reports the outcome to IWithdrawView.onWithdrawResult
 * on the main thread. The call runs on the io scheduler. An emitted WithdrawResponse is reported
 * as true with the response, and any error as false with null.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IWithdrawModel;
import com.evrenia.taoke.model.bean.WithdrawResponse;
import com.evrenia.taoke.view.IWithdrawView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WithdrawPresenter extends BasePresenter<IWithdrawModel, IWithdrawView> {

    private static final String TAG = "WithdrawPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * account, userName and money are passed to the model as strings, with no validation here.
     * money stays a String and is not parsed by this presenter.
     */
    public void requestWithdraw(String account, String userName, String money){
        if(model==null){
            return;
        }
        Observable<WithdrawResponse> observable =  model.requestWithdraw(account, userName, money);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WithdrawResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(WithdrawResponse response) {
                        if (getView() != null) {
                            // true reflects only that a response arrived. The fields of
                            // WithdrawResponse are not checked here.
                            getView().onWithdrawResult(true, response);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onWithdrawResult(false, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }

}
