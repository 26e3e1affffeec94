/*
 * Declares the fan-related data calls, each returning an Observable of its response bean: stats,
 * follow and fan lists, one fan's detail by uid, a remark name, inviter info and a guest list.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestListResponse;

import io.reactivex.Observable;

public interface FansModel extends Model {
    Observable<FansStatResponse> getFansStat();
    Observable<FansListResponse> getFollowList(int page);
    /**
     * The other list calls take only a page; this one also takes a page size and three string
     * filters.
     */
    Observable<FansListResponse> getFansList(int count, int page, String sort, String firstLevel, String optFlow);
    Observable<FansDetailCommonResponse> getFansDetail(String uid);
    Observable<CommonResponse> requestRemark(String uid, String uname);
    Observable<FansInviterInfoResponse> getInviterInfo();
    Observable<WxGuestListResponse> getWxGuestList(int page);
}
