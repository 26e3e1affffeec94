/*
 * Single callback that hands the implementer a user message list response.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.UserMessageListResponse;

public interface IUserMessageView extends View {
    void updateMessageList(UserMessageListResponse response);
}
