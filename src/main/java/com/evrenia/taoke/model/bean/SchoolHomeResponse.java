/*
 * Gson fills a list of categories, each with a name, a numeric category and its lessons as
 * DataBean items. The class has no parse method, so the caller runs Gson on it. setResponse lets a
 * caller replace the category list after parsing.
 */
package com.evrenia.taoke.model.bean;

import java.util.List;

/**
 * Reply of college/get_config.json: the lesson categories of the school home, each with its
 * first lessons.
 */
public class SchoolHomeResponse {

    private MetaBean meta;
    private List<ResponseBean> response;

    public MetaBean getMeta() {
        return meta;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    /**
     * Stores the given list reference as is; no copy is made, so later changes to that list show
     * here.
     */
    public void setResponse(List<ResponseBean> response) {
        this.response = response;
    }

    public static class ResponseBean {
        /**
         * Gson leaves this at 0 when the key is missing.
         */
        private int category;
        private String name;
        private List<DataBean> data;

        public int getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * type "1" is a video lesson.
         */
        public static class DataBean {
            private String title;
            private String image;
            private String remark;
            /**
             * A String, so compare it with "1" using equals, not ==.
             */
            private String type;
            private String link;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getRemark() {
                return remark;
            }

            public String getType() {
                return type;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
