/*
 * Single callback that receives an ElmeResponse for updating displayed words.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.ztk.ElmeResponse;

public interface IElmeView extends View {

    void requestUpdateTaoWords(ElmeResponse response);
}
