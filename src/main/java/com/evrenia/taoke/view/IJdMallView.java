/*
 * Single callback that passes the implementer a list of category beans.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.hjk.CategoryBean;

import java.util.List;

public interface IJdMallView extends View {
    void updateCategories(List<CategoryBean> beans);
}
