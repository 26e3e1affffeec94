/*
 * JavaScript bridge that gives web pages toasts, the device ID, scheme launching, a stored share
 * text and the account token. Most bridge calls first check that the host passed to setHost
 * matches the host of the account's H5 domain. When it does not match, they return null or false,
 * or do nothing. Since mHost starts as null, setHost must be called before any gated call can
 * succeed.
 */
package com.evrenia.taoke.bridge;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.SchemeHelper;
import com.evrenia.taoke.utils.OsUtils;
import com.evrenia.taoke.utils.ToastUtil;

public class JsInterface {

    private Context mContext;
    private static final String TAG = "JsInterface";
    /**
     * Holds the last text accepted by setShareContent and is replaced on each accepted call.
     */
    private String mContent;
    /**
     * Stays null until setHost is called, and while it is null isInWhiteList returns false.
     */
    private String mHost;

    public JsInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void show(String ts) {
        if (!isInWhiteList()) {
            return;
        }
        ToastUtil.showToast(mContext, ts);
    }

    @JavascriptInterface
    public void showSource(String html) {
        Log.d(TAG, html);
    }

    @JavascriptInterface
    public String getDeviceId() {
        if (!isInWhiteList()) {
            return null;
        }
        return OsUtils.getDeviceID();
    }

    @JavascriptInterface
    public boolean openUrl(String scheme) {
        if (!isInWhiteList()) {
            return false;
        }
        Log.d(TAG, "openUrl:" + scheme);
        // A rejected page gets false and no launch is attempted.
        return SchemeHelper.getLaunchIntentForScheme(mContext, scheme);
    }

    @JavascriptInterface
    public boolean setShareContent(String content) {
        if (!isInWhiteList()) {
            return false;
        }
        mContent = content;
        return true;
    }

    /**
     * This method has no JavascriptInterface annotation, so pages cannot call it and only native
     * code reads the stored text.
     */
    public String getShareContent() {
        return mContent;
    }

    @JavascriptInterface
    public String getToken() {
        if (!isInWhiteList()) {
            return null;
        }
        Log.d(TAG, "getToken");
        return CRAccount.getInstance().getToken();
    }

    @JavascriptInterface
    public void doAsyncWithCallback(String args, String cbId) {
        if (!isInWhiteList()) {
            return;
        }
    }

    public void setHost(String host) {
        mHost = host;
    }

    /**
     * Only pages of the app's own H5 domain may use the bridge. The web view sets the host of
     * each page it starts or navigates to.
     */
    private boolean isInWhiteList() {
        // Hosts are compared by exact string equality, so a subdomain of the H5 domain does not
        // match.
        return mHost != null && mHost.equals(Uri.parse(CRAccount.getInstance().getH5Domain()).getHost());
    }

}
