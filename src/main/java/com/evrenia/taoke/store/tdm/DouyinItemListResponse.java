/*
 * Gson parses a Douyin goods list page into the min_id cursor and a list of DataBean rows, one per
 * item. Each row carries prices, sales and shop data for display. Its getCommissionEnd combines
 * the row's after-coupon price and rate with two ratios read from the CRAccount singleton at call
 * time, so the same row can give different values as account state changes.
 */
package com.evrenia.taoke.store.tdm;

import com.evrenia.taoke.account.CRAccount;
import com.google.gson.Gson;

import java.util.List;

/**
 * One page of hdk/douyin_goods_list.json. min_id is the cursor for the next page.
 */
public class DouyinItemListResponse {

    private int min_id;
    private List<DataBean> data;

    public static DouyinItemListResponse objectFromData(String str) {

        return new Gson().fromJson(str, DouyinItemListResponse.class);
    }

    public int getMin_id() {
        return min_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String itemid; //商品id
        private String itemtitle; //商品标题
        private String item_pic; //商品图片
        private String shop_name; //店铺名
        private float price; //原价
        private float end_price; //券后价
        private int coupon_price; //优惠券面值
        private int sales; //销量
        private float dyrates; //佣金比例（百分比）

        public String getItemid() {
            return itemid;
        }

        public String getItemtitle() {
            return itemtitle;
        }

        public String getItem_pic() {
            return item_pic;
        }

        public String getShop_name() {
            return shop_name;
        }

        public float getPrice() {
            return price;
        }

        public float getEnd_price() {
            return end_price;
        }

        public int getCoupon_price() {
            return coupon_price;
        }

        public int getSales() {
            return sales;
        }

        /**
         * Same formula as DouyinItemBean.getCommissionEnd: end_price × dyrates/100 × douyin ratio ×
         * the user's douyin ratio, less 0.005.
         */
        public float getCommissionEnd() {
            // Both ratios are read on every call rather than cached. Example: end_price 20,
            // dyrates 10 and both ratios 0.5 give 20 × 10 / 100 × 0.5 × 0.5 = 0.5, which becomes
            // 0.495 after the step below.
            float price = end_price * dyrates / 100 * CRAccount.getInstance().getDouyin_ratio()
                    * CRAccount.getInstance().getUser_ratio_douyin();
            // The deduction applies only above 0.005, so a zero or very small commission is never
            // pushed below zero by it; exactly 0.005 stays 0.005.
            if (price > 0.005f) {
                price -= 0.005f;
            }
            return price;
        }
    }
}
