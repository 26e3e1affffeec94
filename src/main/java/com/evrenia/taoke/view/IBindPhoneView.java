/*
 * Reports the outcome of sending an SMS code and of binding, each with a success flag.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.UserInfoBean;

public interface IBindPhoneView extends View {

    void onSendSmsResult(boolean success, String msg);

    void onBindResult(boolean success, UserInfoBean msg, String message);

}
