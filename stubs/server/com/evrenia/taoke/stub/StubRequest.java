// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in backend (test only): one request as the handlers see it. Query and form fields are
 * merged; a form field wins over a query field of the same name.
 */
public final class StubRequest {
    private static final Pattern ESCAPED = Pattern.compile("%[0-9A-Fa-f]{2}");

    public final String method;
    public final String host;
    public final String path;
    public final String rawQuery;
    public final String body;
    /** The body as sent, for uploads. */
    public final byte[] bodyBytes;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    StubRequest(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
        path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
        rawQuery = ex.getRequestURI().getRawQuery();
        bodyBytes = readAll(ex.getRequestBody());
        body = new String(bodyBytes, "UTF-8");
        for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        parseForm(rawQuery);
        String type = header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        }
    }

    /** For tests and the REST-style paths: a request built from a path and fields. */
    StubRequest(String method, String host, String path, Map<String, String> fields) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.rawQuery = null;
        this.body = "";
        this.bodyBytes = new byte[0];
        params.putAll(fields);
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(key, value);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    public String param(String name) {
        return param(name, "");
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? def : v;
    }

    /** A value the client URL-encoded itself before the query was built (one decode is not enough). */
    public String text(String name) {
        String v = param(name);
        for (int i = 0; i < 2 && ESCAPED.matcher(v).find(); i++) {
            v = decode(v);
        }
        return v.trim();
    }

    public int intParam(String name, int def) {
        try {
            return (int) Double.parseDouble(param(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    void put(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> params() {
        return params;
    }

    /** The app sends its token as the header access-token, or as the field access_token. */
    public String token() {
        String t = header("access-token");
        if (t == null || t.isEmpty()) {
            t = param("access_token");
        }
        return t == null ? "" : t;
    }
}
