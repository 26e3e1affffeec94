/*
 * Stand-in for the unserved photo picker library (com.rain.library): how the picker draws
 * images; the app supplies a Glide-backed one.
 */
package com.rain.library.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView, boolean isGif);

    void displayImage(Context context, String originPath, String thumbnailPath, ImageView imageView,
            boolean isGif, boolean callbackOrigin);

    void clearMemoryCache();
}
