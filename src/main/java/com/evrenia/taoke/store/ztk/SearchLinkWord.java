/*
 * Gson maps the JSON into public fields: result as a list of string lists, plus requestContent.
 */
package com.evrenia.taoke.store.ztk;

import com.google.gson.Gson;

import java.util.List;

public class SearchLinkWord {

    public List<List<String>> result;
    public String requestContent;

    public static SearchLinkWord objectFromData(String json) {

        return new Gson().fromJson(json, SearchLinkWord.class);
    }

}
