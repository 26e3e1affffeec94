/*
 * Holds only the meta block; the reply has no response field here, so any other keys are ignored
 * when parsing.
 */
package com.evrenia.taoke.bean;

import com.evrenia.taoke.model.bean.MetaBean;

/**
 * Reply of the marketer wallet recharge from earnings. Only meta is read: an empty error means
 * success.
 */
public class TdmChargeResponse {

    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }
}
