/*
 * Declares item lookups. A numeric id yields the item bean, web detail comes from either the id or
 * the item URL, and share info is built from the URL and id together as a string.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkWebDetail;

import io.reactivex.Observable;

public interface IJdDetailModel extends Model {

    Observable<HjkItemBean> requestItemDetail(long itemId);

    Observable<HjkWebDetail> requestWebDetail(long itemId);

    Observable<HjkWebDetail> requestWebDetail(String itemUrl);

    Observable<String> requestShareInfo(String itemUrl, String itemId);

}
