/*
 * Callbacks for fan screens: two list results, an error signal that carries no details,
 * statistics, inviter info and fan detail responses.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestListResponse;

/**
 * 描述： 微信粉丝View
 */
public interface FansView extends View {

    /**
     * Overloaded with the method below, so the argument's static type picks the call; a bare null
     * argument needs a cast.
     */
    void updateResponse(WxGuestListResponse response);

    void updateResponse(FansListResponse response);

    void updateResponseError();

    void updateFansStatResponse(FansStatResponse response);

    void updateFansInviterInfoResponse(FansInviterInfoResponse response);

    void updateFansDetailResponse(FansDetailCommonResponse response);
}
