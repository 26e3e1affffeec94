/*
 * Gson parses the detail reply, and getData returns its HjkItemBean, or null when the reply has no
 * data key.
 */
package com.evrenia.taoke.store.hjk;

import com.google.gson.Gson;

/**
 * Reply of jd_goods_detail.json (haojingke shape): the item sits directly under data.
 */
public class HjkDetailResponse {

    private HjkItemBean data;

    public static HjkDetailResponse objectFromData(String str) {

        return new Gson().fromJson(str, HjkDetailResponse.class);
    }

    public HjkItemBean getData() {
        return data;
    }
}
