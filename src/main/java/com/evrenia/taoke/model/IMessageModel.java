/*
 * Contract for paged message loading, in which the page number selects which ResponseBean the
 * Observable delivers.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.MessageListResponse;

import io.reactivex.Observable;

public interface IMessageModel extends Model {
    public Observable<MessageListResponse.ResponseBean> getMessages(int page);
}
