/*
 * One row of the withdrawal list, filled by Gson; apply_cash and status_name are strings shown as
 * the server sends them.
 */
package com.evrenia.taoke.model.bean;

/**
 * One withdrawal application. created_at is seconds since the epoch as a decimal string.
 */
public class PayHistoryBean {

    private String apply_cash;
    private String created_at;
    private String status_name;

    public String getApply_cash() {
        return apply_cash;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus_name() {
        return status_name;
    }
}
