/*
 * Anything either reply carries beyond meta is dropped when it is parsed.
 */
package com.evrenia.taoke.model.bean;

/**
 * Reply of follow_fans/create.json and destroy.json; only meta is read.
 */
public class FollowFansBean {

    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }
}
