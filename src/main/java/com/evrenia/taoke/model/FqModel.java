/*
 * Declares one request that emits the friend-circle author list as ResponseBean entries.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;

import io.reactivex.Observable;

import java.util.List;

public interface FqModel extends Model {
    Observable<List<FriendCircleListAuthorResponse.ResponseBean>> requestAuthorList();
}
