/*
 * Shows and hides a single ProgressDialog per instance. showLoadingDialog first dismisses any
 * dialog still held, then builds and shows a new one, and setInfo changes the text of the next or
 * the current dialog. The instance keeps the dialog in mDialog between calls, so show and dismiss
 * must be called on the same instance.
 */
package com.evrenia.taoke.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.evrenia.taoke.R;

/**
 * One loading dialog per instance. Showing again replaces the dialog on screen.
 */
public class LoadingUtil {

    private static final String TAG = "LoadingUtil";

    /**
     * Null when no dialog is held; dismissLoadingDialog always resets it, even when dismissing
     * fails.
     */
    private ProgressDialog mDialog;
    private String mInfo;

    /**
     * The text of the next dialog, and of the one on screen. Null goes back to the default text.
     */
    public void setInfo(String info) {
        mInfo = info;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(getMessage(mDialog.getContext()));
        }
    }

    public void showLoadingDialog(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed activity has no window to attach to, so showing there would
            // fail.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Without this, a second show would leave the earlier dialog on screen with nothing left
        // to dismiss it.
        dismissLoadingDialog();
        try {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(getMessage(context));
            // Back can close the dialog; a touch outside cannot.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } catch (Exception e) {
            // A context without a window, e.g. the application, cannot show a dialog.
            Log.e(TAG, "show loading dialog failed... " + e.getMessage());
            mDialog = null;
        }
    }

    public void dismissLoadingDialog() {
        if (mDialog == null) {
            return;
        }
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            // The window may already be gone together with its activity.
            Log.e(TAG, "dismiss loading dialog failed... " + e.getMessage());
        }
        mDialog = null;
    }

    private String getMessage(Context context) {
        return mInfo != null ? mInfo : context.getString(R.string.loading);
    }
}
