/*
 * Checks for an app update: checkUpdate asks the ISettingModel for an UpdateResponse, runs the
 * request on the RxJava IO scheduler and hands the result to ISettingView.checkVerResult on the
 * Android main thread. Success and failure both use that one callback, with null standing for a
 * check that did not complete.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.ISettingModel;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.view.ISettingView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenter extends BasePresenter<ISettingModel, ISettingView> {
    private static final String TAG = "SettingPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Passes the current version name and code to the model unchanged; if the model or its
     * Observable is null, the call returns and checkVerResult is never invoked.
     */
    public void checkUpdate(String curVersion, int versionCode) {
        if (model == null) {
            return;
        }
        Observable<UpdateResponse> observable = model.checkUpdate(curVersion, versionCode);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateResponse>(){

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UpdateResponse updateResponse) {
                        Log.i(TAG, "callback result: " + updateResponse);
                        // The callback is skipped when getView() returns null, which can happen
                        // because the response arrives later on the main thread.
                        if (getView() != null) {
                            getView().checkVerResult(updateResponse);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error, whether from the network or from parsing, is reported as
                        // checkVerResult(null), so null is the only failure signal the view
                        // receives.
                        if (getView() != null) {
                            getView().checkVerResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
