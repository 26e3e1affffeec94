/*
 * Contract for an item's detail by iid and for its share info by iid plus coupon url, both
 * delivered as Observable lists.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;

import io.reactivex.Observable;

import java.util.List;

public interface IVipShopDetailModel extends Model {
    public Observable<List<VipShopItemBean>> requestItemDetail(String iid);
    public Observable<List<VipShopShareInfo>> requestShareInfo(String iid,String couponurl);
}
