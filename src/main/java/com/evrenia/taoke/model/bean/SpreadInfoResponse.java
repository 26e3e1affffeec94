/*
 * Gson parses the reply into meta and a response holding task_info, and callers reach the settings
 * through getResponse().getTask_info(). Each level is null if its key is missing. The group lists
 * hold GroupInfoBean items and the user list holds GroupMemberBean items.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of spread_info.json: the saved settings of one robot task (task_type 1 official relay,
 * 2 follow host, 3 Moments auto-share, 4 takeaway).
 */
public class SpreadInfoResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static SpreadInfoResponse objectFromData(String str) {

        return new Gson().fromJson(str, SpreadInfoResponse.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private TaskInfoBean task_info;

        public TaskInfoBean getTask_info() {
            return task_info;
        }

        /**
         * Gson fills the lists as ArrayList, which the screens cast to.
         */
        public static class TaskInfoBean {
            private boolean effect;
            /**
             * follow_group and to_group share the GroupInfoBean type but are separate lists; Gson
             * builds each one from its own key.
             */
            private List<GroupInfoBean> follow_group;
            private List<GroupMemberBean> follow_user;
            private List<GroupInfoBean> to_group;
            /**
             * 0 when the key is missing; no bound is applied here.
             */
            private int group_limit;
            /**
             * 0 high, 1 normal, 2 low.
             */
            private int frequency;

            public boolean isEffect() {
                return effect;
            }

            public List<GroupInfoBean> getFollow_group() {
                return follow_group;
            }

            public List<GroupMemberBean> getFollow_user() {
                return follow_user;
            }

            public List<GroupInfoBean> getTo_group() {
                return to_group;
            }

            public int getGroup_limit() {
                return group_limit;
            }

            /**
             * Returns the raw index; 0, the Gson default for a missing key, reads as high.
             */
            public int getFrequency() {
                return frequency;
            }
        }
    }
}
