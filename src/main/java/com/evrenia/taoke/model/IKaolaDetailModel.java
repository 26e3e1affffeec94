/*
 * Contract for loading one item's details by its iid string, delivered as an Observable list of
 * KaolaItemBean.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.tdm.KaolaItemBean;

import io.reactivex.Observable;

import java.util.List;

public interface IKaolaDetailModel extends Model {
    public Observable<List<KaolaItemBean>> requestItemDetail(String iid);
}
