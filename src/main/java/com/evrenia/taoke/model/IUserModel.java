/*
 * Contract that loads a UserInfoBean without any arguments through an Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.UserInfoBean;

import io.reactivex.Observable;

public interface IUserModel extends Model {
    public Observable<UserInfoBean> requestUserInfo();
}
