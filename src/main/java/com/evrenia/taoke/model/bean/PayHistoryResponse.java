/*
 * Here response is the list itself, not a wrapper object, so the JSON response key must be an
 * array or Gson throws JsonSyntaxException.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of income/apply_list.json: one page of withdrawal applications.
 */
public class PayHistoryResponse {

    private MetaBean meta;
    private List<PayHistoryBean> response;

    public static PayHistoryResponse objectFromData(String str) {

        return new Gson().fromJson(str, PayHistoryResponse.class);
    }

    public List<PayHistoryBean> getResponse() {
        return response;
    }
}
