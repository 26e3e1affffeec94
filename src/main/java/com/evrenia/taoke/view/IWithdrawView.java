/*
 * Reports a withdrawal outcome as a success flag plus the full response.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.WithdrawResponse;

public interface IWithdrawView extends View {
    void onWithdrawResult(boolean success, WithdrawResponse response);
}
