/*
 * Mirrors the popup-config reply as nested beans: response, then content, then alert_list.
 */
package com.evrenia.taoke.store.bean;

import com.evrenia.taoke.helper.IntentHelper;

import java.util.List;

/**
 * Reply of activity/get_config.json?name=alert_list. alert_list is indexed by alert type
 * (IntentHelper.ALERT_TYPE_*).
 */
public class HomePopResponse {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }
    }

    public static class ContentBean {

        /**
         * Any level of response, content or alert_list is null when the reply lacks it, so callers
         * walk the chain with null checks.
         */
        private List<IntentHelper.OpenBean> alert_list;

        public List<IntentHelper.OpenBean> getAlert_list() {
            return alert_list;
        }
    }
}
