/*
 * Declares an update check keyed by package name and version code, and a profile refresh that
 * emits a UserInfoBean.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;

import io.reactivex.Observable;

public interface FrameModel extends Model {
    Observable<UpdateResponse> checkUpdate(String packageName, int versionCode);

    Observable<UserInfoBean> requestUpdateProfile();
}
