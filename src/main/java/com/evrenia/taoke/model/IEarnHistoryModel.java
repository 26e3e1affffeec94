/*
 * Declares two history queries, both paged and filtered by order status. One yields
 * EarnHistoryBean entries; the other yields the nested JsmxBean entries of a JsmxHistoryResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse;

import io.reactivex.Observable;

import java.util.List;

public interface IEarnHistoryModel extends Model {
    Observable<List<EarnHistoryBean>> requestEarnHistory(int page, int order_status);


    Observable<List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean>> requestJsHistory(int page, int order_status);
}
