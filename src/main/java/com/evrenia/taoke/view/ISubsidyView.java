/*
 * One callback that hands the implementer an HdkRatesBean.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.hdk.HdkRatesBean;

public interface ISubsidyView extends View {

    void requestUpdateTaoWords(HdkRatesBean hdkRatesBean);
}
