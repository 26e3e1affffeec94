/*
 * Contract with a single logout call whose Observable delivers a Boolean.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

import io.reactivex.Observable;

public interface IRobotManageModel extends Model {
    public Observable<Boolean> requestLogout();
}
