/*
 * Wraps ApiRequest.requestMemberList in a cold Observable. On each subscription it passes group_id
 * to that method on the subscribing thread, emits the response and completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.MemberListResponse;
import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MemberSelectModelImpl implements IMemberSelectModel {

    private static final String TAG = "MemberSelectModelImpl";

    public MemberSelectModelImpl() {
    }

    @Override
    public Observable<MemberListResponse> requestMemberList(final String group_id) {
        return Observable.create(new ObservableOnSubscribe<MemberListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MemberListResponse> emitter) {
                // group_id is forwarded unchanged; a null response becomes a NullPointerException
                // error under RxJava 2.
                emitter.onNext(ApiRequest.requestMemberList(group_id));
                emitter.onComplete();
            }
        });
    }
}
