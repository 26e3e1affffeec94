/*
 * Drives the automatic follow and sharing screens: it asks the model for official groups, friend
 * tags, circle authors and share settings, and sends group spread, follow and sharing settings
 * back through it. Every method takes the same path: return silently if the model or the
 * observable it builds is null, subscribe on the io scheduler, receive on the Android main thread,
 * and pass the result to one view callback. A stream error reaches that same callback with null,
 * so each view callback has to treat null as a failed request. When getView returns null the
 * result is discarded.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IAutoFollowModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.model.bean.RefreshTagResponse;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.view.IAutoFollowView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AutoFollowPresenter extends BasePresenter<IAutoFollowModel, IAutoFollowView> {

    private static final String TAG = "AutoFollowPresenter";

    @Override
    protected void onViewDestroy() {

    }

    /**
     * 请求官方组列表
     */
    public void requestOfficialGroups() {
        // Without a model no request is built and the view gets no callback at all, not even a
        // null one, so a caller waiting for onUpdateOfficialGroup would wait forever in that case.
        if (model == null) {
            return;
        }
        Observable<List<GroupInfoBean>> api = model.requestOfficialGroups();
        if (api == null) {
            return;
        }
        // subscribeOn moves the model's work onto the io scheduler and observeOn brings every
        // callback back to the main thread, which is why the observers below may call the view
        // directly.
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GroupInfoBean> groups) {
                        if (getView() != null) {
                            // The list goes to the view exactly as the model emitted it, with no
                            // filtering here.
                            getView().onUpdateOfficialGroup(groups);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // A failed request gives the view null, which differs from an empty
                            // list that a successful request could deliver.
                            getView().onUpdateOfficialGroup(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求创建直通车组
     * @param source
     * @param targetGroups
     * @param isAtOnce
     * @param followType
     */
    public void requestCloudSpread(GroupInfoBean source, ArrayList<GroupInfoBean> targetGroups, boolean isAtOnce, int followType) {
        // The source group, target groups, immediate flag and follow type are forwarded to the
        // model unchanged; an empty target list or a null source is not checked here and is left
        // to the model.
        if (model == null) {
            return;
        }
        Observable<CommonResponse> api = model.requestCloudSpread(source, targetGroups, isAtOnce, followType);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (getView() != null) {
                            // onSpreadResult is shared with requestFollowGroup,
                            // saveTakeAwaySetting and saveAutoShareInfo, so the callback alone
                            // does not tell the view which of these requests answered; the
                            // response is passed on without reading its meta.
                            getView().onSpreadResult(commonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // Only a failed stream arrives as null; any CommonResponse that was
                            // delivered, whatever its content, goes through onNext above.
                            getView().onSpreadResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求分享拿返利的信息
     */
    public void requestSpreadInfo(int followType) {
        // followType is the only input and reaches the model as given; the SpreadInfoResponse is
        // handed to the view without being inspected.
        if (model == null) {
            return;
        }
        Observable<SpreadInfoResponse> api = model.requestSpreadInfo(followType);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SpreadInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SpreadInfoResponse response) {
                        if (getView() != null) {
                            getView().onUpdateSpreadInfo(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateSpreadInfo(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求微信的好友及标签列表
     */
    public void requestFriendsTag() {
        // Feeds the same onUpdateFriendsTag callback as requestRefreshTag, so if both are in
        // flight the view receives two updates, in the order the replies arrive.
        if (model == null) {
            return;
        }
        Observable<List<WeChatTagBean>> api = model.requestFriendsTag();
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WeChatTagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<WeChatTagBean> wechatTagBeans) {
                        if (getView() != null) {
                            // The tag list is forwarded unchanged; an empty list from the model
                            // stays an empty list, while null only comes from onError.
                            getView().onUpdateFriendsTag(wechatTagBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateFriendsTag(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the circle author list from the model; the ResponseBean items are forwarded unchanged
     * and a failure gives the view null.
     */
    public void getCircleAuthor() {
        if (model == null) {
            return;
        }
        Observable<List<FriendCircleListAuthorResponse.ResponseBean>> api = model.getCircleAuthor();
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FriendCircleListAuthorResponse.ResponseBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<FriendCircleListAuthorResponse.ResponseBean> list) {
                        if (getView() != null) {
                            getView().onUpdateCircleAuthor(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateCircleAuthor(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存自动发圈的设置
     * @param targetItems
     */
    public void saveAutoShareSetting(List<WeChatTagBean> targetItems) {
        // Unlike the other methods that send settings, this one reports through onSettingSaved
        // rather than onSpreadResult, so its outcome lands in a different view callback.
        if (model == null) {
            return;
        }
        // The list of WeChatTagBean targets is passed to the model as given; an empty or null list
        // is not rejected here.
        Observable<CommonResponse> api = model.saveAutoShareSetting(targetItems);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (getView() != null) {
                            getView().onSettingSaved(commonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onSettingSaved(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求直通车跟组
     */
    public void requestFollowGroup(GroupInfoBean sourceItem, ArrayList<GroupMemberBean> memberItems, ArrayList<GroupInfoBean> targetItems, boolean isAtOnce) {
        // Sends the source group, the chosen members and the target groups with the immediate
        // flag; like requestCloudSpread, the outcome goes to onSpreadResult.
        if (model == null) {
            return;
        }
        Observable<CommonResponse> api = model.requestFollowGroup(sourceItem, memberItems, targetItems, isAtOnce);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (getView() != null) {
                            getView().onSpreadResult(commonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onSpreadResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存自动跟组设置
     */
    public void saveTakeAwaySetting(ArrayList<GroupInfoBean> groupList, boolean isAtOnce) {
        // Only the group list and the immediate flag are sent; the outcome is reported through
        // onSpreadResult, the same callback the spread and follow requests use.
        if (model == null) {
            return;
        }
        Observable<CommonResponse> api = model.saveTakeAwaySetting(groupList, isAtOnce);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (getView() != null) {
                            getView().onSpreadResult(commonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onSpreadResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存自动发圈设置
     */
    public void saveAutoShareInfo(boolean autoShare, String authorId) {
        // The autoShare flag and authorId go to the model unchanged; even though this saves a
        // sharing setting, it reports through onSpreadResult and not onSettingSaved as
        // saveAutoShareSetting does.
        if (model == null) {
            return;
        }
        Observable<CommonResponse> api = model.saveAutoShareInfo(autoShare, authorId);
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (getView() != null) {
                            getView().onSpreadResult(commonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onSpreadResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unwraps the reply instead of forwarding it: the label list from the body goes to
     * onUpdateFriendsTag and the body's message to showToast.
     */
    public void requestRefreshTag() {
        if (model == null) {
            return;
        }
        Observable<RefreshTagResponse> api = model.requestRefreshTag();
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RefreshTagResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RefreshTagResponse response) {
                        if (getView() != null) {
                            // A null response and a response without a body both end as
                            // onUpdateFriendsTag(null), the same as a failed request, and no toast
                            // is shown in those cases.
                            if (response != null && response.getResponse() != null) {
                                getView().onUpdateFriendsTag(response.getResponse().getLabel_list());
                                // The toast comes after the list update and uses the message from
                                // the same body.
                                getView().showToast(response.getResponse().getMsg());
                            } else {
                                getView().onUpdateFriendsTag(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateFriendsTag(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The settings come back as a list of strings and go to onUpdateSettings as they are; a
     * failure passes null.
     */
    public void requestShareSettings() {
        if (model == null) {
            return;
        }
        Observable<List<String>> api = model.requestShareSettings();
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> list) {
                        if (getView() != null) {
                            getView().onUpdateSettings(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUpdateSettings(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
