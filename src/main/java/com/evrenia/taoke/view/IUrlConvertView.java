/*
 * Delivers a result string, an int position and a link id string.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;

public interface IUrlConvertView extends View {
    void onConvertResult(String result, int position, String linkIdStr);
}
