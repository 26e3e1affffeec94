/*
 * Receives a result string together with its bean type and list position.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.LiteItemBean;

public interface IConvertView extends View {
    void onTransformResult(String result, LiteItemBean.BeanType beanType, int position);
}
