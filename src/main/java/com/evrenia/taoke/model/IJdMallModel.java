/*
 * Declares a lookup of categories under a parent id, narrowed by the given user level and level
 * type.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hjk.CategoryBean;

import io.reactivex.Observable;

import java.util.List;

public interface IJdMallModel extends Model {
    Observable<List<CategoryBean>> requestCategories(String parent_id, int user_level, int level_type);
}
