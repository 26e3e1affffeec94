/*
 * Its annotated methods are called from page script on the WebView's bridge thread, not the UI
 * thread. setExtraInfoHead stores a header key and value that other code reads back through getKey
 * and getValue. startNavigate builds a geo: URI for the destination and starts a viewer for it on
 * the UI thread.
 */
package com.evrenia.taoke.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evrenia.taoke.utils.ToastUtil;

/**
 * JS object for the gas station pages. The page hands over a request header (key and value)
 * that every further page load must carry, and asks for navigation to a station.
 */
public class WebPageNavigationJsObject {

    private static final String TAG = "WebPageNavigationJs";

    private final Activity mActivity;
    /**
     * volatile because the bridge thread writes these and other threads read them.
     */
    private volatile String mKey;
    private volatile String mValue;

    public WebPageNavigationJsObject(Activity activity) {
        mActivity = activity;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @JavascriptInterface
    public void setExtraInfoHead(String key, String value) {
        Log.d(TAG, "setExtraInfoHead: " + key);
        // An empty or null key clears both fields.
        if (TextUtils.isEmpty(key)) {
            mKey = null;
            mValue = null;
            return;
        }
        mKey = key;
        // A null value is stored as "", so a set key always has a value.
        mValue = value == null ? "" : value;
    }

    /**
     * Opens a map app at the destination; without one, a toast tells so.
     */
    @JavascriptInterface
    public void startNavigate(String startLat, String startLng, final String endLat, final String endLng, final String endName) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String label = TextUtils.isEmpty(endName) ? "" : "(" + endName + ")";
                // End 31.2, 121.5 named "A" gives "geo:31.2,121.5?q=31.2,121.5(A)"; Uri.encode
                // leaves the parentheses and escapes spaces and other characters in the name.
                Uri uri = Uri.parse("geo:" + endLat + "," + endLng + "?q=" + endLat + "," + endLng + Uri.encode(label));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Without an app for the URI startActivity throws, which is caught to show the
                // toast instead.
                try {
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(mActivity, "未安装地图应用");
                }
            }
        });
    }
}
