/*
 * Gson fills an OrderBean from each element of the order list reply; the top-level fields describe
 * commission state and payment, while the nested ContentBean describes the goods. All values are
 * read-only, with names matching the JSON keys.
 */
package com.evrenia.taoke.model.bean;

/**
 * One order. source is the platform (tbk, jd, pdd, vip_shop, kaola, douyin); content holds the
 * goods side of the order.
 */
public class OrderBean {

    /**
     * OrderBean and ContentBean both carry trade_id because the reply repeats it at both levels;
     * Gson fills each one independently.
     */
    private String trade_id;
    private String source;
    private String scene_id;
    /**
     * 3 and 99 are settled, 13 failed, 98 unpaid.
     */
    private int tk_status;
    private String tk_paid_time;
    private String share_fee_end;
    private String incomingStatusDesc;
    private int is_from_direct_fans;
    /**
     * Null when the reply omits content, so callers must check it before reading the item fields.
     */
    private ContentBean content;

    public String getTrade_id() {
        return trade_id;
    }

    public String getSource() {
        return source;
    }

    public String getScene_id() {
        return scene_id;
    }

    /**
     * Returns 0 when the reply omits tk_status, which is a value outside the documented codes.
     */
    public int getTk_status() {
        return tk_status;
    }

    public String getTk_paid_time() {
        return tk_paid_time;
    }

    public String getShare_fee_end() {
        return share_fee_end;
    }

    public String getIncomingStatusDesc() {
        return incomingStatusDesc;
    }

    public int getIs_from_direct_fans() {
        return is_from_direct_fans;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * The goods details of the order, filled by Gson from the content object; the int fields
     * default to 0 when their keys are missing.
     */
    public static class ContentBean {
        private String trade_id;
        /**
         * "0" when the goods cannot be opened.
         */
        private String item_id;
        private String item_title;
        private String item_img;
        private String order_type;
        private String flow_source;
        /**
         * Kept as the string the server sends, so the shown amount keeps its exact decimal form.
         */
        private String alipay_total_price;
        private String zs_duo_id;
        private int price_compare_status;
        private int plus;
        private int trace_type;
        private int pdd_type;

        public String getTrade_id() {
            return trade_id;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getItem_title() {
            return item_title;
        }

        public String getItem_img() {
            return item_img;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getFlow_source() {
            return flow_source;
        }

        public String getAlipay_total_price() {
            return alipay_total_price;
        }

        public String getZs_duo_id() {
            return zs_duo_id;
        }

        public int getPrice_compare_status() {
            return price_compare_status;
        }

        public int getPlus() {
            return plus;
        }

        public int getTrace_type() {
            return trace_type;
        }

        public int getPdd_type() {
            return pdd_type;
        }
    }
}
