/*
 * Collects device traits as strings for request parameters, each read through the application
 * context from BaseApplication. The device id is the only cached value: getDeviceID keeps it in a
 * static field and in private preferences, so after the first successful call, later calls and
 * restarts return the same id. The other getters read the system on every call and turn a missing
 * context, null results and exceptions into an empty or fixed string.
 */
package com.evrenia.taoke.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrenia.taoke.BaseApplication;

import java.util.Locale;
import java.util.UUID;

/**
 * 手机特征信息。Every method returns a non-null string, since the values go straight into form
 * bodies and query strings.
 */
public class OsUtils {

    /**
     * Preferences file and key under which the chosen device id is kept across restarts.
     */
    private static final String SP_NAME = "device_config";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The id many devices of one old Android version share; it tells nothing apart.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * Filled by the first getDeviceID call that has a context; the method is synchronized so two
     * first calls cannot each store a different random id.
     */
    private static String sDeviceId;

    /**
     * The IMEI where the system still hands it out (below Android 10, with the phone permission),
     * else the ANDROID_ID, else a random id made once and kept in the app's preferences.
     */
    public static synchronized String getDeviceID() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        Context context = BaseApplication.getContext();
        if (context == null) {
            // Nothing is cached here, so a later call made once the context exists still resolves
            // the id.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A stored id wins over the IMEI and the ANDROID_ID, which keeps the id unchanged even if
        // the phone permission is granted later.
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getImei(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = getAndroidId();
            // An empty ANDROID_ID or the shared value is passed over, leading to the random
            // fallback.
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                deviceId = androidId;
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID has 36 characters; dropping its 4 hyphens leaves 32 hex digits.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        // Written even when the id came from preferences; this runs once per process, since the
        // static field short-circuits later calls.
        sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        sDeviceId = deviceId;
        return sDeviceId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context) {
        // From Android 10 the IMEI is withheld from ordinary apps, so the lookup is skipped
        // instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        // Checked before calling getDeviceId, which needs this permission; without it the method
        // returns null and the caller moves on to the ANDROID_ID.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language == null ? "" : language;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for an unknown mobile type, "none" when offline,
     * or "unknown" when the state cannot be read.
     */
    public static String getNetwork() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Offline is decided before the type checks, so a network that is present but not
            // connected gives none.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is the radio technology of the mobile link; subtypes not listed here
                // give mobile.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5g";
                    default:
                        return "mobile";
                }
            }
            // Connected types that are neither wifi nor mobile, such as ethernet, end here.
            return "other";
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * The name of the mobile operator the phone is registered on, empty without a SIM.
     */
    public static String getCarrier() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null operator name is mapped to an empty string, like every other failure in this
            // class.
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
