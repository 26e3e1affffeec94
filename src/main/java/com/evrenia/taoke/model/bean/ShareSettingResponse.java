/*
 * Gson nests the excluded labels three levels deep, so callers read
 * getResponse().getInfo().getBlack_label(), and any level can be null when its key is missing.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of get_friend_circle_setting.json: the label ids excluded from auto-share.
 */
public class ShareSettingResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static ShareSettingResponse objectFromData(String str) {

        return new Gson().fromJson(str, ShareSettingResponse.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            /**
             * The ids arrive as strings; compare them with equals against label ids of the same
             * form.
             */
            private List<String> black_label;

            public List<String> getBlack_label() {
                return black_label;
            }
        }
    }
}
