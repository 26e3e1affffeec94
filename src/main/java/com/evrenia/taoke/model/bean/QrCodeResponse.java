/*
 * Gson parses the reply text into meta and response; response is null when the reply has no
 * response key, so meta should be checked first.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of get_qr.json: the QR image to scan and the uuid that check_qr.json polls with.
 */
public class QrCodeResponse {

    private MetaBean meta;
    private ResponseBean response;

    public static QrCodeResponse objectFromData(String str) {

        return new Gson().fromJson(str, QrCodeResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String qr_code;
        /**
         * Stored as received; every poll for this QR image sends it back unchanged.
         */
        private String uuid;

        public String getQr_code() {
            return qr_code;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
