/*
 * Every call returns an Observable that emits one result. Taobao and VipShop items are named by
 * String ids, while JD skus and PDD items use long ids. The VipShop calls emit lists.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * Item data, share links and image downloads for the share screen, one pair of calls per
 * platform.
 */
public interface ShareModel extends Model {

    /**
     * ShareModelImpl looks the item up in whichever source is selected when the call is
     * subscribed.
     */
    Observable<HdkItemBean> requestItemDetail(String itemId);

    /**
     * relationId is the account's rid; logo may be null.
     */
    Observable<HdkRatesResponse> requestItemTaoWord(String itemId, String relationId, String title, String logo);

    /**
     * index is not sent anywhere; it only keeps the local copies of one share apart.
     */
    Observable<File> requestDownload(int index, String url);

    /**
     * skuId is the numeric JD sku of the item.
     */
    Observable<HjkItemBean> requestJdItemDetail(long skuId);

    /**
     * JD promotion link. couponUrl arrives already percent-encoded.
     */
    Observable<String> requestShareInfo(String goodsId, String couponUrl);

    /**
     * Asks for PDD promotion info from the goods id alone.
     */
    Observable<PddPrivilegeInfo> requestPddShareInfo(String goodsId);

    /**
     * itemId is the numeric PDD goods id.
     */
    Observable<PddDetailBean> requestPddItemDetail(long itemId);

    /**
     * Emits a list even though it is asked for with one goods id.
     */
    Observable<List<VipShopItemBean>> requestVipShopItemDetail(String goodsId);

    /**
     * from and ids are handed on unchanged to the VipShop model.
     */
    Observable<List<VipShopShareInfo>> requestVipShopShareInfo(String from, String ids);
}
