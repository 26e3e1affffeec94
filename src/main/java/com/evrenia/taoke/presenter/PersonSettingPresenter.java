/*
 * Drives three account-setting requests: fetching an upload token, saving a new avatar URL, and
 * binding a WeChat account with a code. Each method asks the model for an Observable and returns
 * quietly when the model or the Observable is null. The request runs on the IO scheduler, and the
 * result is reported on the main thread, only while getView() is non-null. Failures go through the
 * same view callback as success. For the token and the avatar this is a false flag with a null
 * response. For binding it is just a null response. The Throwable itself is never passed on.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.PersonSettingModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UploadTokenResponse;
import com.evrenia.taoke.view.PersonSettingView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PersonSettingPresenter extends BasePresenter<PersonSettingModel, PersonSettingView> {
    private static final String TAG = "PersonSettingPresenter";

    @Override
    protected void onViewDestroy() {
        // Only logs, because this class keeps no fields of its own to release.
        Log.i(TAG, "activity finished");
    }

    /**
     * Backed by the model's requestQiniuToken. Any reply is reported as onGetUploadToken(true,
     * reply) without inspecting its contents.
     */
    public void requestUploadToken() {
        if (model == null) return;

        Observable<UploadTokenResponse> observable = model.requestQiniuToken();
        if (observable == null) return;

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadTokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadTokenResponse response) {
                        if (getView() != null){
                            getView().onGetUploadToken(true, response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null){
                            // Every error, whether from the network or from parsing, becomes
                            // (false, null), so the view cannot tell the causes apart.
                            getView().onGetUploadToken(false, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The URL is handed to the model as given. A true flag here only means a CommonResponse
     * arrived; its meta is not inspected, so the view must check the reply itself.
     */
    public void requestUpdateAvator(String url) {
        if (model == null) return;

        Observable<CommonResponse> observable = model.requestUpdateAvator(url);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse response) {
                        if (getView() != null){
                            getView().onUploadAvatorResult(true, response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null){
                            getView().onUploadAvatorResult(false, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The code is passed straight to the model. onBindResult receives the reply on success and
     * null on any error, so null is the only failure signal the view gets.
     */
    public void bindWeChat(String code) {
        if (model == null) return;

        Observable<CommonResponse> observable = model.bindWeChat(code);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse response) {
                        if (getView() != null){
                            getView().onBindResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null){
                            getView().onBindResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
