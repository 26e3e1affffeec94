/*
 * Mirrors the upload-token reply field by field. meta and response are public fields, while the
 * token, storage key and serving domain inside response are read through getters.
 */
package com.evrenia.taoke.model.bean;

/**
 * Reply of get_upload_token.json: the upload token, the key to store the avatar under and the
 * public domain it is then served from.
 */
public class UploadTokenResponse {

    public MetaBean meta;
    public ResponseBean response;

    public static class ResponseBean {
        private String uptoken;
        private String savedKey;
        private String domain;

        public String getUptoken() {
            return uptoken;
        }

        public String getSavedKey() {
            return savedKey;
        }

        public String getDomain() {
            return domain;
        }
    }
}
