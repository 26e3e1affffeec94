/*
 * A Serializable holder for one guest record: an invite uid, a screen name, an external avatar and
 * an oauth time. It is filled through setters or by field-name JSON mapping.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

public class WxGuestBean implements Serializable {

    private int invite_uid;
    private String screen_name;
    private String external_avatar;
    /**
     * Kept as a raw string, so no date parsing or format check happens here.
     */
    private String time_oauth;

    public int getInvite_uid() {
        return invite_uid;
    }

    public void setInvite_uid(int invite_uid) {
        this.invite_uid = invite_uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getExternal_avatar() {
        return external_avatar;
    }

    public void setExternal_avatar(String external_avatar) {
        this.external_avatar = external_avatar;
    }

    public String getTime_oauth() {
        return time_oauth;
    }

    public void setTime_oauth(String time_oauth) {
        this.time_oauth = time_oauth;
    }
}
