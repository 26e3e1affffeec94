/*
 * Holds one page of fans and a flag saying whether another page exists. Serialising a filled list
 * also needs FansBean to be Serializable.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;
import java.util.List;

public class FansListResponse implements Serializable {

    private List<FansBean> results;
    private boolean has_next;

    public List<FansBean> getResults() {
        return results;
    }

    public boolean isHasNext() {
        return has_next;
    }
}
