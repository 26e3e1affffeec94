/*
 * Data model for one page of share material as a JSON parser produces it: meta next to response,
 * which holds has_next and the ResultsBean entries. Each entry carries text, comment, an image
 * string and a video flag. The class has no parse method of its own; it only carries the parsed
 * values.
 */
package com.evrenia.taoke.store.xcsc;

import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

/**
 * Reply of common/list_material.json: one page of share material (text, comment and images or a
 * video).
 */
public class XcscItemResponse {

    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private boolean has_next;
        private List<ResultsBean> results;

        public boolean isHas_next() {
            return has_next;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {

            private String id;
            private String content; //文案
            private String comment; //评论
            /**
             * Comma-separated image URLs; for a video the first entry is the video URL.
             */
            private String images;
            private int is_video; //1 视频

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getComment() {
                return comment;
            }

            /**
             * Returned as the raw comma-joined string, so splitting it and checking is_video to
             * tell a video entry from images is left to the caller.
             */
            public String getImages() {
                return images;
            }

            public int getIs_video() {
                return is_video;
            }
        }
    }
}
