/*
 * Gson parses the reply into msg and data. Callers check data for null before using the
 * HdkRatesBean and show msg in its place.
 */
package com.evrenia.taoke.store.hdk;

import com.google.gson.Gson;

/**
 * Reply of tbk/ratesurl_by_scene.json. data is null when the item cannot be promoted; msg then
 * says why.
 */
public class HdkRatesResponse {

    private String msg;
    private HdkRatesBean data;

    public static HdkRatesResponse objectFromData(String str) {

        return new Gson().fromJson(str, HdkRatesResponse.class);
    }

    public String getMsg() {
        return msg;
    }

    public HdkRatesBean getData() {
        return data;
    }
}
