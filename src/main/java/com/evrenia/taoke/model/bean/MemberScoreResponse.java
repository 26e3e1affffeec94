/*
 * Models a member's score and income summary. It uses plain Java Serializable rather than
 * Parcelable, so instances move whole through Serializable-based channels. Nested static classes
 * hold the metadata, the totals, the score change records and the activity rules. Every nested
 * class also implements Serializable, which lets the whole object graph serialize as long as the
 * lists are serializable implementations. The class contains no logic beyond field access.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;
import java.util.List;

public class MemberScoreResponse implements Serializable {

    /**
     * Inside this file, MetaBean resolves to the nested class declared below, not to any
     * package-level MetaBean that other responses use.
     */
    private MetaBean meta;

    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Status block: a numeric code plus text fields for a message, an error and the request path.
     */
    public static class MetaBean implements Serializable {
        private int code;
        private String msg;
        private String error;
        private String request_uri;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getRequest_uri() {
            return request_uri;
        }

        public void setRequest_uri(String request_uri) {
            this.request_uri = request_uri;
        }
    }

    /**
     * Score totals are ints, while the fee and income values are doubles. Nothing here checks that
     * total_score equals the sum of the separate scores.
     */
    public static class ResponseBean implements Serializable {
        private int direct_invite_score;       //下线带来积分
        private int indirect_invite_score;     //间接粉丝带来积分
        private int direct_fans_upgrade_score;         //直接粉丝升级积分
        private int indirect_fans_upgrade_score;         //间接粉丝升级积分
        private int activity_score;         //活动积分
        private int total_score;          //总积分
        private double available_fee_for_upgrade; //可用于升级的费用
        private double latest_30_month_earning_income;//近30天月均费用
        private double latest_60_month_earning_income;//近60天月均费用
        private double latest_90_month_earning_income;//近90天月均费用
        private double accumulate_earning_income; //累计费用
        private int direct_app_valid_member_num;//直接有效客人
        private int indirect_app_valid_member_num; //间接有效客人
        private int app_direct_valid_fans_num; //直接有效推广商
        private int direct_director_num;         //直接主管数量
        private int indirect_director_num;         //间接主管数量
        private double current_month_earning_income; //本月费用
        /**
         * Score change records. This stays null when the data had no such list.
         */
        private List<ScoreRecordsBean> score_records;

        /**
         * Activity rules, each with a target and a current value.
         */
        private List<FlexibleBean> flexible_activity;


        public int getDirect_invite_score() {
            return direct_invite_score;
        }

        public void setDirect_invite_score(int direct_invite_score) {
            this.direct_invite_score = direct_invite_score;
        }

        public int getIndirect_invite_score() {
            return indirect_invite_score;
        }

        public void setIndirect_invite_score(int indirect_invite_score) {
            this.indirect_invite_score = indirect_invite_score;
        }

        public int getDirect_fans_upgrade_score() {
            return direct_fans_upgrade_score;
        }

        public void setDirect_fans_upgrade_score(int direct_fans_upgrade_score) {
            this.direct_fans_upgrade_score = direct_fans_upgrade_score;
        }

        public int getIndirect_fans_upgrade_score() {
            return indirect_fans_upgrade_score;
        }

        public void setIndirect_fans_upgrade_score(int indirect_fans_upgrade_score) {
            this.indirect_fans_upgrade_score = indirect_fans_upgrade_score;
        }

        public int getActivity_score() {
            return activity_score;
        }

        public void setActivity_score(int activity_score) {
            this.activity_score = activity_score;
        }

        public int getTotal_score() {
            return total_score;
        }

        public void setTotal_score(int total_score) {
            this.total_score = total_score;
        }

        public double getAvailable_fee_for_upgrade() {
            return available_fee_for_upgrade;
        }

        public void setAvailable_fee_for_upgrade(double available_fee_for_upgrade) {
            this.available_fee_for_upgrade = available_fee_for_upgrade;
        }

        /**
         * The averages, the accumulated income and the member and director counts have getters but
         * no setters. Code can read them but not assign them, so they get values only through
         * deserialization or reflection.
         */
        public double getLatest_30_month_earning_income() {
            return latest_30_month_earning_income;
        }

        public double getLatest_60_month_earning_income() {
            return latest_60_month_earning_income;
        }

        public double getLatest_90_month_earning_income() {
            return latest_90_month_earning_income;
        }

        public double getAccumulate_earning_income() {
            return accumulate_earning_income;
        }

        /**
         * The getter name leaves out "app" and does not match the field name
         * direct_app_valid_member_num. Serialized data uses the field name, not this getter name.
         */
        public int getDirect_valid_member_num() {
            return direct_app_valid_member_num;
        }

        /**
         * Likewise returns indirect_app_valid_member_num under a shorter name.
         */
        public int getIndirect_valid_member_num() {
            return indirect_app_valid_member_num;
        }

        public int getDirect_director_num() {
            return direct_director_num;
        }

        public int getIndirect_director_num() {
            return indirect_director_num;
        }

        public int getApp_direct_valid_fans_num() {
            return app_direct_valid_fans_num;
        }

        public double getCurrent_month_earning_income() {
            return current_month_earning_income;
        }

        public void setCurrent_month_earning_income(double current_month_earning_income) {
            this.current_month_earning_income = current_month_earning_income;
        }

        public List<ScoreRecordsBean> getScore_records() {
            return score_records;
        }

        public void setScore_records(List<ScoreRecordsBean> score_records) {
            this.score_records = score_records;
        }

        public List<FlexibleBean> getFlexible_activity() {
            return flexible_activity;
        }

        public void setFlexible_activity(List<FlexibleBean> flexible_activity) {
            this.flexible_activity = flexible_activity;
        }

        /**
         * One activity rule. require_value and present_value are plain ints, and no progress or
         * completion check is computed here.
         */
        public static class FlexibleBean implements Serializable   {
            private String show_name;
            private String flag;
            private String rule_type;
            private int award_score;
            private int require_value;
            private int present_value;

            public String getShow_name() {
                return show_name;
            }

            public void setShow_name(String show_name) {
                this.show_name = show_name;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getRule_type() {
                return rule_type;
            }

            public void setRule_type(String rule_type) {
                this.rule_type = rule_type;
            }

            public int getAward_score() {
                return award_score;
            }

            public void setAward_score(int award_score) {
                this.award_score = award_score;
            }

            public int getRequire_value() {
                return require_value;
            }

            public void setRequire_value(int require_value) {
                this.require_value = require_value;
            }

            public int getPresent_value() {
                return present_value;
            }

            public void setPresent_value(int present_value) {
                this.present_value = present_value;
            }
        }

        /**
         * One score change. changed_score and created_time are kept as strings, so callers must
         * parse them before doing arithmetic or sorting.
         */
        public static class ScoreRecordsBean implements Serializable {
            private String changed_score;
            private String remark;
            private String created_time;


            public String getChanged_score() {
                return changed_score;
            }

            public void setChanged_score(String changed_score) {
                this.changed_score = changed_score;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCreated_time() {
                return created_time;
            }

            public void setCreated_time(String created_time) {
                this.created_time = created_time;
            }
        }
    }
}
