/*
 * Model contract for changing the user's screen name; it returns the server's CommonResponse as an
 * Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;

import io.reactivex.Observable;

public interface UserNameSettingModel extends Model {
    Observable<CommonResponse> requestUpdateName(String name);
}
