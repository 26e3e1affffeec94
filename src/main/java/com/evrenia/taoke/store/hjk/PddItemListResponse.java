/*
 * Gson model of one PDD goods list page: objectFromData parses the reply text into the wrapper,
 * and callers reach the match count and item rows through getData, then getTotal and
 * getGoods_list.
 */
package com.evrenia.taoke.store.hjk;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of the PDD goods list (haojingke shape): data.goods_list holds the items, data.total
 * the number of matches.
 */
public class PddItemListResponse {

    private DataBean data;

    public static PddItemListResponse objectFromData(String str) {

        // A new Gson per call; malformed text throws JsonSyntaxException, and keys absent from the
        // reply leave fields null or 0.
        return new Gson().fromJson(str, PddItemListResponse.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int total;
        private List<PddItemBean> goods_list;

        public int getTotal() {
            return total;
        }

        public List<PddItemBean> getGoods_list() {
            return goods_list;
        }
    }
}
