/*
 * Adapts two synchronous ApiRequest calls to RxJava. Each Observable runs its call on the
 * subscribing thread when subscribed, emits the result once and then completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupListResponse;
import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class GroupSelectModelImpl implements IGroupSelectModel {
    private static final String TAG = "GroupSelectModelImpl";

    @Override
    public Observable<List<GroupInfoBean>> requestGroupList() {
        return Observable.create(new ObservableOnSubscribe<List<GroupInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupInfoBean>> e) {
                // This emits only the list of groups, while requestRefresh emits the whole
                // GroupListResponse that refreshGroupList returns.
                e.onNext(ApiRequest.requestGroupList());
                e.onComplete();
            }
        });
    }

    @Override
    public Observable<GroupListResponse> requestRefresh() {
        return Observable.create(new ObservableOnSubscribe<GroupListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GroupListResponse> e) {
                e.onNext(ApiRequest.refreshGroupList());
                e.onComplete();
            }
        });
    }
}
