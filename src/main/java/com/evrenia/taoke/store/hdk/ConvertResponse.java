/*
 * Parses the tao-word conversion reply with Gson. response holds the word that was sent in and the
 * one it became.
 */
package com.evrenia.taoke.store.hdk;

import com.google.gson.Gson;

/**
 * Reply of hdk/create_tkl.json: the user's own tao word made from the one sent in.
 */
public class ConvertResponse {

    private ResponseBean response;

    public static ConvertResponse objectFromData(String str) {

        return new Gson().fromJson(str, ConvertResponse.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * Null when the reply has no response object, so callers check it before reading either word.
     */
    public static class ResponseBean {

        private String originalTkl; //原淘口令
        private String tkl; //转换后的淘口令

        public String getOriginalTkl() {
            return originalTkl;
        }

        public String getTkl() {
            return tkl;
        }
    }
}
