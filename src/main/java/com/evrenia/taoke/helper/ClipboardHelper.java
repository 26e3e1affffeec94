/*
 * Wraps the clipboard service: copyText writes a plain-text clip, getClipText reads the first item
 * as text, and clearClip empties the clipboard. Each call looks up ClipboardManager again, from
 * the stored context or one passed in. Read and clear failures are logged and end quietly, and
 * reads return "" rather than null.
 */
package com.evrenia.taoke.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 剪贴板读写
 */
public class ClipboardHelper {

    private static final String TAG = "ClipboardHelper";

    /**
     * The first context passed wins; later getInstance arguments are ignored.
     */
    private static ClipboardHelper sInstance;

    private final Context mContext;

    private ClipboardHelper(Context context) {
        // The application context is kept where there is one, so the shared instance does not hold
        // a screen.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClipboardHelper(context);
        }
        return sInstance;
    }

    public void copyText(String label, String text) {
        ClipboardManager manager = getManager(mContext);
        if (manager == null) {
            return;
        }
        // Null text becomes an empty clip.
        manager.setPrimaryClip(ClipData.newPlainText(label, text == null ? "" : text));
    }

    /**
     * The first item of the clipboard as text, "" when it is empty.
     */
    public String getClipText() {
        return getClipText(mContext);
    }

    /**
     * Reads through the given context. From Android 10 on, only the app in the foreground may
     * read the clipboard, so screens pass themselves.
     */
    public String getClipText(Context context) {
        // A null context falls back to the stored one.
        Context ctx = context == null ? mContext : context;
        ClipboardManager manager = getManager(ctx);
        if (manager == null) {
            return "";
        }
        try {
            if (!manager.hasPrimaryClip()) {
                return "";
            }
            ClipData clipData = manager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) {
                return "";
            }
            // coerceToText turns non-text items such as URIs or intents into text, using ctx.
            CharSequence text = clipData.getItemAt(0).coerceToText(ctx);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            Log.e(TAG, "read clipboard failed... " + e.getMessage());
        }
        return "";
    }

    public void clearClip() {
        ClipboardManager manager = getManager(mContext);
        if (manager == null) {
            return;
        }
        try {
            // clearPrimaryClip exists from API 28; older versions overwrite the clip with an empty
            // plain-text one instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.clearPrimaryClip();
            } else {
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, "clear clipboard failed... " + e.getMessage());
        }
    }

    private static ClipboardManager getManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
