/*
 * Callbacks that deliver a PhbListResponse to the view or signal that the request failed.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.PhbListResponse;

public interface PhbView extends View {

    void updateResponse(PhbListResponse response);

    void updateResponseError();
}
