/*
 * Stand-in for the unserved Alibaba auth SDK (com.ali.auth.third): the signed-in Taobao user, as
 * AlibcLogin hands it back.
 */
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
}
