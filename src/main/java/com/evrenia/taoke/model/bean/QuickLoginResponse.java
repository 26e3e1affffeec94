/*
 * Gson fills meta and response from the reply text; only response has a getter, and it holds the
 * phone and its registration flag.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of login_token_validate.json: the phone behind a one-key-login token and whether it
 * already has an account.
 */
public class QuickLoginResponse {

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Malformed text makes Gson throw JsonSyntaxException rather than return null.
     */
    public static QuickLoginResponse objectFromData(String str) {

        return new Gson().fromJson(str, QuickLoginResponse.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * 1 when the phone is registered.
         */
        private int is_register;
        private String phone;

        public int getIs_register() {
            return is_register;
        }

        public String getPhone() {
            return phone;
        }
    }
}
