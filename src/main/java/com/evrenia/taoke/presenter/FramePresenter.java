/*
 * Handles two requests for one view: an update check by channel code and version, and a profile
 * refresh. Both ask the inherited model for an Observable, run it on the RxJava IO scheduler, and
 * deliver the result on the Android main thread to checkVerResult or onProfileUpdate. On error
 * each of those methods is called with null, so both view methods must treat null as the failure
 * signal.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.FrameModel;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.view.FrameView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FramePresenter extends BasePresenter<FrameModel, FrameView> {
    private static final String TAG = "FramePresenter";

    @Override
    protected void onViewDestroy() {

        Log.i(TAG, "activity finished");
    }

    public FramePresenter() {
        super();
    }

    /**
     *
     * @param code 渠道号
     * @param ver 当前版本号
     */
    public void checkUpdate(String code, int ver){
        // Returns silently when there is no model or the model gives no Observable. In that case
        // checkVerResult is not called at all and the view receives no result.
        if(model == null){
            return;
        }

        Observable<UpdateResponse> resultObservable = model.checkUpdate(code,ver);
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UpdateResponse result) {
                        // Logs the response's string form on every emission, before the view
                        // check.
                        Log.i(TAG, "callback result: " + result);

                        if(getView() != null){
                            getView().checkVerResult(result);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        if(getView() != null){
                            getView().checkVerResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the model for a fresh UserInfoBean with no arguments and hands it to onProfileUpdate.
     * As in checkUpdate, a missing model or Observable skips the callback entirely.
     */
    public void requestUpdateProfile(){
        if(model == null){
            return;
        }

        Observable<UserInfoBean> resultObservable = model.requestUpdateProfile();
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UserInfoBean result) {

                        if(getView() != null){
                            getView().onProfileUpdate(result);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        if(getView() != null){
                            // The error path passes null, so onProfileUpdate must not assume it
                            // gets a non-null UserInfoBean.
                            getView().onProfileUpdate(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
