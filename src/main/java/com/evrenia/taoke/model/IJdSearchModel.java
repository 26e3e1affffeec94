/*
 * Contract for a search model that supplies hot words, keyword suggestions and filtered item
 * search, each returned as an RxJava Observable that callers subscribe to.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.ztk.SearchLinkWord;

import io.reactivex.Observable;

import java.util.List;

/**
 * Extends the library Model type, so an implementation can be used wherever that base type is
 * expected.
 */
public interface IJdSearchModel extends Model {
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
    public Observable<HjkItemListResponse.DataBean> requestSearch(HjkRequestFilter requestFilter);
}
