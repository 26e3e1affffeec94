/*
 * Contract for a search model that supplies hot words, keyword suggestions and filtered item
 * search, each returned as an RxJava Observable that callers subscribe to.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;

import io.reactivex.Observable;

import java.util.List;

/**
 * The search result type here is PddItemListResponse.DataBean, while the filter type is the same
 * HjkRequestFilter.
 */
public interface IPddSearchModel extends Model {
    /**
     * 获取热搜词列表
     */

    public Observable<List<HotWordsBean>> requestHotWords();

    /**
     * 获取搜索关键字联想词
     */
    public Observable<SearchLinkWord> requestSearchLinkWords(String keyword);

    /**
     * 获取联想搜索结果
     */
    public Observable<PddItemListResponse.DataBean> requestSearch(HjkRequestFilter requestFilter);
}
