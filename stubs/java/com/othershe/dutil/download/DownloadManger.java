/*
 * Stand-in for the unserved DUtil download library (com.othershe.dutil): runs the downloads and
 * remembers, across restarts, where each URL's finished download was saved.
 */
package com.othershe.dutil.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.othershe.dutil.data.DownloadData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class DownloadManger {
    private static final String PREFS_NAME = "dutil_downloads";
    private static volatile DownloadManger sInstance;

    private final SharedPreferences mPrefs;
    final ExecutorService mExecutor = Executors.newCachedThreadPool();
    final OkHttpClient mClient = new OkHttpClient();

    private DownloadManger(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DownloadManger getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManger.class) {
                if (sInstance == null) {
                    Context appContext = context.getApplicationContext();
                    sInstance = new DownloadManger(appContext != null ? appContext : context);
                }
            }
        }
        return sInstance;
    }

    /** The last finished download of the URL, or null when there is none. */
    public DownloadData getCurrentData(String url) {
        String json = mPrefs.getString(url, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new DownloadData(object.getString("path"), object.getString("name"));
        } catch (JSONException e) {
            return null;
        }
    }

    void saveData(String url, DownloadData data) {
        try {
            JSONObject object = new JSONObject();
            object.put("path", data.getPath());
            object.put("name", data.getName());
            mPrefs.edit().putString(url, object.toString()).apply();
        } catch (JSONException ignored) {
        }
    }
}
