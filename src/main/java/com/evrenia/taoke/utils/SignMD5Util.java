/*
 * Signs a parameter map: getSignStr joins the sorted pairs and the secret into one string, and md5
 * hashes that string into hex.
 */
package com.evrenia.taoke.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 开放平台接口签名：参数按key排序拼成 k1=v1&k2=v2...&key=secret，取MD5（大写）。
 */
public class SignMD5Util {

    /**
     * TreeMap orders keys by String.compareTo, so uppercase keys come before lowercase ones and
     * a10 comes before a2. Trace: {b=2, a=1, sign=x} with secret s gives a=1&b=2&key=s. Null
     * values are skipped, an empty value stays as k=, and a null or empty map gives key=s.
     */
    public static String getSignStr(TreeMap<String, String> params, String secret) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A sign left in the map by an earlier call is not part of what is signed.
                if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        if (builder.length() > 0) {
            builder.append('&');
        }
        builder.append("key=").append(secret == null ? "" : secret);
        return md5(builder.toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff reads the byte as unsigned, so -1 prints as ff and every byte
                // gives exactly two digits, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
