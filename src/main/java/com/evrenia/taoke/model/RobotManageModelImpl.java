/*
 * Wraps one blocking logout call in an Observable that emits the call's Boolean result once and
 * then completes. Nothing runs until something subscribes, so the subscriber decides which thread
 * waits for the call.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Logs the robot's WeChat account out through ApiRequest and emits whether it worked.
 */
public class RobotManageModelImpl implements IRobotManageModel {
    private static final String TAG = "RobotManageModelImpl";

    @Override
    public Observable<Boolean> requestLogout() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The call runs on the subscribing thread, and its result is passed on to the
                // subscriber unchanged.
                Boolean response = ApiRequest.requestWeChatLogout();
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }
}
