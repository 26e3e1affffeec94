/*
 * Only the meta block is modelled, so any other part of the reply is dropped when it is parsed.
 */
package com.evrenia.taoke.model.bean;

/**
 * Reply of find_lost.json; only meta is read: code 0 means the lost order was found.
 */
public class FindOrderLostResponse {

    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }
}
