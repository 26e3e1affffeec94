/*
 * Pairs a MetaBean with a page of guests held in a WxGuestListResponse; both are public fields,
 * with no accessors.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

public class WxGuestListCommonResponse implements Serializable {
    public MetaBean meta;
    public WxGuestListResponse response;
}
