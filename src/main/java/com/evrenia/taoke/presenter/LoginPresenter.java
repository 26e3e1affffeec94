/*
 * Drives the login screen by asking the LoginModel for an RxJava Observable in each public method,
 * running it on an IO thread, observing it on the Android main thread and turning the result into
 * LoginView calls. WeChat login runs in steps: requestLogin(IWXAPI) hands off to the WeChat SDK,
 * requestOauth exchanges a code for the app's user record, and checkWechatToken sends the view on
 * to either requestUserInfo or refreshWechatToken. Phone login comes in a password form and an
 * SMS-code form, and both handle results the same way. No state is kept between calls; model and
 * view come from BasePresenter, and each callback that reaches the view first checks getView().
 */
package com.evrenia.taoke.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evrenia.taoke.model.LoginModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.model.bean.WechatAuthBean;
import com.evrenia.taoke.model.bean.WechatErrorBean;
import com.evrenia.taoke.model.bean.WechatUserInfo;
import com.evrenia.taoke.view.LoginView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginModel, LoginView> {
    private static final String TAG = "LoginPresenter";

    /**
     * Only logs. The Disposable from each subscription is not kept, so a result that arrives after
     * this point is dropped by the getView() checks instead.
     */
    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Starts WeChat authorization through the SDK only when the WeChat app is installed.
     * Otherwise, if a view is attached, it shows a toast asking the user to install the WeChat
     * client. Nothing happens when there is no model.
     */
    public void requestLogin(IWXAPI api) {
        if (model != null) {
            if (api.isWXAppInstalled()) {
                model.requestLogin(api);
            } else if (getView()!=null) {
                getView().showToast("微信未安装，请先安装微信客户端");
            }
        }
    }

    /**
     * Fetches the WeChat user profile for an auth bean. The same subscribe pattern is used by
     * every request method below.
     */
    public void requestWechatUserInfo(WechatAuthBean bean) {
        Log.i(TAG, "requestUserInfo()");
        if (model != null) {
            Observable<WechatUserInfo> observable = model.requestWechatUserInfo(bean);
            // A null Observable from the model means there is nothing to subscribe to, so the
            // method returns without notifying the view.
            if (observable == null)
                return;
            // subscribeOn moves the request onto the IO scheduler, and observeOn brings the
            // callbacks back to the main thread, where the view may be touched.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WechatUserInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(WechatUserInfo wechatUserInfo) {
                            // Only a non-null profile whose errcode is 0 passes this check.
                            if (getView() != null && wechatUserInfo != null) {
                                if (wechatUserInfo.getErrcode() == 0) {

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
    }

    /**
     * Checks whether a WeChat access token is still valid and lets the view choose the next step.
     * An errcode of 0 sends the view to requestUserInfo. Any other code, and also a null bean,
     * sends it to refreshWechatToken. A failed request reaches no view method.
     */
    public void checkWechatToken(WechatAuthBean bean) {
        if (model != null) {
            Observable<WechatErrorBean> observable = model.checkWechatToken(bean);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WechatErrorBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(WechatErrorBean wechatErrorBean) {
                            if (getView() != null) {
                                if (wechatErrorBean != null && wechatErrorBean.getErrcode() == 0) {
                                    getView().requestUserInfo();
                                } else {
                                    getView().refreshWechatToken();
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
    }

    /**
     * Exchanges an authorization code for the app's user record. The outcome is chosen in this
     * order: a null bean gives onLoginFailed(-1, null); a non-empty oauth_token gives
     * onLoginResult; otherwise a non-empty weixin_union_id gives onBindPhone with that id. A bean
     * with neither value reaches no view method.
     */
    public void requestOauth(String code) {
        Log.i(TAG, "requestOauth()");
        if (model != null) {
            Observable<UserInfoBean> observable = model.requestOauth(code);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoBean userInfoBean) {
                            if (getView() != null) {
                                // For example, a bean with an empty token and union id "u1" skips
                                // onLoginResult and ends in onBindPhone("u1").
                                if (userInfoBean == null)
                                    getView().onLoginFailed(-1, null);
                                else if (!TextUtils.isEmpty(userInfoBean.getOauth_token()))
                                    getView().onLoginResult(userInfoBean);
                                else if (!TextUtils.isEmpty(userInfoBean.getWeixin_union_id())) {
                                    getView().onBindPhone(userInfoBean.getWeixin_union_id());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the stream is reported as the same generic failure as
                            // a null bean: code -1 and no message.
                            if (getView() != null)
                                getView().onLoginFailed(-1, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Logs in with a mobile number and password. Success needs a response whose inner bean has a
     * non-empty oauth_token, and that inner bean is passed to onLoginResult. In every other case
     * the server's meta code and error text go to onLoginFailed, or -1 and null when meta is
     * absent.
     */
    public void requestLogin(String mobile, String password) {
        if (model != null) {
            Observable<UserInfoResponse> observable = model.requestLogin(mobile, password);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoResponse userInfoResponse) {
                            if (getView() != null) {
                                if (userInfoResponse != null && userInfoResponse.getResponse() != null && !TextUtils.isEmpty(userInfoResponse.getResponse().getOauth_token()))
                                    getView().onLoginResult(userInfoResponse.getResponse());
                                else {
                                    // For example, a response with meta code 1001 and error "wrong
                                    // password" but no token gives onLoginFailed(1001, "wrong
                                    // password"). -1 marks failures that carry no code from the
                                    // server.
                                    if (userInfoResponse.getMeta() != null) {
                                        getView().onLoginFailed(userInfoResponse.getMeta().getCode(), userInfoResponse.getMeta().getError());
                                    } else
                                        getView().onLoginFailed(-1, null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A stream error carries no server code, so it falls back to -1 with a
                            // null message.
                            if (getView() != null)
                                getView().onLoginFailed(-1, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Refreshes the signed-in user's record. The bean goes to onUserUpdate as it was received,
     * which may be null.
     */
    public void requestUserInfo() {
        if (model != null) {
            Observable<UserInfoBean> observable = model.requestUserInfo();
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoBean userInfoBean) {
                            if (getView() != null) {
                                getView().onUserUpdate(userInfoBean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                // An error also sends null, so the view gets the same value for a
                                // failed request and for an empty result.
                                getView().onUserUpdate(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Requests an SMS verification code. A meta code of 0 means sent. Any other code is reported
     * as failure with the server's error text. A failed request is reported as failure with the
     * error's message. A null meta reaches no view method.
     */
    public void sendSms(String mobile) {
        if (model != null) {
            Observable<CommonResponse> observable = model.sendSms(mobile);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse commonResponse) {
                            if (getView() != null && commonResponse != null
                                    && commonResponse.getMeta() != null) {
                                if (commonResponse.getMeta().getCode() == 0) {
                                    getView().onSendSmsResult(true, null);
                                } else
                                    getView().onSendSmsResult(false, commonResponse.getMeta().getError());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Throwable.getMessage() can return null, so the failure text given to
                            // the view may be null.
                            if (getView() != null)
                                getView().onSendSmsResult(false, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same flow as the password login, with an SMS code in place of the password. A non-empty
     * oauth_token in the inner bean means success. Otherwise the meta code and error, or -1 and
     * null, go to onLoginFailed.
     */
    public void requestLoginWithSms(String mobile, String code) {
        if (model != null) {
            Observable<UserInfoResponse> observable = model.requestLoginWithSms(mobile, code);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoResponse userInfoResponse) {
                            if (getView() != null) {
                                if (userInfoResponse != null && userInfoResponse.getResponse() != null && !TextUtils.isEmpty(userInfoResponse.getResponse().getOauth_token()))
                                    getView().onLoginResult(userInfoResponse.getResponse());
                                else {
                                    if (userInfoResponse.getMeta() != null) {
                                        getView().onLoginFailed(userInfoResponse.getMeta().getCode(), userInfoResponse.getMeta().getError());
                                    } else
                                        getView().onLoginFailed(-1, null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // As in the password login, a stream error becomes the generic failure
                            // -1 with no message.
                            if (getView() != null)
                                getView().onLoginFailed(-1, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
