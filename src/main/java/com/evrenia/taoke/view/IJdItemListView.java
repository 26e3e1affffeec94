/*
 * Receives the data part of a list response, or a Throwable on error.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;

public interface IJdItemListView extends View {
    void onUpdateList(HjkItemListResponse.DataBean data);

    void onRequestError(Throwable e);
}
