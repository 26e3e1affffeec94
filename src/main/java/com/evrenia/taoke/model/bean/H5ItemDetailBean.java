/*
 * Holds the item fields that Gson reads from the detail reply, plus shop figures that callers fill
 * afterwards through the setters.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * The item part of the Taobao H5 detail reply, with three seller figures copied in from the
 * seller part. When the reply has no item, only the description page URL is set.
 */
public class H5ItemDetailBean {

    private String taobaoDescUrl;
    private String shopIcon;
    private String allItemCount;
    private String goodRatePercentage;

    /**
     * Builds a bean with only the description URL; shopIcon, allItemCount and goodRatePercentage
     * stay null until the setters fill them.
     */
    public H5ItemDetailBean(String taobaoDescUrl) {
        this.taobaoDescUrl = taobaoDescUrl;
    }

    /**
     * Gson maps JSON keys onto the private fields by name, so renaming a field breaks parsing;
     * malformed JSON throws JsonSyntaxException.
     */
    public static H5ItemDetailBean objectFromData(String str) {

        return new Gson().fromJson(str, H5ItemDetailBean.class);
    }

    public String getTaobaoDescUrl() {
        return taobaoDescUrl;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public void setAllItemCount(String allItemCount) {
        this.allItemCount = allItemCount;
    }

    public String getGoodRatePercentage() {
        return goodRatePercentage;
    }

    public void setGoodRatePercentage(String goodRatePercentage) {
        this.goodRatePercentage = goodRatePercentage;
    }
}
