/*
 * Contract for home data and paged list data, both keyed by an activity id.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;

import io.reactivex.Observable;

public interface ISchoolModel extends Model {
    /**
     * 获取首页数据
     */

    public Observable<SchoolHomeResponse> requestHomeData(String activityId);

    /**
     * Type and page arrive as strings, not as numbers.
     */
    public Observable<SchoolListResponse> requestListData(String activityId, String type, String page);


}
