/*
 * Reads typed values out of org.json objects and converts between JSON text, lists and beans,
 * returning a default or null instead of throwing. Each String overload parses the text with
 * str2JSONObject and then delegates to its JSONObject overload, so unparseable text behaves the
 * same as a null object. Gson handles bean and list conversion, and format adds line breaks and
 * tab indentation for logging, as LogUtils.j does.
 */
package com.evrenia.taoke.store.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * value解析失败则填补默认值
     */
    public static String getString(String response, String key, String defaultValue) {
        JSONObject json = str2JSONObject(response);
        return getString(json, key, defaultValue);
    }

    /**
     * isNull is true both for a missing key and for JSON null. A non-string value is turned into
     * text (the number 5 becomes "5"), and the literal text "null" also falls back to
     * defaultValue.
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null) return defaultValue;
        if (json.isNull(key)) {
            return defaultValue;
        }
        if ("null".equals(json.optString(key))) {
            return defaultValue;
        }
        return json.optString(key);
    }

    /**
     * value解析失败则填补默认值
     */
    public static int getInt(String response, String key, int defaultValue) {
        JSONObject json = str2JSONObject(response);
        return getInt(json, key, defaultValue);
    }

    /**
     * int解析失败填充默认值
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        // defaultValue is used only when the key is missing or null; a present value that cannot
        // become an int makes optInt return 0 instead, so {"n":"x"} gives 0.
        if (json == null) return defaultValue;
        if (json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key);
    }

    /**
     * value解析失败则填补默认值
     */
    public static long getLong(String response, String key, long defaultValue) {
        JSONObject json = str2JSONObject(response);
        return getLong(json, key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (json == null) return defaultValue;
        if (json.isNull(key)) {
            return defaultValue;
        }
        // As with getInt, a present but non-numeric value gives 0 from optLong, not defaultValue.
        return json.optLong(key);
    }

    /**
     * value解析失败则填补默认值
     */
    public static double getDouble(String response, String key, double defaultValue) {
        JSONObject json = str2JSONObject(response);
        return getDouble(json, key, defaultValue);
    }

    public static double getDouble(JSONObject json, String key, double defaultValue) {
        if (json == null) return defaultValue;
        if (json.isNull(key)) {
            return defaultValue;
        }
        // A present but non-numeric value gives NaN from optDouble rather than defaultValue.
        return json.optDouble(key);
    }


    public static JSONArray getArray(String response, String key) {
        JSONObject json = str2JSONObject(response);
        return getArray(json, key);
    }

    /**
     * Returns null for a null object, a null key, a missing key, or a value that is not an array.
     */
    public static JSONArray getArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    public static JSONObject getJSON(String response, String key) {
        JSONObject json = str2JSONObject(response);
        return getJSON(json, key);
    }

    public static JSONObject getJSON(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        if (json.isNull(key)) {
            return null;
        }
        return json.optJSONObject(key);
    }

    /**
     * The array must be non-null; an out-of-range index or a non-object element gives null.
     */
    public static JSONObject getJSON(JSONArray array, int index) {
        return array.optJSONObject(index);
    }

    /**
     * value解析失败则填补默认值
     */
    public static boolean getBoolean(String response, String key, boolean defaultValue) {
        return getBoolean(str2JSONObject(response), key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null) return defaultValue;
        if (json.isNull(key)) {
            return defaultValue;
        }
        // optBoolean accepts a boolean or the text "true"/"false" regardless of case; any other
        // present value yields false.
        return json.optBoolean(key);
    }


    /**
     * 字符串转换成JSONObject
     */
    public static JSONObject str2JSONObject(String response) {
        // Malformed text prints the stack trace and returns null, and every String overload above
        // then falls back to its default.
        JSONObject data = null;
        try {
            data = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 字符串转换成JSONArray
     */
    public static JSONArray str2JSONArray(String response) {
        JSONArray jsonArr = null;
        try {
            jsonArr = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonArr;
    }

    public static String obj2Str(Object obj) {
        // "{}" is returned only when Gson throws; a null obj serialises to "null".
        String str = "{}";
        try {
            str = new Gson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Json字符串转换成List对象（泛型）
     */
    public static <T> List<T> jsonToList(JSONArray array, Class<T[]> clazz) {
        // An empty or null array gives a new empty list without calling Gson.
        if (array == null || array.length() == 0) return new ArrayList<>();
        return jsonToList(array.toString(), clazz);
    }


    /**
     * Json字符串转换成List对象（泛型）
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> clazz) {
        if (TextUtils.isEmpty(json)) return new ArrayList<>();

        Gson gson = new Gson();
        // Gson builds a T[] that Arrays.asList wraps as a fixed-size list; copying it into an
        // ArrayList gives callers a list they can add to.
        return new ArrayList<T>(Arrays.asList(gson.fromJson(json, clazz)));
    }

    /**
     * Json字符串转换成Bean对象（泛型）
     */
    public static <T> T jsonToBean(JSONObject json, Class<T> clazz) {
        // String concatenation turns a null object into the text "null", which Gson then parses to
        // a null bean.
        return jsonToBean(json + "", clazz);
    }


    /**
     * Json字符串转换成Bean对象（泛型）
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        // Empty text is replaced by "{}" so the caller gets an instance with default field values
        // instead of null.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }


    /**
     * Walks the text one character at a time: an opening bracket adds a line break and raises the
     * indent, a closing bracket lowers it on a new line, and a comma breaks the line unless it
     * follows a backslash. For example, {"a":1,"b":[2]} becomes {, then a tab and "a":1, then a
     * tab and "b":[, then two tabs and 2, then a tab and ], then }, each on its own line.
     */
    public static String format(String jsonStr) {
        if (null == jsonStr || "".equals(jsonStr)) return "";
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    addIndentBlank(sb, indent);
                    break;
                case '}':
                case ']':
                    sb.append('\n');
                    indent--;
                    addIndentBlank(sb, indent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    if (last != '\\') {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * Appends one tab per level; a zero or negative indent appends nothing.
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }
}
