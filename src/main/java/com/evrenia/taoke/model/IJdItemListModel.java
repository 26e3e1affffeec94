/*
 * Declares two list queries driven by the same HjkRequestFilter, a general item list and a JingFen
 * list, and both emit the response's inner DataBean.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;

import io.reactivex.Observable;

public interface IJdItemListModel extends Model {
    Observable<HjkItemListResponse.DataBean> requestItemList(HjkRequestFilter filter);

    Observable<HjkItemListResponse.DataBean> requestJingFenList(HjkRequestFilter filter);
}
