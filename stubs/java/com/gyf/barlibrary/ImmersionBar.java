/*
 * Stand-in for the unserved ImmersionBar 2 library (com.gyf.barlibrary): sets the status bar
 * colour of an activity's window and whether the status bar draws dark (for light title areas)
 * or light icons and text. One instance per activity, from with() until destroy().
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    /** The window background shows through the status bar. */
    private static final int STATUS_BAR_COLOR = Color.TRANSPARENT;
    /** Used instead when dark icons are asked for but not supported. */
    private static final int DARK_FONT_FALLBACK_COLOR = 0x33000000;

    private static final Map<Activity, ImmersionBar> sBars = new WeakHashMap<>();

    private final Activity mActivity;
    private final Window mWindow;
    private boolean mDarkFont;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        synchronized (sBars) {
            ImmersionBar bar = sBars.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                sBars.put(activity, bar);
            }
            return bar;
        }
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = STATUS_BAR_COLOR;
        View decorView = mWindow.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        } else if (mDarkFont) {
            // Light text stays readable on a light title area through a dimmed status bar.
            color = DARK_FONT_FALLBACK_COLOR;
        }
        mWindow.setStatusBarColor(color);
    }

    /** Forgets this activity's settings; the next with() starts from the defaults. */
    public void destroy() {
        synchronized (sBars) {
            sBars.remove(mActivity);
        }
    }
}
