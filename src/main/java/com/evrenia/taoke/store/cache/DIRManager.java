/*
 * Resolves app-private directories for cache data and for pictures. Each method picks external
 * storage when its state reports mounted and internal storage otherwise, then creates the
 * directory before returning its path.
 */
package com.evrenia.taoke.store.cache;

import android.os.Environment;

import com.evrenia.taoke.BaseApplication;

import java.io.File;

public class DIRManager {

    public static String cache() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = BaseApplication.getContext().getExternalCacheDir().getPath();
        } else {
            path = BaseApplication.getContext().getCacheDir().getPath();
        }
        // mkdirs creates any missing parents, and its false result for an existing directory is
        // ignored, so calling this repeatedly returns the same path without error.
        new File(path).mkdirs();
        return path;
    }

    public static String picture() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        } else {
            path = BaseApplication.getContext().getFilesDir().getPath();
        }
        new File(path).mkdirs();
        return path;
    }
}
