/*
 * Parses the WeChat user-info reply with Gson and keeps only errcode, so the caller can tell
 * success from failure.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of the WeChat sns/userinfo call; errcode is absent (0) on success.
 */
public class WechatUserInfo {

    private int errcode;

    public static WechatUserInfo objectFromData(String str) {

        return new Gson().fromJson(str, WechatUserInfo.class);
    }

    public int getErrcode() {
        return errcode;
    }
}
