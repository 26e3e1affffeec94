/*
 * Gson parses the getcategory reply into CategoryBean objects without running their constructor,
 * so each apiType is 0 unless the JSON sets it. data is null when the key is absent.
 */
package com.evrenia.taoke.store.hjk;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of haojingke jd/getcategory: the categories of one parent and grade under data.
 */
public class CategoryResponse {

    private List<CategoryBean> data;

    public static CategoryResponse objectFromData(String str) {

        return new Gson().fromJson(str, CategoryResponse.class);
    }

    public List<CategoryBean> getData() {
        return data;
    }
}
