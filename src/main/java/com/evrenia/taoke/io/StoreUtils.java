/*
 * Stores and reads key/value settings scoped by a numeric id: each call maps the id to a store
 * name, writes turn their value into a String and go through StoreIO, and the typed reads go
 * through FileStoreProxy.
 */
package com.evrenia.taoke.io;

/**
 * 存储工具类。
 */
public class StoreUtils {

    //保存数据
    public static boolean setValue(String key, String value, long id) {
        return StoreIO.getInstance().setValue(key, value, getSpNameNew(id));
    }

    public static boolean setValue(String key, int value, long id) {
        // Numbers and booleans are stored in their string form, so 42 becomes "42" and true
        // becomes "true".
        return setValue(key, value + "", id);
    }

    public static boolean setValue(String key, long value, long id) {
        return setValue(key, value + "", id);
    }

    public static boolean setValue(String key, boolean value, long id) {
        return setValue(key, value + "", id);
    }

    //读取数据
    public static String getValue(String key, String defaultVal, long id) {
        return StoreIO.getInstance().getValue(key, defaultVal, getSpNameNew(id));
    }


    public static int getIntValue(long id, String param, int defaultValue) {
        return FileStoreProxy.getIntValue(param, getSpNameNew(id), defaultValue);
    }

    public static long getLongValue(long id, String param, long defaultValue) {
        return FileStoreProxy.getLongValue(param, getSpNameNew(id), defaultValue);
    }

    public static boolean getBooleanValue(long id, String param, boolean defaultValue) {
        return FileStoreProxy.getBooleanValue(param, getSpNameNew(id), defaultValue);
    }

    /**
     * Builds the per-id store name: id 7 gives "sp_7_" and id -3 gives "sp_-3_".
     */
    private static String getSpNameNew(long id) {
        return "sp_" + id + "_";
    }
}
