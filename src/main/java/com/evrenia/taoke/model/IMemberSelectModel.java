/*
 * Contract for fetching the member list for a given cid, delivered as an Observable
 * MemberListResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.MemberListResponse;

import io.reactivex.Observable;

public interface IMemberSelectModel extends Model {
    public Observable<MemberListResponse> requestMemberList(String cid);
}
