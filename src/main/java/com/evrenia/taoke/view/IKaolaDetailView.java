/*
 * One callback that delivers a Kaola item bean for the detail screen.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.tdm.KaolaItemBean;

public interface IKaolaDetailView extends View {
    void onItemInfoResponse(KaolaItemBean itemBean);
}
