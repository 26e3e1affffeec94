/*
 * Stand-in for the unserved photo picker library (com.rain.library): receives the picked media,
 * on the main thread.
 */
package com.rain.library.impl;

import com.rain.library.bean.MediaData;

import java.util.ArrayList;

public interface PhotoSelectCallback {

    void selectResult(ArrayList<MediaData> data);
}
