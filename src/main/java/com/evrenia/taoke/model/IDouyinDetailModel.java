/*
 * Declares two lookups keyed by the same item id: the item's detail bean and its share
 * information, each delivered through an Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;

import io.reactivex.Observable;

public interface IDouyinDetailModel extends Model {
    Observable<DouyinItemBean> requestItemDetail(String itemId);


    Observable<DouyinShareInfo> requestShareInfoDouyin(String itemId);
}
