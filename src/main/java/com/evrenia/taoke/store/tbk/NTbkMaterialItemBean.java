/*
 * Plain holder for one Taobao material item, filled from the keys title, pict_url, coupon_info and
 * volume by a JSON parser and read only through its getters.
 */
package com.evrenia.taoke.store.tbk;

/**
 * One item of the Taobao optimus material list.
 */
public class NTbkMaterialItemBean {

    private String title; //商品标题
    private String pict_url; //主图
    private String coupon_info; //优惠券信息，如 "满10元减5元"
    private long volume; //30天销量

    public String getTitle() {
        return title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public long getVolume() {
        return volume;
    }
}
