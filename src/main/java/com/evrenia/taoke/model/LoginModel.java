/*
 * Declares the login model's operations: starting a WeChat authorization, checking a WeChat token
 * and fetching its user info, password and SMS logins, sending an SMS code, exchanging a code for
 * user info, and refreshing the current user.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.model.bean.WechatAuthBean;
import com.evrenia.taoke.model.bean.WechatErrorBean;
import com.evrenia.taoke.model.bean.WechatUserInfo;

import io.reactivex.Observable;

public interface LoginModel extends Model {
    /**
     * 请求微信授权
     * @param iwxapi
     */
    void requestLogin(IWXAPI iwxapi);

    /**
     * 获取微信用户信息
     * @param bean
     * @return
     */
    Observable<WechatUserInfo> requestWechatUserInfo(WechatAuthBean bean);

    /**
     * 检查微信授权结果
     * @param bean
     * @return
     */
    Observable<WechatErrorBean> checkWechatToken(WechatAuthBean bean);

    /**
     * 登录接口
     * @param username
     * @param password
     * @return
     */
    Observable<UserInfoResponse> requestLogin(String username, String password);

    /**
     * LoginModelImpl sends the token through ApiRequest.requestLogin with LoginType.SMS_TOKEN, in
     * the place a password takes for password login.
     */
    Observable<UserInfoResponse> requestLoginWithSms(String username, String token);

    Observable<UserInfoBean> requestUserInfo();

    Observable<CommonResponse> sendSms(String phone);

    Observable<UserInfoBean> requestOauth(String code);
}
