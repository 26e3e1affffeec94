/*
 * Contract for two item-list queries that take the same HjkRequestFilter and both yield
 * PddItemListResponse.DataBean.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;

import io.reactivex.Observable;

public interface IPddItemListModel extends Model {
    public Observable<PddItemListResponse.DataBean> requestItemList(HjkRequestFilter filter);

    /**
     * Shares the filter and result types of requestItemList.
     */
    public Observable<PddItemListResponse.DataBean> requestJingFenList(HjkRequestFilter filter);

}
