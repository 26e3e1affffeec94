/*
 * Connects a robot home view to its model for logout, WeChat settings, QR code login, profile
 * sync, re-login and banners. Each request method asks the model for an Observable, returns
 * silently if the model or that Observable is null, runs the work on the IO scheduler and reports
 * to the view on the Android main thread. Except cancelLoginCheck, every method sends a failure
 * value (false or null) to the same view callback used for success, so the view handles both
 * outcomes in one place. mUuid holds the uuid of the QR code currently in use, and
 * checkLoginStatus drops results for any other uuid, so setUuid must be called with the matching
 * uuid for those results to reach the view.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IRobotHomeModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.QrCodeResponse;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.model.bean.RobotInfoResponse;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.view.IRobotHomeView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RobotHomePresenter extends BasePresenter<IRobotHomeModel, IRobotHomeView> {
    private static final String TAG = "RobotHomePresenter";
    /**
     * Uuid of the QR code the view currently shows; it is written only by setUuid and read by
     * checkLoginStatus to drop responses for older codes.
     */
    private String mUuid;

    @Override
    protected void onViewDestroy() {

    }

    /**
     * Forwards the model's Boolean to onLogout; an error is reported as false.
     */
    public void requestLogout() {
        if (model != null) {
            Observable<Boolean> observable = model.requestLogout();
            if (observable == null) {
                return;
            }
            // The model's work runs on the IO scheduler and callbacks come back on the main
            // thread, because each one calls into the view.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean o) {
                    // The view may be detached by the time the response arrives; the result is
                    // then dropped with no callback.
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

    /**
     * auto_login is not sent to the model; it is only handed back to updateWeChatSettings with the
     * result, unchanged on both success and error.
     */
    public void requestWeChatSettings(boolean auto_login) {
        if (model != null) {
            Observable<RobotInfoResponse> observable = model.requestWeChatSettings();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RobotInfoResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(RobotInfoResponse profileResult) {
                    if (getView() != null) {
                        // A meta code of 17005 goes to onExit with the response's error text and
                        // skips updateWeChatSettings; any other code, or a missing meta, falls
                        // through to the normal update.
                        if (profileResult != null && profileResult.getMeta() != null
                                && profileResult.getMeta().getCode() == 17005) {
                            getView().onExit(profileResult.getMeta().getError());
                            return;
                        }
                        // A null response becomes null settings, the same value the view gets on
                        // error.
                        getView().updateWeChatSettings(profileResult == null ? null : profileResult.getResponse(), auto_login);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().updateWeChatSettings(null, auto_login);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Passes the whole QrCodeResponse to the view, or null on error, so the view tells failure
     * apart by the null.
     */
    public void requestQrCode() {
        if (model != null) {
            Observable<QrCodeResponse> observable = model.requestQrCode();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QrCodeResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(QrCodeResponse qrCodeResponse) {
                    if (getView() != null) {
                        getView().updateQrCode(qrCodeResponse);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().updateQrCode(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Reports the synced RobotBean through onUpdateProfile, or null on error.
     */
    public void requestWeChatSync() {
        if (model != null) {
            Observable<RobotBean> observable = model.requestWeChatSync();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RobotBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(RobotBean data) {
                    if (getView() != null) {
                        getView().onUpdateProfile(data);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().onUpdateProfile(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * uuid and delay go to the model unchanged, and uuid also tags every view callback. Example:
     * after setUuid("a"), a response for "a" with code 0 calls onWeChatLogin("a", true), code 500
     * calls onQrCodeExpired, and any other code calls onWeChatLogin("a", false); if setUuid("b")
     * ran before that response, the "a" response is ignored.
     */
    public void checkLoginStatus(final String uuid, long delay) {
        if (model != null) {
            Observable<CommonResponse> observable = model.checkLoginStatus(uuid, delay);
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CommonResponse commonResponse) {
                    // A null uuid never equals mUuid, so every successful response for a null uuid
                    // is dropped.
                    if (getView() != null) {
                        // ignore results for a QR code that is no longer current
                        if (uuid != null && uuid.equals(mUuid)) {
                            // A null response or missing meta counts as a failed login, the same
                            // as an unknown code.
                            if (commonResponse != null && commonResponse.getMeta() != null) {
                                if (commonResponse.getMeta().getCode() == 0) {
                                    // login success
                                    getView().onWeChatLogin(uuid, true);
                                } else if (commonResponse.getMeta().getCode() == 500) {
                                    // QR code expired
                                    getView().onQrCodeExpired();
                                } else {
                                    // Codes other than 0 and 500 all report a failed login for
                                    // this uuid.
                                    getView().onWeChatLogin(uuid, false);
                                }
                            } else {
                                getView().onWeChatLogin(uuid, false);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors skip the mUuid comparison, so a failed check for an old uuid still
                    // reaches the view as onWeChatLogin(uuid, false).
                    if (getView() != null) {
                        getView().onWeChatLogin(uuid, false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Subscribes so the model's cancel request runs, but ignores its result and errors; the view
     * gets no callback.
     */
    public void cancelLoginCheck() {
        if (model != null) {
            Observable<CommonResponse> observable = model.cancelLoginCheck();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CommonResponse commonResponse) {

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
     * Passes the model's Boolean to onReLoginResult; an error is reported as false.
     */
    public void requestReLogin() {
        if (model != null) {
            Observable<Boolean> observable = model.requestReLogin();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean success) {
                    if (getView() != null) {
                        getView().onReLoginResult(success);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().onReLoginResult(false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Call this with the uuid of each new QR code before its checkLoginStatus responses arrive, or
     * they are treated as out of date.
     */
    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * Sends the banner list to onUpdateBanner, or null on error, so the view can tell a failure
     * from an empty list.
     */
    public void requestBanner() {
        if (model != null) {
            Observable<List<ActivityBean>> observable = model.requestBanner();
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ActivityBean>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<ActivityBean> data) {
                    if (getView() != null) {
                        getView().onUpdateBanner(data);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().onUpdateBanner(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

}
