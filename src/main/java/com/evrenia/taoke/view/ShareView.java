/*
 * Declares the callbacks that feed a share view with item details, rates, share text and privilege
 * or share info for several response types, and that report each file download with a success
 * flag, a list position and the file.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;

import java.io.File;

public interface ShareView extends View {
    void onItemInfoResponse(HdkItemBean itemBean);

    void updateRatesInfo(HdkRatesResponse ratesResponse);

    void onPddItemInfoResponse(PddDetailBean itemBean);

    void onUpdateShareInfo(String shareInfo, boolean isPpp);

    void onDownload(boolean bResult, int position, File file);

    void onUpdateJdItem(HjkItemBean item);

    void onUpdatePddShareInfo(PddPrivilegeInfo pddPrivilegeInfo);

    void onUpdateVipShopItem(VipShopItemBean result);

    void onUpdateVipShopShareInfo(VipShopShareInfo shareInfo);
}
