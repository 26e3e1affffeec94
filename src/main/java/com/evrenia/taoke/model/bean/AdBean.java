/*
 * Holds the splash ad settings, read only through getters. Unset fields keep Java defaults, so a
 * config without enable reads as disabled and one without time as 0.
 */
package com.evrenia.taoke.model.bean;

/**
 * The splash advertising config, parsed from the whole splash_config.json body (no envelope).
 */
public class AdBean {

    private String url;
    private int time;
    private String target;
    private int version;
    private boolean enable;

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

    public String getTarget() {
        return target;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEnable() {
        return enable;
    }
}
