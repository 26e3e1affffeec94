/*
 * Parsed with Gson straight from the reply text; getData returns the list as parsed, and null when
 * the reply has no data key.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The hot_key reply of the goods API, in its own format: the words are the data list.
 */
public class HotWordsResponse {

    private List<HotWordsBean> data;

    public static HotWordsResponse objectFromData(String str) {

        return new Gson().fromJson(str, HotWordsResponse.class);
    }

    public List<HotWordsBean> getData() {
        return data;
    }
}
