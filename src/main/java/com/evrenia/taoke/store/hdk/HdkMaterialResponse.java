/*
 * Gson parses one haodanku goods-list reply into this page. code and msg carry the API status,
 * total stays as text, and data holds HdkItemBean items. min_id is sent back to fetch the
 * following page; a missing key leaves 0 or null.
 */
package com.evrenia.taoke.store.hdk;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of the haodanku goods list. min_id is the cursor for the next page.
 */
public class HdkMaterialResponse {

    private int code;
    private String msg;
    private int min_id;
    private String total;
    private List<HdkItemBean> data;

    public static HdkMaterialResponse objectFromData(String str) {

        return new Gson().fromJson(str, HdkMaterialResponse.class);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getMin_id() {
        return min_id;
    }

    public String getTotal() {
        return total;
    }

    public List<HdkItemBean> getData() {
        return data;
    }
}
