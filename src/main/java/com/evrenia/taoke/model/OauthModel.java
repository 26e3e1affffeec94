/*
 * Declares the operations of the OAuth model, each returned as an Observable: updating a session,
 * handling a callback code, fetching a rid through user info, and checking a rid.
 */
package com.evrenia.taoke.model;

import com.ali.auth.third.core.model.Session;
import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;

import io.reactivex.Observable;

public interface OauthModel extends Model {
    Observable<String> requestUpdateSession(Session session);

    Observable<Boolean> requestOAuthCallback(String code);

    Observable<UserInfoBean> requestRid();

    Observable<CommonResponse> requestCheckRid(String rid);
}
