package com.evrenia.taoke.store.cache;

import java.util.List;

public interface IDiskCacheLoader {
    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes; the int product fits before it is widened to long.
     */
    long CACHESIZE = 512 * 1024 * 1024;

    /**
     * Stores raw bytes under the given key.
     */
    void put(String key, byte[] value);

    /**
     * Stores the object serialized as JSON under the given key; null values are ignored.
     */
    void put(String key, Object value);

    /**
     * Null when the key is absent or the read fails.
     */
    String getString(String key);

    byte[] get(String key);

    <T> List<T> getList(String key, Class<T[]> clz);

    <T> T getBean(String key, Class<T> clz);

    void clear();
}
