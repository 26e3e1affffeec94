/*
 * Gives the system WebView a context it can inflate with. Every constructor passes its context
 * through getFixedContext before the superclass sees it, so the choice is made once, before the
 * WebView sets itself up.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * System WebView that can be inflated on Android 5.0 and 5.1. There the WebView resources are not
 * found through an app context that carries its own configuration, and inflation crashes; a fresh
 * configuration context avoids that. Other versions use the context as given.
 */
public class FixedWebView extends WebView {

    public FixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    private static Context getFixedContext(Context context) {
        // Applies to API 21 and 22 only, since M is excluded. Those versions get a context made
        // from the given one with a new, empty Configuration override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
