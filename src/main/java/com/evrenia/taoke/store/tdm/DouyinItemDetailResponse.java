/*
 * objectFromData turns the reply text into this wrapper with Gson, and getResponse hands back the
 * single DouyinItemBean found under the response key.
 */
package com.evrenia.taoke.store.tdm;

import com.google.gson.Gson;

/**
 * Reply of hdk/douyin_goods_detail.json and hdk/item_detail_by_douyin_content.json: one Douyin
 * item under response.
 */
public class DouyinItemDetailResponse {

    private DouyinItemBean response;

    public static DouyinItemDetailResponse objectFromData(String str) {

        // Malformed text makes Gson throw JsonSyntaxException rather than return null.
        return new Gson().fromJson(str, DouyinItemDetailResponse.class);
    }

    public DouyinItemBean getResponse() {
        return response;
    }
}
