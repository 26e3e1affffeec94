/*
 * Declares the callbacks for avatar upload results and upload token responses, each with a success
 * flag, plus the result of a bind request.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UploadTokenResponse;

public interface PersonSettingView extends View {
    void onUploadAvatorResult(boolean bSuccess, CommonResponse result);

    void onGetUploadToken(boolean bSuccess, UploadTokenResponse result);

    void onBindResult(CommonResponse result);
}
