/*
 * Sends a new user name through the model and reports the outcome to
 * UserNameSettingView.onUpdateResult on the main thread. The request is subscribed on the io
 * scheduler. Success passes true with the CommonResponse, and any error passes false with null.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.UserNameSettingModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.view.UserNameSettingView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserNameSettingPresenter extends BasePresenter<UserNameSettingModel, UserNameSettingView> {

    private static final String TAG = "UserNameSetting";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * If the model or its Observable is null, the method returns at once without calling the view.
     */
    public void requestUpdateName(String userName){
        if(model==null){
            return;
        }
        Observable<CommonResponse> observable =  model.requestUpdateName(userName);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(CommonResponse response) {
                        if (getView() != null) {
                            // true means only that the request emitted a response. The content of
                            // CommonResponse is not inspected here, so any status it carries is
                            // for the view to check.
                            getView().onUpdateResult(true, response);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateResult(false, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }

}
