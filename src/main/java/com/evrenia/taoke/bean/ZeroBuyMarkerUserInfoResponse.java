/*
 * Holds the marketer's wallet reply: meta for the error, and a response with balances and subsidy
 * settings. Any missing key reads as 0.
 */
package com.evrenia.taoke.bean;

import com.evrenia.taoke.model.bean.MetaBean;

/**
 * Reply of subsidy_goods/marketer_user/get_info.json: the marketer's wallet and subsidy settings.
 */
public class ZeroBuyMarkerUserInfoResponse {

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
         * Money values are floats and read 0 when absent.
         */
        private float marketing_balance; //免单账户余额
        private float marketing_accumulate_amount; //充值总额
        private float item_subsidy_fee_top; //单品补贴上限
        /**
         * An int flag rather than a boolean; it reads 0 when missing.
         */
        private int is_allow_subsidy; //1 开启补贴

        public float getMarketing_balance() {
            return marketing_balance;
        }

        public float getMarketing_accumulate_amount() {
            return marketing_accumulate_amount;
        }

        public float getItem_subsidy_fee_top() {
            return item_subsidy_fee_top;
        }

        public int getIs_allow_subsidy() {
            return is_allow_subsidy;
        }
    }
}
