/*
 * Meta plus one ranking page, both read through public fields.
 */
package com.evrenia.taoke.model.bean;

public class RankListCommonResponse {
    public PhbListResponse response;
    public MetaBean meta;
}
