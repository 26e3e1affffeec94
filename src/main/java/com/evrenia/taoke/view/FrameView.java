/*
 * Callbacks that deliver refreshed user profile data and the result of a version check.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;

public interface FrameView extends View {
    void onProfileUpdate(UserInfoBean userInfoBean);

    void checkVerResult(UpdateResponse response);
}
