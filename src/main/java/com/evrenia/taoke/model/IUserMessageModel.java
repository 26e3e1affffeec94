/*
 * Contract for user messages, filtered by active and paged by size and current.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

import io.reactivex.Observable;

public interface IUserMessageModel extends Model {

    /**
     * 获取用户消息
     */
    public Observable<UserMessageListResponse> requestMessage(int active, int size, int current);
}
