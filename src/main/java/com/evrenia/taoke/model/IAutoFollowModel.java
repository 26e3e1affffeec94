/*
 * Declares the asynchronous operations behind automatic following: saving share and take-away
 * settings, refreshing and reading tags, listing official groups and friend tags, following a
 * group, starting a cloud spread, reading spread info and listing circle authors. Each returns an
 * RxJava Observable, and the write operations report their result as a CommonResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.model.bean.RefreshTagResponse;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface IAutoFollowModel extends Model {
    Observable<CommonResponse> saveAutoShareInfo(boolean isAutoShare, String aboutUrl);

    Observable<CommonResponse> saveAutoShareSetting(List<WeChatTagBean> tags);

    Observable<RefreshTagResponse> requestRefreshTag();

    Observable<List<String>> requestShareSettings();

    Observable<List<GroupInfoBean>> requestOfficialGroups();

    Observable<List<WeChatTagBean>> requestFriendsTag();

    /**
     * Takes the group to follow together with its members, plus the selected groups and the same
     * takeAwayAll flag that saveTakeAwaySetting accepts.
     */
    Observable<CommonResponse> requestFollowGroup(GroupInfoBean followGroupItem, ArrayList<GroupMemberBean> groupInfo, ArrayList<GroupInfoBean> selectedItems, boolean takeAwayAll);

    Observable<CommonResponse> requestCloudSpread(GroupInfoBean cloudSpread, ArrayList<GroupInfoBean> tagSelectedItems, boolean external, int externalLevel);

    Observable<CommonResponse> saveTakeAwaySetting(ArrayList<GroupInfoBean> groupInfo, boolean takeAwayAll);

    Observable<SpreadInfoResponse> requestSpreadInfo(int type);

    Observable<List<FriendCircleListAuthorResponse.ResponseBean>> getCircleAuthor();
}
