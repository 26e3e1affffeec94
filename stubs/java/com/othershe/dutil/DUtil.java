/*
 * Stand-in for the unserved DUtil download library (com.othershe.dutil): the entry point that
 * starts describing a download.
 */
package com.othershe.dutil;

import android.content.Context;

import com.othershe.dutil.download.DownloadBuilder;

public class DUtil {

    public static DownloadBuilder init(Context context) {
        return new DownloadBuilder(context);
    }
}
