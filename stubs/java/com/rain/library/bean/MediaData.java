/*
 * Stand-in for the unserved photo picker library (com.rain.library): one picked image, saved as a
 * local file.
 */
package com.rain.library.bean;

public class MediaData {
    private final String clipImagePath;

    public MediaData(String clipImagePath) {
        this.clipImagePath = clipImagePath;
    }

    /** The local image file: clipped when the picker was asked to clip, else the picked image. */
    public String getClipImagePath() {
        return clipImagePath;
    }
}
