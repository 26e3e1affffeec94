/*
 * Helpers for the web screen tests. They start the screen the app last asked for, reach the system
 * WebView inside an X5 view, fetch pages with OkHttp, read script-call arguments out of page HTML,
 * and poll the main looper. A typical test calls an IntentHelper method, then next() to build the
 * started screen and webView() to reach its view. It then uses fetch() and scriptCall() to read
 * the page and until() to wait for background answers.
 */
package com.evrenia.taoke.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.utils.ToastUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * How the tests of the web pages run them. The X5 web view runs on the system WebView here, which
 * Robolectric records without loading: a test plays the page by fetching what the view was told
 * to load from the stand-in, and calls on the bridge object the app registered what the page's
 * script calls.
 */
abstract class WebTestBase extends BackendTest {

    /**
     * ToastUtil keeps its toast (made on the application of the test that showed the first one)
     * in static fields, which outlive a test here: start each test without it.
     */
    @Before
    public void forgetCachedToast() throws Exception {
        // Both fields are cleared by reflection, so renaming either one in ToastUtil makes
        // getDeclaredField throw NoSuchFieldException and fails every web test.
        for (String name : new String[]{"mMeetyouToast", "toastRoot"}) {
            java.lang.reflect.Field field = ToastUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A home-screen entry as the backend's activity config describes it. */
    static ActivityBean entry(String json) {
        // Keys missing from the JSON leave their fields at Gson's defaults, so each test gives
        // only the keys its case needs.
        return new Gson().fromJson(json, ActivityBean.class);
    }

    /** Starts the screen the app last asked for, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        // Each call consumes one recorded start, so starts must be read in the order the app made
        // them.
        Intent intent = nextIntent();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Settling after setup lets the screen's first background work answer before the test uses
        // the screen.
        settleAndIdle(300);
        return activity;
    }

    static Intent nextIntent() {
        // Returns null once every start has been read; tests assert null to prove that nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The system WebView the X5 view of a screen runs on (the view itself or the frame holding it). */
    static android.webkit.WebView webView(Activity activity, int id) {
        View v = activity.findViewById(id);
        // Under the id, some layouts have the X5 view itself and others a frame whose first child
        // is the X5 view; any other layout fails with a ClassCastException.
        if (!(v instanceof com.tencent.smtt.sdk.WebView)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        // getView() returns the view that does the drawing, and the cast holds because the X5 view
        // runs on the system WebView here.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) v).getView();
    }

    static String lastLoaded(android.webkit.WebView view) {
        // Null when the view was never told to load anything, which tests use to show that a page
        // was not opened.
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Fetches a page from the stand-in as the web view would, with its extra headers. */
    static Response fetch(String url, Map<String, String> headers) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        // Null headers mean a plain request, as for a page's first load.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
        }
        // Each call uses a new client and blocks in execute(); the response body is left for the
        // caller to read.
        return new OkHttpClient().newCall(request.build()).execute();
    }

    /** The quoted arguments of the first call with arguments the page's script makes to call (e.g. "czb.setExtraInfoHead"). */
    static String[] scriptCall(String html, String call) {
        // Matches the call name, "(", then a quoted first argument running up to the first ")";
        // for czb.setExtraInfoHead('k','v') the group is 'k','v'. A ")" inside an argument cuts
        // the match short.
        Matcher m = Pattern.compile(Pattern.quote(call) + "\\(('[^)]*)\\)").matcher(html);
        // Comparing with true gives the message "page calls …" when the page makes no such call.
        assertEquals("page calls " + call, true, m.find());
        // Every single-quoted string in the group becomes one argument. For 'k','v' the result is
        // [k, v]; an escaped quote stays in the argument together with its backslash.
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(m.group(1));
        java.util.List<String> args = new java.util.ArrayList<>();
        while (arg.find()) {
            args.add(arg.group(1));
        }
        return args.toArray(new String[0]);
    }

    static String text(android.app.Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    /** The WeChat app installed, signed as the WeChat SDK checks it. */
    static void installWechat() throws Exception {
        // The signature is read from the SDK's private static field, so the installed package
        // matches whatever the SDK compares against.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Runs the main looper until done holds (background Rx/OkHttp/Glide work answering), for some seconds at most. */
    static void until(java.util.function.BooleanSupplier done) {
        // Up to 100 rounds. Unlike UserTestBase.waitFor, it does not fail on timeout, so the
        // caller's next assertion is what reports it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settleAndIdle(50);
        }
    }
}
