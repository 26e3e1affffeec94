/*
 * Parses the token-check reply with Gson and keeps only errcode.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of the WeChat sns/auth call; errcode 0 means the token is still valid.
 */
public class WechatErrorBean {

    private int errcode;

    /**
     * A body without errcode leaves the int at 0, which is the same as a valid token.
     */
    public static WechatErrorBean objectFromData(String str) {

        return new Gson().fromJson(str, WechatErrorBean.class);
    }

    public int getErrcode() {
        return errcode;
    }
}
