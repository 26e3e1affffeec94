/*
 * Exposes the robot home screen's WeChat calls as cold Observables: logout, QR code, login-status
 * checks and their cancel, settings, sync, re-login and banners. Each subscription runs one
 * blocking ApiRequest call and emits its result once before completing. checkLoginStatus can wait
 * before it checks, so a caller can space out repeated polls.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.QrCodeResponse;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.model.bean.RobotInfoResponse;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.banner.ActivityBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RobotHomeModelImpl implements IRobotHomeModel {
    private static final String TAG = "RobotHomeModelImpl";
    @Override
    public Observable<Boolean> requestLogout() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The Boolean result from ApiRequest is emitted as it is, without a success check
                // here.
                Boolean smsResponse = ApiRequest.requestWeChatLogout();
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> checkLoginStatus(final String uuid, final long delay) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // A positive delay blocks the subscribing thread for that many milliseconds before
                // the status check. For example, 2000 waits two seconds. Zero or a negative value
                // checks at once.
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        // An interrupt cuts the wait short, and the status check still runs
                        // afterwards.
                        e.printStackTrace();
                    }
                }
                // The uuid passed in is forwarded to ApiRequest.checkLoginStatus, and its response
                // is the one emission.
                CommonResponse response = ApiRequest.checkLoginStatus(uuid);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<RobotInfoResponse> requestWeChatSettings() {
        return Observable.create(new ObservableOnSubscribe<RobotInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RobotInfoResponse> emitter) {
                // Settings are fetched from ApiRequest and emitted unchanged, whatever the result.
                RobotInfoResponse smsResponse = ApiRequest.requestWeChatSettings();
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<QrCodeResponse> requestQrCode() {
        return Observable.create(new ObservableOnSubscribe<QrCodeResponse>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeResponse> emitter) {
                QrCodeResponse smsResponse = ApiRequest.requestQrCode();
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<RobotBean> requestWeChatSync() {
        return Observable.create(new ObservableOnSubscribe<RobotBean>() {
            @Override
            public void subscribe(ObservableEmitter<RobotBean> emitter) {
                // The sync result comes from ApiRequest and is passed on as the only item.
                RobotBean smsResponse = ApiRequest.requestWeChatSync();
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> requestReLogin() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Boolean response = ApiRequest.requestReLogin();
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<ActivityBean>> requestBanner() {
        return Observable.create(new ObservableOnSubscribe<List<ActivityBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ActivityBean>> emitter) {
                // A fixed key selects which banner set ApiRequest loads for this screen.
                List<ActivityBean> response = ApiRequest.requestBanner("robot_home_banner");
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> cancelLoginCheck() {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // Cancelling the login check is a server call of its own, and its response is
                // emitted like the others.
                CommonResponse response = ApiRequest.cancelLogin();
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }
}
