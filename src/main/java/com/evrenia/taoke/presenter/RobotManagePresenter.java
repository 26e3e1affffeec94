/*
 * Handles logout for the robot management view: requestLogout gets an Observable<Boolean> from the
 * model, runs it on the IO scheduler and passes the result to the view's onLogout on the main
 * thread. If the model or its Observable is null, the call returns without a callback. An error is
 * reported as false, and a result that arrives after the view has detached is dropped.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IRobotManageModel;
import com.evrenia.taoke.view.IRobotManageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RobotManagePresenter extends BasePresenter<IRobotManageModel, IRobotManageView> {
    private static final String TAG = "RobotManagePresenter";

    @Override
    protected void onViewDestroy() {

    }

    public void requestLogout() {
        if (model != null) {
            Observable<Boolean> observable = model.requestLogout();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean o) {
                    if (getView() != null) {
                        getView().onLogout(o);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().onLogout(false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
