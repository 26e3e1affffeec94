/*
 * Defines the personal-settings model: update the avatar URL, get an upload token and bind WeChat
 * with a code, each returned as an Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UploadTokenResponse;

import io.reactivex.Observable;

public interface PersonSettingModel extends Model {
    Observable<CommonResponse> requestUpdateAvator(String avatarUrl);

    Observable<UploadTokenResponse> requestQiniuToken();

    Observable<CommonResponse> bindWeChat(String code);
}
