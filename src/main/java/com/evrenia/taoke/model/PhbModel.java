/*
 * Defines the ranking model: one page of a chosen ranking list, and setting a remark name on a
 * team member.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.PhbListResponse;

import io.reactivex.Observable;

public interface PhbModel extends Model {
    Observable<PhbListResponse> getRankList(int type, int page);

    Observable<CommonResponse> requestRemark(String screenName, String teamId);
}
