/*
 * Declares reading the group list and refreshing it. The refresh returns the full
 * GroupListResponse wrapper rather than only the list.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupListResponse;

import io.reactivex.Observable;

import java.util.List;

public interface IGroupSelectModel extends Model {
    Observable<List<GroupInfoBean>> requestGroupList();

    Observable<GroupListResponse> requestRefresh();
}
