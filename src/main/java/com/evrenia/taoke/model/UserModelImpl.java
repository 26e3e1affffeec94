/*
 * Wraps the blocking ApiRequest.requestUpdateProfile call in a cold Observable, so the profile is
 * fetched again on every subscription. Each run emits the returned UserInfoBean once and then
 * completes, on whatever thread the caller subscribes on.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class UserModelImpl implements IUserModel {
    private static final String TAG = "UserModelImpl";

    @Override
    public Observable<UserInfoBean> requestUserInfo() {
        return Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) {
                UserInfoBean userInfoBean = ApiRequest.requestUpdateProfile();

                emitter.onNext(userInfoBean);
                emitter.onComplete();
            }
        });
    }
}
