/*
 * Parses the content-conversion reply with Gson. response is decoded straight into HdkItemBean,
 * the same item shape the lists use, and is null when the reply lacks it.
 */
package com.evrenia.taoke.model.bean;

import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.google.gson.Gson;

/**
 * Reply of tbk/item_detail_by_content.json: the goods found behind a pasted Taobao text.
 */
public class ZtkConvertResponse {

    private MetaBean meta;
    private HdkItemBean response;

    public static ZtkConvertResponse objectFromData(String str) {

        return new Gson().fromJson(str, ZtkConvertResponse.class);
    }

    public HdkItemBean getResponse() {
        return response;
    }
}
