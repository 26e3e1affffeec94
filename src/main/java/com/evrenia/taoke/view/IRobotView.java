/*
 * Marker interface that adds no methods beyond the library View type.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;

public interface IRobotView extends View {
}
