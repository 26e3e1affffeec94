/*
 * Declares binding a phone number using an SMS code, password and invite code, which returns user
 * info, and sending the SMS code that the binding takes.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoResponse;

import io.reactivex.Observable;

public interface IBindPhoneModel extends Model {

    Observable<UserInfoResponse> requestBind(String phone, String smsCode, String password, String inviteCode);

    Observable<CommonResponse> sendSms(String phone);

}
