/*
 * Keeps only the reply's meta status, so the caller can tell whether the level upgrade went
 * through.
 */
package com.evrenia.taoke.model.bean;

/**
 * Reply of go_upgrade_level.json; only meta is read: code 0 means the level was upgraded.
 */
public class UpgradeInfoBean {

    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }
}
