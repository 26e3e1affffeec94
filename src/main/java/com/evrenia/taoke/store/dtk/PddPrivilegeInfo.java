/*
 * Parses the PDD promotion-link reply with Gson into nested beans. response holds the short link
 * in data, the web-view URL and mini-program details in alldata, and the authorisation flag with
 * the mobile and schema URLs in info.
 */
package com.evrenia.taoke.store.dtk;

import com.google.gson.Gson;

/**
 * Reply of hdk/get_pdd_privilege_link.json: the short promotion link, the mini-program target and
 * whether the user has authorised PDD.
 */
public class PddPrivilegeInfo {

    private ResponseBean response;

    public static PddPrivilegeInfo objectFromData(String str) {

        return new Gson().fromJson(str, PddPrivilegeInfo.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * Any nested bean is null when its object is absent from the reply, so callers check each
     * level before reading.
     */
    public static class ResponseBean {

        private String data; //推广短链接
        private AlldataBean alldata;
        private InfoBean info;

        public String getData() {
            return data;
        }

        public AlldataBean getAlldata() {
            return alldata;
        }

        public InfoBean getInfo() {
            return info;
        }
    }

    public static class AlldataBean {

        private String we_app_web_view_url;
        private WeAppInfoBean we_app_info;

        public String getWe_app_web_view_url() {
            return we_app_web_view_url;
        }

        public WeAppInfoBean getWe_app_info() {
            return we_app_info;
        }
    }

    public static class WeAppInfoBean {

        private String app_id;
        private String user_name; //小程序原始id
        private String page_path;

        public String getApp_id() {
            return app_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPage_path() {
            return page_path;
        }
    }

    public static class InfoBean {

        /**
         * A missing key also reads as 0, the same as not authorised.
         */
        private int is_authority; //0 未授权
        private String mobile_url;
        private String schema_url;

        public int getIs_authority() {
            return is_authority;
        }

        public String getMobile_url() {
            return mobile_url;
        }

        public String getSchema_url() {
            return schema_url;
        }
    }
}
