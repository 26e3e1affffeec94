/*
 * Holds a paged goods list: meta for the error, then a response with has_next and the entries.
 * Prices arrive in mixed forms. Coupon and item price are text, while final price, subsidy and
 * cost are floats, so callers handle the two kinds differently. Any number missing from the reply
 * reads as 0 and any missing text as null, except couponmoney, which starts at "0".
 */
package com.evrenia.taoke.bean;

import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

/**
 * Reply of subsidy_goods/goods/get_list.json, for both the user list (from=user) and the
 * marketer list (from=marketer).
 */
public class ZeroBuyGoodsListResponse {

    /**
     * Meta carries the error text that decides whether the response can be used.
     */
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
         * Missing from the reply, it reads false.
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

            private String goods_id;
            /**
             * An int, unlike the text ids around it.
             */
            private int marketer_uid;
            private String source; //tbk, jd, pdd
            private String itemid;
            private String scene_id;
            private String itemtitle;
            private String itempic;
            /**
             * Coupon amount as text; the adapters compare it with "0", so it must not be null.
             */
            private String couponmoney = "0";
            /**
             * Text, while the computed prices below are floats.
             */
            private String itemprice;
            /**
             * Float fields read 0 when the key is missing.
             */
            private float final_price; //补贴后价格
            private float subsidy_fee; //补贴金额
            private float marketer_cost; //补贴成本
            private String activity_name;
            private String activity_remark;
            /**
             * 0 when the key is missing.
             */
            private int remaining_num;

            public String getGoods_id() {
                return goods_id;
            }

            public int getMarketer_uid() {
                return marketer_uid;
            }

            public String getSource() {
                return source;
            }

            public String getItemid() {
                return itemid;
            }

            public String getScene_id() {
                return scene_id;
            }

            public String getItemtitle() {
                return itemtitle;
            }

            public String getItempic() {
                return itempic;
            }

            public String getCouponmoney() {
                return couponmoney;
            }

            public String getItemprice() {
                return itemprice;
            }

            public float getFinal_price() {
                return final_price;
            }

            public float getSubsidy_fee() {
                return subsidy_fee;
            }

            public float getMarketer_cost() {
                return marketer_cost;
            }

            public String getActivity_name() {
                return activity_name;
            }

            public String getActivity_remark() {
                return activity_remark;
            }

            public int getRemaining_num() {
                return remaining_num;
            }
        }
    }
}
