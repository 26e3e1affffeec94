/*
 * Gson parses one page of friend-circle material from JSON into this object. Callers read getData
 * for the HdkFqItemResponse entries and send min_id back to fetch the next page; a missing key
 * leaves min_id at 0 and data null.
 */
package com.evrenia.taoke.store.hdk;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of friend-circle material (haodanku selected_item or the backend's friend_circle
 * list). min_id is the cursor for the next page.
 */
public class HdkFqResponse {

    private int min_id;
    private List<HdkFqItemResponse> data;

    public static HdkFqResponse objectFromData(String str) {

        return new Gson().fromJson(str, HdkFqResponse.class);
    }

    public int getMin_id() {
        return min_id;
    }

    public List<HdkFqItemResponse> getData() {
        return data;
    }
}
