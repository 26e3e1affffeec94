/*
 * Single callback that hands the implementer a list of payment history beans.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.PayHistoryBean;

import java.util.List;

public interface IPayHistoryView extends View {
    void updateHistoryList(List<PayHistoryBean> list);
}
