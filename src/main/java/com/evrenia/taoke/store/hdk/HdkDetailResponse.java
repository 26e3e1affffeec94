/*
 * Parses the item-detail reply with Gson straight into HdkItemBean; getData returns null when data
 * is absent.
 */
package com.evrenia.taoke.store.hdk;

import com.google.gson.Gson;

/**
 * Reply of hdk/item_detail.json: the item sits directly under data.
 */
public class HdkDetailResponse {

    private HdkItemBean data;

    public static HdkDetailResponse objectFromData(String str) {

        return new Gson().fromJson(str, HdkDetailResponse.class);
    }

    public HdkItemBean getData() {
        return data;
    }
}
