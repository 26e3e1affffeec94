/*
 * Defines the registration and login model: sending SMS codes, registering by SMS, password or
 * phone token, and one-tap login by token. Every result arrives through an Observable, and
 * RegModelImpl runs the matching ApiRequest call on subscribe.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoResponse;

import io.reactivex.Observable;

public interface RegModel extends Model {
    /**
     * In RegModelImpl, true requests a registration code and false a password-reset code.
     */
    Observable<CommonResponse> sendSms(String phone, boolean register);

    Observable<UserInfoResponse> quickRegister(String phone, String sms, String inviteCode);

    /**
     * registry picks password registration when true and a password reset when false.
     */
    Observable<UserInfoResponse> requestRegister(String phone, String password, String sms, String inviteCode, boolean registry);

    Observable<UserInfoResponse> quickLogin(String token);

    Observable<UserInfoResponse> quickRegisterWithToken(String phone, String token, String inviteCode);
}
