/*
 * Stand-in for the unserved photo picker library (com.rain.library): the picker's settings. The
 * Builder's build() opens the system picker (with the camera offered beside it when asked) and
 * hands the picked images, clipped and compressed as set, to the callback. The system picker
 * draws its own grid, so the span count, image loader and original-size option do not apply.
 */
package com.rain.library.controller;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.rain.library.impl.PhotoSelectCallback;
import com.rain.library.loader.ImageLoader;

public class PhotoPickConfig {
    public static final int GRID_SPAN_COUNT = 3;
    public static final int MODE_PICK_SINGLE = 1;
    public static final int DEFAULT_CHOOSE_SIZE = 1;
    /** setMimeType value that offers images only; other values offer images and videos. */
    static final int MIME_TYPE_IMAGE = 1;

    int pickMode = MODE_PICK_SINGLE;
    int maxPickSize = DEFAULT_CHOOSE_SIZE;
    int mimeType = MIME_TYPE_IMAGE;
    boolean showCamera;
    boolean clipPhoto;
    boolean clipCircle;
    boolean startCompression;
    PhotoSelectCallback callback;

    private PhotoPickConfig() {
    }

    public static class Builder {
        private final Activity mActivity;
        private final PhotoPickConfig mConfig = new PhotoPickConfig();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            return this;
        }

        public Builder spanCount(int spanCount) {
            return this;
        }

        public Builder pickMode(int pickMode) {
            mConfig.pickMode = pickMode;
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            mConfig.maxPickSize = Math.max(1, maxPickSize);
            return this;
        }

        public Builder setMimeType(int mimeType) {
            mConfig.mimeType = mimeType;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            mConfig.showCamera = showCamera;
            return this;
        }

        /** Clips each image to a centred square. */
        public Builder clipPhoto(boolean clipPhoto) {
            mConfig.clipPhoto = clipPhoto;
            return this;
        }

        /** With clipPhoto, clips to a circle inside the square instead. */
        public Builder clipCircle(boolean clipCircle) {
            mConfig.clipCircle = clipCircle;
            return this;
        }

        public Builder showOriginal(boolean showOriginal) {
            return this;
        }

        /** Saves the images as JPEG at reduced quality. */
        public Builder startCompression(boolean startCompression) {
            mConfig.startCompression = startCompression;
            return this;
        }

        public Builder setCallback(PhotoSelectCallback callback) {
            mConfig.callback = callback;
            return this;
        }

        public PhotoPickConfig build() {
            if (!(mActivity instanceof FragmentActivity)) {
                throw new IllegalArgumentException("PhotoPickConfig needs a FragmentActivity");
            }
            PhotoPickFragment.start((FragmentActivity) mActivity, mConfig);
            return mConfig;
        }
    }
}
