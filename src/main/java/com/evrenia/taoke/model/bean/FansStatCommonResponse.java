/*
 * Pairs a FansStatResponse payload with a MetaBean in public fields.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

public class FansStatCommonResponse implements Serializable {
    public FansStatResponse response;
    public MetaBean meta;
}
