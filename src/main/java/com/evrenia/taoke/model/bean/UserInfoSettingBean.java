/*
 * Integer constants that identify which user setting is edited: the screen name or the password.
 */
package com.evrenia.taoke.model.bean;

public class UserInfoSettingBean {
    public static final int TYPE_USER_SCREEN_NAME = 0;
    public static final int TYPE_USER_PASSWORD = 1;
}
