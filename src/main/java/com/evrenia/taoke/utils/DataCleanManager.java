/*
 * Measures and empties cache folders. getFolderSize walks a tree summing file lengths, and
 * getFormatSize turns the byte count into text with a unit. The clean methods hand a directory to
 * deleteFilesByDirectory, which removes each child through deleteRecursively so the directory
 * itself remains. The boolean from File.delete is not checked, so a file that cannot be removed
 * simply stays.
 */
package com.evrenia.taoke.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存清理
 */
public class DataCleanManager {

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        // getExternalCacheDir can be null even when storage is mounted; deleteFilesByDirectory
        // returns early on null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除自定义路径下的文件，只删除目录下的内容，目录本身保留
     */
    public static void cleanCustomCache(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        deleteFilesByDirectory(new File(filePath));
    }

    /**
     * 目录（或文件）大小，格式如 "1.50MB"
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        // A missing path counts as 0 bytes, so a cache folder never created shows as "0K".
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or denied access; such a folder adds 0.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        // Children go first because File.delete removes a directory only when it is empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 格式化单位：不足1KB显示为 "0K"，其余保留两位小数
     */
    private static String getFormatSize(double size) {
        // Example: 1,572,864 bytes gives 1536 KB, then 1.5 MB, which is not below 1, so the result
        // is "1.50MB". Anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes BigDecimal round the printed decimal, so 1.5
            // rounds as exactly 1.5.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }
}
