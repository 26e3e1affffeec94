/*
 * Sends payment-setting updates and SMS requests from the settings view to the model and reports
 * back through two view callbacks. Each request runs on an IO thread and reports on the main
 * thread, and a result is dropped if the view has gone by then. The three update methods share
 * onUpdateResult: any response counts as success and is passed on unread, while a failure gives
 * false and null. sendSms alone reads the response's meta code to decide success.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPaySettingModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.view.IPaySettingView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PaySettingPresenter extends BasePresenter<IPaySettingModel, IPaySettingView> {

    private static final String TAG = "PaySettingPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Sends the alipay value and phone. Success here only means the request finished, because the
     * response is passed on unread and the view must check its contents.
     */
    public void requestUpdateInfo(String alipay, String phone){

        if (null != model){
            Observable<CommonResponse> ob = model.requestUpdateInfo(alipay, phone);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse response) {

                            if (getView() != null) {
                                // true is fixed for any response, including one whose content
                                // marks a failure.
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

    /**
     * Sends only the wx value and reports exactly like requestUpdateInfo.
     */
    public void requestUpdateWeixinInfo(String wx){
        if (null != model){
            Observable<CommonResponse> ob = model.requestUpdateWeixinInfo(wx);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse response) {

                            if (getView() != null) {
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

    /**
     * Meta code 0 counts as sent, and any other code passes on the server's error text. A failed
     * request passes on the error's message. The view gets no callback when it is gone or when the
     * meta is null.
     */
    public void sendSms(String phone){

        if (null != model){
            Observable<CommonResponse> ob = model.sendSms(phone);
            // A null model or a null Observable returns silently, so the view gets no
            // onSendSmsResult.
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse cr) {
                            // Example: meta code 0 gives onSendSmsResult(true, null), and code 1
                            // with error text "busy" gives onSendSmsResult(false, "busy").
                            if (null != getView() && null != cr && null != cr.getMeta()){
                                if (cr.getMeta().getCode() ==0 )
                                    getView().onSendSmsResult(true, null);
                                else getView().onSendSmsResult(false, cr.getMeta().getError());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Throwable.getMessage() can be null, so the view may get false with
                            // no text.
                            if (null != getView())
                                getView().onSendSmsResult(false, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

    }

    /**
     * This overload takes phone, SMS code and password and reports like the two-argument version,
     * so receiving a response alone does not mean the change was accepted.
     */
    public void requestUpdateInfo(String phone, String smscode, String pwd){

        if (null != model){
            Observable<CommonResponse> ob = model.requestUpdateInfo(phone, smscode, pwd);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CommonResponse response) {

                    if (getView() != null) {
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

}
