/*
 * Callback contract with one method that hands the implementer a text message.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;

public interface BlackView extends View {

    void setTextData(String msg);

}
