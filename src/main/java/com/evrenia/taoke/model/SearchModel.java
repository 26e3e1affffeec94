/*
 * Defines the search model: keyword search over several goods sources, each with its own filter or
 * response type, together with hot words and link-word suggestions that are not tied to one
 * source.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;

import io.reactivex.Observable;

import java.util.List;

public interface SearchModel extends Model {
    Observable<MaterialListResponse> requestSearch(HdkRequestFilter hdkRequestFilter);

    Observable<MaterialListResponse> requestSuperSearch(HdkRequestFilter hdkRequestFilter);

    /**
     * Uses the same HjkRequestFilter type as requestSearchPdd but returns its own data type.
     */
    Observable<HjkItemListResponse.DataBean> requestSearchJd(HjkRequestFilter hjkRequestFilter);

    Observable<DouyinItemListResponse> requestSearchDouyin(CommonRequestFilter commonRequestFilter);

    /**
     * This source takes plain paging and filter arguments instead of a filter object. hasCoupon
     * limits results to items with coupons.
     */
    Observable<MaterialListResponse> requestSearchFromDtk(int sourceId, int page, int pageSize, String cid, String searchKey, boolean hasCoupon);

    Observable<PddItemListResponse.DataBean> requestSearchPdd(HjkRequestFilter hjkRequestFilter);

    Observable<List<HotWordsBean>> requestHotWords();

    /**
     * This source takes the keyword, paging and a sort value as separate arguments.
     */
    Observable<VipShopSearchResponse> requestSearchVipShop(String keyword, int page, int pageSize, String orderby);

    /**
     * Returns suggestions for the text typed so far, like
     * PddSearchModelImpl.requestSearchLinkWords.
     */
    Observable<SearchLinkWord> requestSearchLinkWords(String words);
}
