/*
 * Callbacks for the registration result, with a success flag, user data and a string, and for the
 * SMS send result.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.UserInfoBean;

public interface RegView extends View {
    void onRegisterResult(boolean bResult, UserInfoBean dataBean, String data);

    void onSendSmsResult(boolean bResult, String str);
}
