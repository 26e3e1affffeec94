/*
 * Parses both cash-withdrawal replies with Gson into meta plus a response that holds the
 * application id, the waiting flag and a message.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of apply_cash.json and get_apply_cash_result.json. id names the application to poll;
 * waiting is 1 while it is still being processed.
 */
public class WithdrawResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static WithdrawResponse objectFromData(String str) {

        return new Gson().fromJson(str, WithdrawResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * Null when the reply has no response object. A missing waiting key reads as 0, which means
     * not waiting.
     */
    public static class ResponseBean {
        private int id;
        private int waiting;
        private String msg;

        public int getId() {
            return id;
        }

        public int getWaiting() {
            return waiting;
        }

        public String getMsg() {
            return msg;
        }
    }
}
