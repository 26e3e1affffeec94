/*
 * Stores byte arrays and JSON-serialized objects on disk through one shared DiskLruCache kept in
 * the directory from DIRManager.cache(). Every read, write and clear opens the cache on demand
 * with openCache and closes it again in a finally block, so the cache is not held open between
 * calls. Object writes and typed reads convert through JSONUtils and funnel into the byte-level
 * put and get.
 */
package com.evrenia.taoke.store.cache;

import android.util.Log;

import com.evrenia.taoke.store.utils.IOUtils;
import com.evrenia.taoke.store.utils.JSONUtils;
import com.evrenia.taoke.store.utils.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DiskCacheLoader implements IDiskCacheLoader {

    private static final String TAG = "DiskCacheLoader";

    private static DiskLruCache mCache;

    private static IDiskCacheLoader mInstance = null;

    /**
     * Creates the single instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static IDiskCacheLoader getInstance() {
        if (mInstance == null) {
            synchronized (DiskCacheLoader.class) {
                if (mInstance == null) {
                    mInstance = new DiskCacheLoader();
                }
            }
        }

        return mInstance;
    }

    /**
     * Reopens the cache whenever the previous call closed it; the value count of 1 matches the
     * single stream index 0 used by put and get. If opening throws, the old or null cache is
     * returned, and put and get then fail inside their catch-all handlers.
     */
    private DiskLruCache openCache() {
        if (mCache == null || mCache.isClosed()) {
            try {
                mCache = DiskLruCache.open(new File(DIRManager.cache()), VersionUtils.getVersionCode(), 1, CACHESIZE);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mCache;
    }

    private void closeCache() {
        try {
            if (mCache != null)
                mCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, byte[] value) {
        try {

            DiskLruCache cache = openCache();
            DiskLruCache.Editor editor = cache.edit(key);
            OutputStream disStrm = editor.newOutputStream(0);
            IOUtils.byteArray2OS(value, disStrm);
            editor.commit();
        } catch (Exception e) {
            // Any failure is only logged, so the caller cannot tell that nothing was stored.
            Log.e(TAG, e.getMessage());
        } finally {
            closeCache();
        }
    }

    @Override
    public void put(String key, Object value) {
        if (value == null)
            return;

        // Serializes to a JSON string and stores its bytes in the platform default charset, which
        // getString decodes with the same default.
        getInstance().put(key, JSONUtils.obj2Str(value).getBytes());
    }

    @Override
    public String getString(String key) {
        byte[] b = get(key);
        if (b == null)
            return null;

        return new String(b);
    }

    @Override
    public byte[] get(String key) {
        byte[] byteArray = null;
        try {
            DiskLruCache cache = openCache();
            DiskLruCache.Snapshot snapShot = cache.get(key);
            // A missing key returns null before any stream is read; the finally block still closes
            // the cache.
            if (snapShot == null) {
                return null;
            }
            InputStream hitStrm = snapShot.getInputStream(0);

            byteArray = IOUtils.is2ByteArray(hitStrm);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            closeCache();
        }
        return byteArray;
    }

    @Override
    public <T> List<T> getList(String key, Class<T[]> clz) {
        String obj = getInstance().getString(key);
        return JSONUtils.jsonToList(obj, clz);
    }

    @Override
    public <T> T getBean(String key, Class<T> clz) {

        String obj = getInstance().getString(key);
        return JSONUtils.jsonToBean(obj, clz);
    }

    @Override
    public void clear() {
        try {
            DiskLruCache cache = openCache();
            cache.delete();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());

        } finally {
            closeCache();
        }

    }

}
