/*
 * Holds a paged list of subsidised orders: meta for the error, then a response with has_next and
 * one entry per order. Every entry field is text, including the money and the time.
 */
package com.evrenia.taoke.bean;

import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

/**
 * Reply of subsidy_goods/marketer_order/get_list.json: the orders a marketer subsidised.
 */
public class ZeroBuyOrderListResponse {

    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * Reads false when the key is missing.
         */
        private boolean has_next;
        private List<ListBean> list;

        public boolean isHas_next() {
            return has_next;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String avatar;
            private String screen_name;
            private String item_title;
            private String item_img;
            /**
             * Text here, while the goods list carries its subsidy as a float.
             */
            private String subsidy_fee;
            /**
             * Payment time in epoch seconds, as text.
             */
            private String tk_paid_at;

            public String getAvatar() {
                return avatar;
            }

            public String getScreen_name() {
                return screen_name;
            }

            public String getItem_title() {
                return item_title;
            }

            public String getItem_img() {
                return item_img;
            }

            public String getSubsidy_fee() {
                return subsidy_fee;
            }

            /**
             * Java dates take milliseconds, so this text must be parsed and multiplied by 1000,
             * e.g. "100" gives 100000 ms.
             */
            public String getTk_paid_at() {
                return tk_paid_at;
            }
        }
    }
}
