/*
 * Search screen callbacks for results, errors, hot words and link-word results.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;

import java.util.List;

public interface IPddSearchView extends View {

    /**
     * Takes only the data part of the list response, not the whole response object.
     */
    void requestUpdateSearchResult(PddItemListResponse.DataBean dataBean);

    void requestSearchError(Throwable e);

    void requestUpdateHotWords(List<HotWordsBean> list);

    void requestUpdateSearchLinkWordResult(SearchLinkWord response);
}
