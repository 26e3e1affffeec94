/*
 * One page of guest records plus a has_next flag. It is Serializable and filled through setters or
 * by JSON mapping on field names.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;
import java.util.List;

public class WxGuestListResponse implements Serializable {

    private List<WxGuestBean> results;
    private boolean has_next;

    public List<WxGuestBean> getResults() {
        return results;
    }

    public void setResults(List<WxGuestBean> results) {
        this.results = results;
    }

    /**
     * Accessor names differ from the field name has_next; field-name JSON mapping ignores these
     * accessors and uses has_next.
     */
    public boolean isHasNext() {
        return has_next;
    }

    public void setHasNext(boolean has_next) {
        this.has_next = has_next;
    }

    @Override
    public String toString() {
        return "FansListResponse{" +
                "results=" + results +
                ", has_next=" + has_next +
                '}';
    }
}
