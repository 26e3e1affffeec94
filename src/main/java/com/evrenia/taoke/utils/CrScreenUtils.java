/*
 * Small screen helpers: dp to pixel conversion, the system screen width, and a pass-through to
 * BitmapUtil for view snapshots.
 */
package com.evrenia.taoke.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

public class CrScreenUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        // Needs no Context, since it uses the system Resources.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static Bitmap getViewBitmap(View view) {
        return BitmapUtil.convertViewToBitmap(view);
    }
}
