/*
 * Gson parses the reply into meta and a response wrapper whose list holds one JsmxBean per record;
 * callers reach the records through getResponse().getList(). Every value stays a string, so any
 * formatting or arithmetic happens in the caller.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of checkout_fee_list.json: one page of settlement records.
 */
public class JsmxHistoryResponse {

    private MetaBean meta;
    private JsmxResponseBean response;

    /**
     * Field names match the JSON keys exactly, in snake_case, which is why the getters carry
     * underscores.
     */
    public static JsmxHistoryResponse objectFromData(String str) {

        return new Gson().fromJson(str, JsmxHistoryResponse.class);
    }

    public JsmxResponseBean getResponse() {
        return response;
    }

    /**
     * Wrapper for the response key; list is null when the page carries no list key.
     */
    public static class JsmxResponseBean {
        private List<JsmxBean> list;

        public List<JsmxBean> getList() {
            return list;
        }

        /**
         * Amounts are shown as returned. created_at is seconds since the epoch as a decimal
         * string.
         */
        public static class JsmxBean {
            private String screen_name;
            private String remark;
            private String charge;
            private String subsidy;
            private String original_fee;
            private String fee;
            private String source;
            /**
             * To build a java.util.Date, parse this as a long and multiply by 1000; for example,
             * "1600000000" becomes 1600000000000 ms.
             */
            private String created_at;

            public String getScreen_name() {
                return screen_name;
            }

            public String getRemark() {
                return remark;
            }

            public String getCharge() {
                return charge;
            }

            public String getSubsidy() {
                return subsidy;
            }

            public String getOriginal_fee() {
                return original_fee;
            }

            public String getFee() {
                return fee;
            }

            public String getSource() {
                return source;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
