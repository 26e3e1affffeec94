/*
 * Marker view interface that adds no methods to View.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;

public interface OrderListView extends View {
}
