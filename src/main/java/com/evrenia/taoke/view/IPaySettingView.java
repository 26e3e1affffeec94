/*
 * Callbacks for a settings update outcome, which carries an isNext flag, and for SMS sending
 * results.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.CommonResponse;

public interface IPaySettingView extends View {
    void onUpdateResult(boolean isNext, CommonResponse commonResponse);

    void onSendSmsResult(boolean success, String msg);
}
