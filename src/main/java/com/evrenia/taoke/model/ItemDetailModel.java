package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.H5ItemDetailBean;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;

import io.reactivex.Observable;

public interface ItemDetailModel extends Model {
    public Observable<HdkRatesResponse> requestItemRatesInfo(String iid, String user_id, String union_id, String promotion_type);

    public Observable<HdkRatesResponse> requestItemTaoWord(String nid, String pid, String title, String logo, String union_id, String promotion_type);

    public Observable<H5ItemDetailBean> requestH5ItemInfo(long id);

    public Observable<HdkItemBean> requestItemDetail(int source, String iid, String type);
}
