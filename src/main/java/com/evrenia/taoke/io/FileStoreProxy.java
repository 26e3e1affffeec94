/*
 * Each getter reads the raw string from StoreIO with null as default, so null alone means missing,
 * and then parses it.
 */
package com.evrenia.taoke.io;

/**
 * Typed reads over StoreIO, which keeps every value as text. A value that is missing or does not
 * parse gives the default.
 */
public class FileStoreProxy {

    public static int getIntValue(String key, String spName, int defaultValue) {
        String value = StoreIO.getInstance().getValue(key, null, spName);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimmed first, so " 42 " gives 42; "4.2" or a number too big for int gives the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLongValue(String key, String spName, long defaultValue) {
        String value = StoreIO.getInstance().getValue(key, null, spName);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanValue(String key, String spName, boolean defaultValue) {
        String value = StoreIO.getInstance().getValue(key, null, spName);
        // Case-insensitive, so "TRUE" is true; with no trimming, " true", "yes", "1" or a missing
        // value give the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
