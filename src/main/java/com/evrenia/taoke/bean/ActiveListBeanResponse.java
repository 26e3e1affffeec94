/*
 * Holds a JSON reply nested as response, then content, then the activity_gather_11 list. Each
 * level is read through its getter, and any level is null when its key is missing. The entry class
 * keeps many fields without getters. They still matter because the parser fills private fields by
 * name and the entry is written back to JSON on its way to ActivityBean.
 */
package com.evrenia.taoke.bean;

import java.util.List;

/**
 * Reply of activity/get_config.json for one activity list. The caller renames the list key to
 * activity_gather_11 before parsing, so one bean serves every list name.
 */
public class ActiveListBeanResponse {

    /**
     * Null when the reply has no response key; callers must check each level before going down.
     */
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {

            /**
             * The field name must match the renamed key exactly, or the list stays null.
             */
            private List<ActivityGather11Bean> activity_gather_11;

            public List<ActivityGather11Bean> getActivity_gather_11() {
                return activity_gather_11;
            }

            /**
             * One entry of the list. It is turned into an ActivityBean through its JSON, so the
             * keys it shares with ActivityBean keep the same names and the same defaults.
             */
            public static class ActivityGather11Bean {

                /**
                 * Fields without getters are not dead: they carry their keys into the JSON the
                 * entry is turned into.
                 */
                private int type;
                private String name;
                private String subname;
                private String image;
                private String image_ext;
                private String scheme;
                private String param;
                private String help_url;
                private String help_button;
                private String need_login;
                private String need_taobao_authorize;
                private String tb_appkey;
                private String share_comment;
                /**
                 * A key missing from the reply leaves these initial values in place, and they are
                 * written out with the rest.
                 */
                private int share_type = 0;
                private String share_title;
                private String share_imgUrl;
                private String share_url;
                private String share_button;
                private int native_detail = 1;
                private int can_click = 1;
                private int enable_scheme = 0;
                private int enable_refresh = 1;
                private int enable_home = 1;
                private int show_mode = 0;

                /**
                 * Validity times are kept as the text the server sent; nothing here parses them.
                 */
                private String valid_start_time; //开始时间
                private String valid_end_time; //结束时间

                public String getName() {
                    return name;
                }

                public String getSubname() {
                    return subname;
                }

                public String getImage() {
                    return image;
                }

                public String getValid_start_time() {
                    return valid_start_time;
                }

                public String getValid_end_time() {
                    return valid_end_time;
                }
            }
        }
    }
}
