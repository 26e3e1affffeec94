/*
 * Detail callbacks: share info arrives as privilege info, and item data as a separate detail bean.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hjk.PddDetailBean;

public interface IPddDetailView extends View {
    void onUpdateShareInfo(PddPrivilegeInfo pddPrivilegeInfo);

    void onItemInfoResponse(PddDetailBean itemBean);
}
