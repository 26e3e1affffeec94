/*
 * Gson parses the reply text into this object; only the meta block is mapped, and other keys are
 * skipped.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of get_share_url.json. The invite screen reads nothing from it yet.
 */
public class InviteUrlResponse {

    private MetaBean meta;

    public static InviteUrlResponse objectFromData(String str) {

        return new Gson().fromJson(str, InviteUrlResponse.class);
    }
}
