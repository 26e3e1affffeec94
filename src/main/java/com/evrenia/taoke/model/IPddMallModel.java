/*
 * Contract for loading PddCategoryBean lists chosen by a parent id and a level, delivered through
 * an Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hjk.PddCategoryBean;

import io.reactivex.Observable;

import java.util.List;

public interface IPddMallModel extends Model {
    /**
     * 获取分类列表
     */

    public Observable<List<PddCategoryBean>> requestCategories(String parentId, int level);
}
