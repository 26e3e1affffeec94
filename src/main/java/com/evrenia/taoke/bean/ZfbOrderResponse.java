/*
 * Holds meta and an optional response. getResponse is null when the reply has no response block,
 * so order_str can be missing at either level.
 */
package com.evrenia.taoke.bean;

import com.evrenia.taoke.model.bean.MetaBean;

/**
 * Reply of recharge/create.json. order_str is the signed order handed to the Alipay SDK.
 */
public class ZfbOrderResponse {

    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String order_str;

        public String getOrder_str() {
            return order_str;
        }
    }
}
