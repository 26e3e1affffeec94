/*
 * Declares the callbacks that feed search output to the implementing view: one result method per
 * response type (onUpdateJdResult, onUpdatePddResult, onUpdateTaobaoResult, onUpdateDouyinResult,
 * onUpdateVipShopResult), link words and hot words lists, an error report, and calls to run a
 * search for a string, clear results and hide link words.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;

import java.util.List;

public interface SearchView extends View {
    void requestSearch(String sugestion);

    void onSearchError(Throwable throwable);

    void onUpdateJdResult(HjkItemListResponse.DataBean dataBean);

    void onUpdatePddResult(PddItemListResponse.DataBean dataBean);

    void onUpdateLinkWords(SearchLinkWord linkWord);

    void onUpdateTaobaoResult(MaterialListResponse dataBean);

    void onUpdateHotWords(List<HotWordsBean> dataList);

    void clearResult();

    void hideLinkWords();

    void onUpdateDouyinResult(DouyinItemListResponse dataBean);

    void onUpdateVipShopResult(VipShopSearchResponse data);
}
