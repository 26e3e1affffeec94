/*
 * Detail callbacks for web info, share text with a status flag, and item data.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkWebDetail;

public interface IJdDetailView extends View {
    void onUpdateWebInfo(HjkWebDetail webDetail);

    void onUpdateShareInfo(String shareInfo, boolean status);

    void onItemInfoResponse(HjkItemBean itemBean);
}
