/*
 * Delivers a result string along with an int list position.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;

public interface ITransformView extends View {
    void onTransformResult(String result, int position);
}
