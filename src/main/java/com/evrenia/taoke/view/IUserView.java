/*
 * Callbacks that deliver earnings data and updated user information as separate beans.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.EarnBean;
import com.evrenia.taoke.model.bean.UserInfoBean;

public interface IUserView extends View {

    void onUpdateEarnMoney(EarnBean earnBean);

    void onUserUpdate(UserInfoBean userBean);
}
