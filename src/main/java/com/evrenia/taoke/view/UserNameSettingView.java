/*
 * Single callback that reports whether an update succeeded, along with the server's
 * CommonResponse.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.CommonResponse;

public interface UserNameSettingView extends View {

    void onUpdateResult(boolean isSuccess, CommonResponse response);

}
