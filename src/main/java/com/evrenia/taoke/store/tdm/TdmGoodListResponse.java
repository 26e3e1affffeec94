/*
 * Gson maps the meta/response envelope of a backend goods list page. meta is kept as a MetaBean.
 * response holds has_next and the HdkItemBean rows.
 */
package com.evrenia.taoke.store.tdm;

import com.evrenia.taoke.model.bean.MetaBean;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * One page of Taobao goods from the app backend's own lists (rankings and similar), in the
 * meta/response envelope.
 */
public class TdmGoodListResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static TdmGoodListResponse objectFromData(String str) {

        return new Gson().fromJson(str, TdmGoodListResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * Stays false when the reply has no has_next key, which reads as no further page.
         */
        private boolean has_next;
        private List<HdkItemBean> list;

        public boolean isHas_next() {
            return has_next;
        }

        public List<HdkItemBean> getList() {
            return list;
        }
    }
}
