/*
 * Sends the SMS code request and then the phone binding request through the model, reporting each
 * outcome to the view as a success flag plus either data or an error text. A reply counts as
 * success only when its meta code is 0; any other code passes the meta error text on, and a stream
 * error passes the exception message. Requests run on the io scheduler and report on the main
 * thread; a missing model, observable or view ends the call without any callback.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IBindPhoneModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.view.IBindPhoneView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BindPhonePresenter extends BasePresenter<IBindPhoneModel, IBindPhoneView> {

    private static final String TAG = "BindPhonePresenter";

    @Override
    protected void onViewDestroy() {
        // Destroying the view only writes a log entry.
        Log.i(TAG, "SecondActivity finished");
    }

    public void sendSms(String phoneNo) {
        if (model == null) {
            return;
        }
        // The phone number reaches the model as given; no format check is made in this presenter.
        Observable<CommonResponse> api = model.sendSms(phoneNo);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (getView() == null) {
                            return;
                        }
                        // A response without meta gives the view no callback at all. Transport
                        // errors are passed to the view from onError.
                        if (commonResponse != null && commonResponse.getMeta() != null) {
                            // Example: meta code 0 reports (true, null); a code of 1 reports
                            // (false, the meta error text).
                            if (commonResponse.getMeta().getCode() == 0) {
                                getView().onSendSmsResult(true, null);
                            } else {
                                getView().onSendSmsResult(false, commonResponse.getMeta().getError());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        // Throwable.getMessage can return null, so the view may receive a failure
                        // with no text.
                        getView().onSendSmsResult(false, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds the mobile number using the code, password and promo code passed in; on success the
     * user info body from getResponse goes to the view, on failure the user info slot is null.
     */
    public void requestBind(String mobile, String code, String password, String promoCode) {
        if (model == null) {
            return;
        }
        Observable<UserInfoResponse> api = model.requestBind(mobile, code, password, promoCode);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {
                        if (getView() == null) {
                            return;
                        }
                        // As in sendSms, a reply with no meta leaves onBindResult uncalled, so the
                        // view hears nothing for it.
                        if (userInfoResponse != null && userInfoResponse.getMeta() != null) {
                            if (userInfoResponse.getMeta().getCode() == 0) {
                                getView().onBindResult(true, userInfoResponse.getResponse(), null);
                            } else {
                                getView().onBindResult(false, null, userInfoResponse.getMeta().getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        // The message here may be null for the same reason as in sendSms.
                        getView().onBindResult(false, null, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
