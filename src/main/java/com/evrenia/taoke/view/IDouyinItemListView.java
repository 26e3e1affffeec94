/*
 * List callbacks: one delivers a list response, the other passes along a request's Throwable.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;

public interface IDouyinItemListView extends View {
    void onUpdateList(DouyinItemListResponse response);

    void onRequestError(Throwable e);
}
