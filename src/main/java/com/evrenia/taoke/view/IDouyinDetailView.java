/*
 * Detail screen callbacks that deliver share information and the item's details as two separate
 * responses.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;

public interface IDouyinDetailView extends View {
    void onUpdateShareInfoDouyin(DouyinShareInfo douyinShareInfo);

    void onItemInfoResponse(DouyinItemBean itemBean);
}
