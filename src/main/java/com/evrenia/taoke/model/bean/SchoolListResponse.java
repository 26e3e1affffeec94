/*
 * Gson fills meta and a ResponseBean whose results hold one page of lessons and whose has_next
 * tells whether another page follows. There is no parse method here, so the caller runs Gson.
 */
package com.evrenia.taoke.model.bean;

import java.util.List;

/**
 * Reply of college/get_list.json: one page of lessons of a category.
 */
public class SchoolListResponse {

    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private List<ResultsBean> results;
        /**
         * False when the key is missing, which stops further page loads.
         */
        private boolean has_next;

        public List<ResultsBean> getResults() {
            return results;
        }

        public boolean isHas_next() {
            return has_next;
        }

        /**
         * type "1" is a video lesson.
         */
        public static class ResultsBean {
            private String title;
            private String image;
            /**
             * Compare with "1" using equals, since this is a String.
             */
            private String type;
            private String link;
            /**
             * Kept as sent; no parsing to a time happens here.
             */
            private String updated_time;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getType() {
                return type;
            }

            public String getLink() {
                return link;
            }

            public String getUpdated_time() {
                return updated_time;
            }
        }
    }
}
