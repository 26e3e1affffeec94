/*
 * Contract for an item's detail, looked up by numeric iid, type and pid, and for its share info,
 * built from position, pid and coupon URL.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hjk.PddDetailBean;

import io.reactivex.Observable;

public interface IPddDetailModel extends Model {
    public Observable<PddDetailBean> requestItemDetail(long iid,String type,String pid);
    public Observable<PddPrivilegeInfo> requestShareInfo(String position,String pid,String couponurl);
}
