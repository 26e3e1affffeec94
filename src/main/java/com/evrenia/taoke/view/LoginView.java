/*
 * Declares the callbacks that carry login outcomes to the implementing view, including a failure
 * count with its message, SMS send results, user info updates, phone binding by openID and token
 * refresh requests.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.UserInfoBean;

public interface LoginView extends View {

    void onLoginFailed(int count, String content);

    void onSendSmsResult(boolean bReult, String str);

    void onUserUpdate(UserInfoBean userInfoBean);

    void requestUserInfo();

    void refreshWechatToken();

    void onBindPhone(String openID);

    void onLoginResult(UserInfoBean userInfoBean);
}
