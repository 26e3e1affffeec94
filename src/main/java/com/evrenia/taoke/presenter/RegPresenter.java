/*
 * Handles sign-up and login for a view: sending an SMS code, three registration variants and a
 * token login. Each method gets an Observable from the model and returns when the model or the
 * Observable is null. Otherwise it runs the request on the IO scheduler and reports on the main
 * thread. Every reply that has a meta block is judged by its code: 0 is success, and any other
 * value is a failure carrying the meta's error text. All registration and login paths report
 * through onRegisterResult(success, user data, message), so the view cannot tell which request
 * produced a result.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.RegModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.view.RegView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegPresenter extends BasePresenter<RegModel, RegView> {
    private static final String TAG = "RegPresenter";

    @Override
    protected void onViewDestroy() {
        // Only logs; there is nothing of this class's own to release.
        Log.i(TAG, "activity finished");
    }

    /**
     * bCall is passed to the model unchanged. No callback is made when there is no view or the
     * reply has no meta. A failed request is reported as failure with the error's message.
     */
    public void sendSms(String phone, boolean bCall) {
        if (model == null) return;

        Observable<CommonResponse> observable = model.sendSms(phone, bCall);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse response) {
                        // For example, meta code 0 gives (true, null), and code 1 gives (false,
                        // the meta's error text).
                        if (getView() != null && response != null && response.getMeta() != null){
                            if (response.getMeta().getCode() == 0){
                                getView().onSendSmsResult(true, null);
                            }else{
                                getView().onSendSmsResult(false, response.getMeta().getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null)
                            getView().onSendSmsResult(false, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Token, phone and password are passed as given. The reply is mapped exactly as in
     * quickRegister.
     */
    public void quickRegisterWithToken(String token, String phone, String password) {
        if (model == null) return;

        Observable<UserInfoResponse> observable = model.quickRegisterWithToken(token, phone, password);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        // With meta code 0, the user data from getResponse() goes to the view with
                        // a null message. With any other code the data is null and the meta's
                        // error text becomes the message.
                        if (getView() != null && response != null && response.getMeta() != null){
                            if (response.getMeta().getCode() == 0){
                                getView().onRegisterResult(true, response.getResponse(), null);
                            }else{
                                getView().onRegisterResult(false, null, response.getMeta().getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) return;
                        // An error becomes a failure carrying the Throwable's message, which may
                        // itself be null.
                        getView().onRegisterResult(false, null, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Phone, password and SMS code go to the model as given. A reply lacking a view, a body or a
     * meta produces no callback at all.
     */
    public void quickRegister(String phone, String password, String smsCode) {
        if (model == null) return;

        Observable<UserInfoResponse> observable = model.quickRegister(phone, password, smsCode);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        if (getView() != null && response != null && response.getMeta() != null){
                            if (response.getMeta().getCode() == 0){
                                getView().onRegisterResult(true, response.getResponse(), null);
                            }else{
                                getView().onRegisterResult(false, null, response.getMeta().getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) return;
                        getView().onRegisterResult(false, null, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * All five arguments, including policyCheck, go to the model as given. A reply with meta is
     * mapped to onRegisterResult as in quickRegister.
     */
    public void requestRegister(String phone, String pwd, String smsCode, String inviteCode, boolean policyCheck) {
        if (model == null) return;

        Observable<UserInfoResponse> observable = model.requestRegister(phone, pwd, smsCode, inviteCode, policyCheck);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        if (getView() != null && response != null && response.getMeta() != null){
                            if (response.getMeta().getCode() == 0){
                                getView().onRegisterResult(true, response.getResponse(), null);
                            }else{
                                getView().onRegisterResult(false, null, response.getMeta().getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Logs in with a token alone. One special error lets the view carry the same token into
     * registration.
     */
    public void quickLogin(String token) {
        if (model == null) return;

        Observable<UserInfoResponse> observable = model.quickLogin(token);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        if (getView() != null && response != null && response.getMeta() != null){
                            if (response.getMeta().getCode() == 0){
                                getView().onRegisterResult(true, response.getResponse(), null);
                            }else{
                                getView().onRegisterResult(false, null, response.getMeta().getError());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) return;
                        // "register,<value>" means the token's account still has to be registered
                        if(e != null && e.getMessage() != null && e.getMessage().startsWith("register")){
                            // Trace: the message "register,abc" splits into ["register", "abc"].
                            // The view then receives a failure with UserInfoBean(token, "abc") and
                            // the full message as text.
                            String[] sp = e.getMessage().split(",");
                            UserInfoBean data = new UserInfoBean(token, sp[1]);
                            getView().onRegisterResult(false, data, e.getMessage());
                        }else{
                            // Any other error, or one whose message is null, gives a failure with
                            // no user data and the raw message, possibly null.
                            getView().onRegisterResult(false, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
