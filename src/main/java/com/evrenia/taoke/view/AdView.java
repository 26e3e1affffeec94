/*
 * Declares two callbacks an implementer provides: showing an ad and receiving its bean.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.AdBean;

public interface AdView extends View {
    void showAdvertising();

    void setAdBean(AdBean bean);
}
