/*
 * Gson fills results with one ResultsBean per ranked member. The same bean serves every ranking,
 * with number holding whichever figure that list ranks by. Display fields are strings as sent, and
 * only remark_screen_name can be changed after parsing.
 */
package com.evrenia.taoke.model.bean;

import java.util.List;

/**
 * One page of a team ranking list.
 */
public class PhbListResponse {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Ints default to 0 and strings to null when the reply omits a key.
     */
    public static class ResultsBean {
        private String uid;
        private String avatar;
        private String screen_name;
        private String remark_screen_name;
        /**
         * Arrives already masked; no masking is done here.
         */
        private String phone_with_mask;
        /**
         * "2" senior member, "3" director, "4" partner.
         */
        private String level;
        /**
         * The ranked figure as shown: a count or an amount, depending on the list.
         */
        private String number;
        private int sid_count;
        private int status;
        private int user_status;
        /**
         * Both times are kept as sent; no parsing or time zone conversion is done here.
         */
        private String time_last_login;
        private String time_register;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getRemark_screen_name() {
            return remark_screen_name;
        }

        /**
         * Lets a caller overwrite the remark on the parsed bean, so a list shows the new value
         * without fetching the page again.
         */
        public void setRemark_screen_name(String remark_screen_name) {
            this.remark_screen_name = remark_screen_name;
        }

        public String getPhone_with_mask() {
            return phone_with_mask;
        }

        public String getLevel() {
            return level;
        }

        public String getNumber() {
            return number;
        }

        public int getSid_count() {
            return sid_count;
        }

        public int getStatus() {
            return status;
        }

        public int getUser_status() {
            return user_status;
        }

        public String getTime_last_login() {
            return time_last_login;
        }

        public String getTime_register() {
            return time_register;
        }
    }
}
