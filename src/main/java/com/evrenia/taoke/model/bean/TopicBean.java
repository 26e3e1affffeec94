/*
 * The constructor decides the kind of tile. The six-argument one fills the built-in fields and
 * leaves bean null. The ActivityBean one sets only bean and leaves the rest at their defaults:
 * icon 0, title null, enabled false. The getBean getters read the server entry and return null for
 * built-in tiles, and getIntent works only when a target class was given.
 */
package com.evrenia.taoke.model.bean;

import android.content.Context;
import android.content.Intent;

import com.evrenia.taoke.store.banner.ActivityBean;

/**
 * A home topic tile: either a built-in entry (icon, title, description key, target screen and its
 * type) or one from the server config, kept in bean.
 */
public class TopicBean {

    /**
     * The server entry; null for built-in tiles.
     */
    public ActivityBean bean;
    /**
     * The resource id of the local image; 0 for tiles built from an ActivityBean.
     */
    private int icon;
    private String title;
    private String description;
    private Class<?> target;
    private int type;
    private boolean enabled;

    public TopicBean(int icon, String title, String description, Class<?> target, int type, boolean enabled) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.target = target;
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * enabled starts false here, so such a tile ignores taps until setEnable(true) is called.
     */
    public TopicBean(ActivityBean bean) {
        this.bean = bean;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * setEnable and isEnabled share one flag; a disabled tile ignores taps while its entry link
     * is being fetched.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Opens the target screen with the tile's type and title, e.g. the list kind of
     * HomeItemActivity. Null when the tile has no target screen.
     */
    public Intent getIntent(Context context) {
        if (target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        // The receiving screen must read these exact keys with getIntExtra and getStringExtra.
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return intent;
    }

    public String getBeanTitle() {
        // These getters return null instead of throwing, so callers can use them on built-in tiles
        // too.
        return bean == null ? null : bean.getName();
    }

    public String getBeanSubTitle() {
        return bean == null ? null : bean.getSubname();
    }

    public String getBeanImage() {
        return bean == null ? null : bean.getImage();
    }

    /**
     * The local image shown when the server entry has no image URL.
     */
    public int getBeanResIdImage() {
        return icon;
    }
}
