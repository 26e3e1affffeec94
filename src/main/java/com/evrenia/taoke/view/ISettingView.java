/*
 * Single callback that receives a version check result, with the same signature as in FrameView.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.UpdateResponse;

public interface ISettingView extends View {
    void checkVerResult(UpdateResponse response);
}
