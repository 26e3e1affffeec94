/*
 * Detail callbacks that deliver share info and item data as two separately typed responses.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;

public interface IVipShopDetailView extends View {
    void onUpdateShareInfo(VipShopShareInfo vipShopShareInfo);

    void onItemInfoResponse(VipShopItemBean itemBean);
}
