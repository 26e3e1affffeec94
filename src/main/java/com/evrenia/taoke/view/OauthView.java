/*
 * Declares the callbacks for a boolean callback result, a CommonResponse from a rid check, and an
 * updated UserInfoBean carrying the user's rid.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;

public interface OauthView extends View {

    void onCallbackResult(boolean b);

    void onCheckRidResult(CommonResponse commonresponse);

    void onUpdateUserRid(UserInfoBean userRid);
}
