/*
 * Connects the picker library's ImageLoader interface to Glide. Images are center-cropped and
 * loaded from their path; the isGif flag is not used, the thumbnail variant loads only the origin
 * path, and clearing the memory cache does nothing.
 */
package com.evrenia.taoke.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rain.library.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {

  @Override
  public void displayImage(Context context, String path, ImageView imageView, boolean isGif) {
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    Glide.with(context).load(path).into(imageView);

  }

  @Override
  public void displayImage(Context context, String originPath, String thumbnailPath,
      ImageView imageView, boolean isGif, boolean callbackOrigin) {
    // thumbnailPath and callbackOrigin are not used here; the call goes straight to the
    // single-path loader with the origin path.
    displayImage(context, originPath, imageView, isGif);
  }

  @Override
  public void clearMemoryCache() {

  }
}
