/*
 * Builds request URLs. getCommonParams gathers the version and device traits from OsUtils and
 * Build; appendCommonParams URL-encodes them and hands them to appendParams, which adds them as a
 * query string. appendRestParams adds params as path segments instead.
 */
package com.evrenia.taoke.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestUtils {

    private static final String VERSION = "3.2";

    /**
     * 公共参数（版本与手机特征信息），未编码。
     */
    public static HashMap<String, String> getCommonParams() {
        // A LinkedHashMap keeps insertion order, so the query lists the params in the order they
        // are put here, even though the declared type is HashMap.
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("version", VERSION);
        // The imei key carries whatever getDeviceID chose: an IMEI, an ANDROID_ID or a stored
        // random id.
        params.put("imei", OsUtils.getDeviceID());
        params.put("os_version", OsUtils.getOsVersion());
        params.put("android_id", OsUtils.getAndroidId());
        params.put("lang", OsUtils.getLanguage());
        params.put("model", Build.MODEL == null ? "" : Build.MODEL);
        params.put("device", Build.DEVICE == null ? "" : Build.DEVICE);
        params.put("network", OsUtils.getNetwork());
        params.put("carrier", OsUtils.getCarrier());
        return params;
    }

    /**
     * Appends the common params, URL-encoded. The result always carries a query string, so a
     * caller can go on with "&key=value".
     */
    public static String appendCommonParams(String url) {
        HashMap<String, String> params = getCommonParams();
        Map<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Encoding into a second map leaves the raw values of getCommonParams untouched; a
            // space becomes + and 中 becomes %E4%B8%AD.
            encoded.put(entry.getKey(), encode(entry.getValue()));
        }
        return appendParams(url, encoded);
    }

    /**
     * Appends key=value pairs in the map's order, after "?" or, when the url already has a query,
     * after "&". Values go in as given: callers encode them first where needed.
     */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        if (params == null || params.isEmpty()) {
            return builder.toString();
        }
        int queryStart = builder.indexOf("?");
        if (queryStart < 0) {
            builder.append('?');
        } else if (queryStart != builder.length() - 1 && builder.charAt(builder.length() - 1) != '&') {
            builder.append('&');
        }
        // The first flag keeps a & from going in before the first pair; a null key is skipped and
        // a null value gives key=.
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (!first) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            first = false;
        }
        return builder.toString();
    }

    /**
     * Path-style params for the REST APIs: http://host/api + {a=1, b=2} gives
     * http://host/api/a/1/b/2. Empty values are left out.
     */
    public static String appendRestParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '/') {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (params == null) {
            return builder.toString();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys and values go into the path unencoded.
            if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {
                continue;
            }
            builder.append('/').append(entry.getKey()).append('/').append(entry.getValue());
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset were rejected, the value would go out unencoded.
            return value;
        }
    }
}
