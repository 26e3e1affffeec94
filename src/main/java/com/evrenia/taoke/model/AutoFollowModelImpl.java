/*
 * Wraps the blocking ApiRequest calls for group following, cloud spreading, sharing settings and
 * WeChat tags as RxJava Observables. Each Observable runs its request inside subscribe on the
 * subscribing thread, once per subscription, then emits the single result and completes. Where the
 * server takes group, member or tag lists, the lists are first turned into strings: Gson handles
 * group and member lists, and the tag black list is built by hand. No state is kept between calls.
 */
package com.evrenia.taoke.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.model.bean.RefreshTagResponse;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class AutoFollowModelImpl implements IAutoFollowModel {
    private static final String TAG = "AutoFollowModelImpl";

    @Override
    public Observable<List<GroupInfoBean>> requestOfficialGroups() {
        return Observable.create(new ObservableOnSubscribe<List<GroupInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupInfoBean>> emitter) {
                // Whatever ApiRequest returns is passed straight to onNext, so the subscriber sees
                // one list per subscription.
                List<GroupInfoBean> lists = ApiRequest.requestOfficialGroupList();
                emitter.onNext(lists);
                emitter.onComplete();
            }
        });
    }

    /**
     * The arguments are captured as final so the anonymous subscriber can read them when it is
     * subscribed, not when the Observable is built.
     */
    @Override
    public Observable<CommonResponse> requestCloudSpread(final GroupInfoBean from, final ArrayList<GroupInfoBean> toGroupList, final boolean enable, final int frequency) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                Gson gson = new GsonBuilder().create();
                // The target groups go out whole as one JSON array string, while only the qid of
                // the source group is sent.
                String to = gson.toJson(toGroupList);
                CommonResponse commonResponse = ApiRequest.requestCloudSpread(from.getQid(), to, enable, frequency);
                emitter.onNext(commonResponse);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<SpreadInfoResponse> requestSpreadInfo(final int task_type) {
        return Observable.create(new ObservableOnSubscribe<SpreadInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SpreadInfoResponse> emitter) {
                // task_type is forwarded unchanged; this model does not check its value.
                SpreadInfoResponse response = ApiRequest.requestSpreadInfo(task_type);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<WeChatTagBean>> requestFriendsTag() {
        return Observable.create(new ObservableOnSubscribe<List<WeChatTagBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WeChatTagBean>> emitter) {
                // The tag list from ApiRequest is emitted as it is.
                emitter.onNext(ApiRequest.requestFriendsTag());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<FriendCircleListAuthorResponse.ResponseBean>> getCircleAuthor() {
        return Observable.create(new ObservableOnSubscribe<List<FriendCircleListAuthorResponse.ResponseBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FriendCircleListAuthorResponse.ResponseBean>> emitter) {
                List<FriendCircleListAuthorResponse.ResponseBean> beans = ApiRequest.getCircleAuthor();
                emitter.onNext(beans);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> requestFollowGroup(final GroupInfoBean group_from, final ArrayList<GroupMemberBean> user_from, final ArrayList<GroupInfoBean> group_to, final boolean enable) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                Gson gson = new GsonBuilder().create();
                // All three arguments are serialized to JSON strings: the source group as an
                // object, and the member and target lists as arrays. They are passed to ApiRequest
                // in the order group, users, targets.
                String to_group = gson.toJson(group_to);
                String from_user = gson.toJson(user_from);
                String from_group = gson.toJson(group_from);
                emitter.onNext(ApiRequest.requestFollowGroup(from_group, from_user, to_group, enable));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> saveTakeAwaySetting(final ArrayList<GroupInfoBean> group_to, final boolean enable) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                Gson gson = new GsonBuilder().create();
                // Only the target groups are serialized; enable is passed as a boolean alongside
                // them.
                String to_group = gson.toJson(group_to);
                emitter.onNext(ApiRequest.saveTakeAwaySetting(to_group, enable));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> saveAutoShareInfo(final boolean enable, final String follow_wxid) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // enable and follow_wxid go to ApiRequest without conversion.
                emitter.onNext(ApiRequest.saveAutoShareInfo(enable, follow_wxid));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<RefreshTagResponse> requestRefreshTag() {
        return Observable.create(new ObservableOnSubscribe<RefreshTagResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RefreshTagResponse> emitter) {
                RefreshTagResponse response = ApiRequest.requestRefreshTag();
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> saveAutoShareSetting(final List<WeChatTagBean> black_list) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // Builds a bracketed, comma-separated list of label ids instead of JSON of the
                // beans. Tags with label ids 3, 7 and 12 give "[3,7,12]", and a null or empty list
                // gives "[]".
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                if (black_list != null && black_list.size() > 0) {
                    // The first id is appended before the loop so that commas fall only between
                    // ids, never before the first or after the last.
                    builder.append(black_list.get(0).getLabel_id());
                    for (int i = 1; i < black_list.size(); i++) {
                        builder.append(",");
                        builder.append(black_list.get(i).getLabel_id());
                    }
                }
                builder.append("]");
                // The first argument is passed as null; this method supplies only the black list
                // string.
                CommonResponse response = ApiRequest.saveShareSetting(null, builder.toString());
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<String>> requestShareSettings() {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) {
                // The list of setting strings from ApiRequest is emitted unchanged.
                List<String> lists = ApiRequest.loadShareSettings();
                emitter.onNext(lists);
                emitter.onComplete();
            }
        });
    }
}
