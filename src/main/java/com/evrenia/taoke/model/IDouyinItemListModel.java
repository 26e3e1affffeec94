/*
 * Declares one request that fetches an item list response matching the criteria carried by a
 * CommonRequestFilter.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;

import io.reactivex.Observable;

public interface IDouyinItemListModel extends Model {
    Observable<DouyinItemListResponse> requestItemList(CommonRequestFilter filter);
}
