/*
 * Two history list callbacks, each taking a differently typed list; the second takes entries
 * nested inside a response bean.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse;

import java.util.List;

public interface IEarnHistoryView extends View {
    void updateHistoryList(List<EarnHistoryBean> list);

    void updateJsmxHistoryList(List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean> list);
}
