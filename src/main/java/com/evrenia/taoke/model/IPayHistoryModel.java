/*
 * Contract for paged payment history, in which type and page pick the PayHistoryBean entries
 * delivered through an Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.PayHistoryBean;

import io.reactivex.Observable;

import java.util.List;

public interface IPayHistoryModel extends Model {
    public Observable<List<PayHistoryBean>> requestHistory(int type, int page);
}
