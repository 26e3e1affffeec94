/*
 * Pairs a FansInviterInfoResponse payload with a MetaBean in public fields.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

public class FansInviterInfoCommonResponse implements Serializable {
    public FansInviterInfoResponse response;
    public MetaBean meta;
}
