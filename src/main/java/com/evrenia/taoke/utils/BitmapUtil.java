/*
 * Renders a View into an ARGB bitmap, for views already on screen as well as ones never laid out.
 */
package com.evrenia.taoke.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {

    /**
     * Draws the view into a new bitmap of its size. A view that has not been laid out yet (size
     * 0) is measured at its natural size and laid out first. Null when there is nothing to draw.
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // UNSPECIFIED specs place no parent limit on the view, so it reports the size it wants
            // for its own content.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // Layout gives the view and its children their positions; after measure alone, draw
            // would have no bounds to paint into.
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 starts fully transparent, so areas the view does not paint stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
