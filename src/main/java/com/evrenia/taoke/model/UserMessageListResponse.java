/*
 * Holds one parsed page of messages, read only through getters. There are no setters or public
 * constructor, so the fields are filled only by the parser.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.UserMessageBean;

import java.util.List;

/**
 * Reply of notification/get_list.json: one page of messages, the id of the last one and whether
 * another page follows.
 */
public class UserMessageListResponse {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private List<UserMessageBean> list;
        /**
         * When the reply omits them, these keep the Java defaults 0 and false, so a missing
         * has_next reads as the last page.
         */
        private int last_id;
        private boolean has_next;

        public List<UserMessageBean> getList() {
            return list;
        }

        public int getLast_id() {
            return last_id;
        }

        public boolean isHas_next() {
            return has_next;
        }
    }
}
