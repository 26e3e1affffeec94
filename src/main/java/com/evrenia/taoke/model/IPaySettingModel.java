/*
 * Contract for updating payout account details and sending an SMS code, with every call answering
 * through an Observable CommonResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;

import io.reactivex.Observable;

public interface IPaySettingModel extends Model {
    public Observable<CommonResponse> requestUpdateInfo(String name,String account,String code);
    public Observable<CommonResponse> requestUpdateInfo(String name, String account);
    /**
     * Takes only an account, unlike the name-and-account overloads above.
     */
    public Observable<CommonResponse> requestUpdateWeixinInfo(String account);
    public Observable<CommonResponse> sendSms(String phone);
}
