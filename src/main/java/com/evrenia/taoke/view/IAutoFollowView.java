/*
 * Callbacks for an auto-follow settings screen. They load setting strings, friend tags, official
 * groups and circle authors, then report the save result, spread info and spread results.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;

import java.util.List;

public interface IAutoFollowView extends View {
    void onUpdateSettings(List<String> list);

    void onUpdateFriendsTag(List<WeChatTagBean> list);

    void onUpdateOfficialGroup(List<GroupInfoBean> list);

    void onUpdateCircleAuthor(List<FriendCircleListAuthorResponse.ResponseBean> list);

    /**
     * Shares CommonResponse with onSpreadResult, so the method called, not the payload type, tells
     * a save from a spread.
     */
    void onSettingSaved(CommonResponse response);

    void onUpdateSpreadInfo(SpreadInfoResponse response);

    void onSpreadResult(CommonResponse response);
}
