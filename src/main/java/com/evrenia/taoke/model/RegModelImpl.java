/*
 * Wraps the ApiRequest registration and login calls in cold Observables, one blocking call per
 * subscription. Boolean flags choose the SMS type or the login type passed to ApiRequest.
 * quickLogin chains two calls: it first resolves the token to a phone and registration state, then
 * logs in only if that phone is registered. For other outcomes it fails with a message that
 * carries the phone.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.QuickLoginResponse;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

public class RegModelImpl implements RegModel {
    private static final String TAG = "RegModelImpl";

    @Override
    public Observable<CommonResponse> sendSms(final String phone, final boolean register) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter){
                // The flag picks the code's purpose. For example, register=false sends a
                // RESET_PASSWORD code for the same phone.
                CommonResponse smsResponse = ApiRequest.requestSendSms(phone, register ? ApiRequest.SmsType.REGISTER : ApiRequest.SmsType.RESET_PASSWORD);
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoResponse> quickRegister(final String phone, final String sms, final String inviteCode) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter){
                // No password is passed. The SMS code goes in the code slot with type SMS_TOKEN,
                // and the invite code is sent through.
                UserInfoResponse smsResponse = ApiRequest.requestRegister(ApiRequest.LoginType.SMS_TOKEN, phone, null, sms, inviteCode);
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoResponse> requestRegister(final String phone, final String password, final String sms, final String inviteCode, final boolean registry) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter) throws IOException {
                // The same ApiRequest call handles both cases. Only the login type changes,
                // PASSWORD for a new account and RESET_PASSWORD otherwise.
                UserInfoResponse response = ApiRequest.requestRegister(registry ? ApiRequest.LoginType.PASSWORD : ApiRequest.LoginType.RESET_PASSWORD, phone, password, sms, inviteCode);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoResponse> quickLogin(final String token) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter){
                QuickLoginResponse quickLoginResponse = ApiRequest.quickLogin(token);
                // Both the envelope and its inner response must be present. Otherwise the token
                // lookup counts as failed and an IOException is emitted.
                if (quickLoginResponse != null && quickLoginResponse.getResponse() != null) {
                    // is_register equal to 1 means the phone already has an account. The same
                    // token is then used for a PHONE_TOKEN login with the phone the server
                    // returned.
                    if (quickLoginResponse.getResponse().getIs_register() == 1) {
                        UserInfoResponse smsResponse = ApiRequest.requestLogin(ApiRequest.LoginType.PHONE_TOKEN, quickLoginResponse.getResponse().getPhone(), token);
                        emitter.onNext(smsResponse);
                    } else {
                        // For an unregistered phone the error message is "register," followed by
                        // the phone, for example "register,13800000000", so the observer gets the
                        // number from the message.
                        emitter.onError(new Throwable("register," + quickLoginResponse.getResponse().getPhone()));
                    }
                } else {
                    emitter.onError(new IOException("quick login failed"));
                }
                // After either onError branch this call is ignored, because the emitter has
                // already terminated.
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UserInfoResponse> quickRegisterWithToken(final String phone, final String token, final String inviteCode) {
        return Observable.create(new ObservableOnSubscribe<UserInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoResponse> emitter) throws IOException {
                // In the one-tap path the phone token takes the code slot with type PHONE_TOKEN,
                // and no password is sent.
                UserInfoResponse smsResponse = ApiRequest.requestRegister(ApiRequest.LoginType.PHONE_TOKEN, phone, null, token, inviteCode);
                emitter.onNext(smsResponse);
                emitter.onComplete();
            }
        });
    }
}
