/*
 * Gson parses a list page into meta and a ResponseBean; callers check meta's code, then read
 * results and use has_next to decide whether to request another page.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of order/get_list.json and order/follower_get_list.json: one page of orders.
 */
public class OrderListResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static OrderListResponse objectFromData(String str) {

        return new Gson().fromJson(str, OrderListResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private List<OrderBean> results;
        /**
         * False when the key is missing, which ends paging.
         */
        private boolean has_next;

        public List<OrderBean> getResults() {
            return results;
        }

        public boolean isHas_next() {
            return has_next;
        }
    }
}
