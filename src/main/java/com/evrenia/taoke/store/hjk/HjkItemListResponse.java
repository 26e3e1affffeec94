/*
 * Gson parses the list reply in two levels: the outer object holds a DataBean, which holds the
 * HjkItemBean items and the total count. A missing data key leaves getData null, so callers check
 * it before reaching the list.
 */
package com.evrenia.taoke.store.hjk;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of the JD goods list (haojingke shape): data.data holds the items, data.total the
 * number of matches.
 */
public class HjkItemListResponse {

    private DataBean data;

    public static HjkItemListResponse objectFromData(String str) {

        return new Gson().fromJson(str, HjkItemListResponse.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int total;
        private List<HjkItemBean> data;

        public int getTotal() {
            return total;
        }

        public List<HjkItemBean> getData() {
            return data;
        }
    }
}
