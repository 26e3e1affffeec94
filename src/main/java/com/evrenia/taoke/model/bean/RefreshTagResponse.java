/*
 * Gson fills meta and a ResponseBean holding the label list and msg; callers reach both through
 * getResponse.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of refresh_label_list.json: the refreshed friend labels and a message to show.
 */
public class RefreshTagResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static RefreshTagResponse objectFromData(String str) {

        return new Gson().fromJson(str, RefreshTagResponse.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * Null when the reply has no label_list key, so callers must check it before iterating.
         */
        private List<WeChatTagBean> label_list;
        /**
         * Separate from meta's msg; this one sits inside response.
         */
        private String msg;

        public List<WeChatTagBean> getLabel_list() {
            return label_list;
        }

        public String getMsg() {
            return msg;
        }
    }
}
