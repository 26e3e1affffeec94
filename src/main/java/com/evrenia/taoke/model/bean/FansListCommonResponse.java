/*
 * Pairs a FansListResponse payload with a MetaBean in public fields.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

public class FansListCommonResponse implements Serializable {
    public FansListResponse response;
    public MetaBean meta;
}
