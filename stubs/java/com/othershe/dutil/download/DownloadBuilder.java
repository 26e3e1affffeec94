/*
 * Stand-in for the unserved DUtil download library (com.othershe.dutil): collects the URL, the
 * target folder and file name and the number of parallel parts of a download.
 */
package com.othershe.dutil.download;

import android.content.Context;

public class DownloadBuilder {
    private final Context mContext;
    private String mUrl;
    private String mPath;
    private String mName;
    private int mChildTaskCount = 1;

    public DownloadBuilder(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DownloadBuilder url(String url) {
        mUrl = url;
        return this;
    }

    /** Folder the file is saved into; made when missing. */
    public DownloadBuilder path(String path) {
        mPath = path;
        return this;
    }

    public DownloadBuilder name(String name) {
        mName = name;
        return this;
    }

    /** Parts fetched at once when the server serves byte ranges. */
    public DownloadBuilder childTaskCount(int childTaskCount) {
        mChildTaskCount = Math.max(1, childTaskCount);
        return this;
    }

    public DownloadTask build() {
        return new DownloadTask(mContext, mUrl, mPath, mName, mChildTaskCount);
    }
}
