/*
 * Contract that fetches an invite url response for a cid, delivered through an Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.InviteUrlResponse;

import io.reactivex.Observable;

public interface InviteModel extends Model {
    public Observable<InviteUrlResponse> requestInviteCode(String cid);
}
