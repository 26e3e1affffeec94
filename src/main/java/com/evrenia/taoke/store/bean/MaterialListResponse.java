/*
 * A common page result that each goods source fills through the setters. The items go in list, the
 * cursor goes in tag, and hasNext tells the list whether to ask for another page.
 */
package com.evrenia.taoke.store.bean;

import com.evrenia.taoke.store.hdk.HdkItemBean;

import java.util.List;

/**
 * One page of Taobao goods in a single shape, whichever source (hdk, dtk, tdm) produced it. tag
 * is the cursor for the next page (min_id or pageId).
 */
public class MaterialListResponse {

    private int code;
    private String msg;
    private String tag;
    private String total;
    /**
     * Stays false until a source sets it, so a page that never sets it reports no next page.
     */
    private boolean hasNext;
    /**
     * Null until setList is called. A page whose source set no list has no items to read.
     */
    private List<HdkItemBean> list;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<HdkItemBean> getList() {
        return list;
    }

    public void setList(List<HdkItemBean> list) {
        this.list = list;
    }
}
