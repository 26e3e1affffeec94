/*
 * Delivers a message bean together with a flag that tells whether anything was received.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.MessageListResponse;

public interface IMessageView extends View {
    void onMessagesReceived(boolean receive, MessageListResponse.ResponseBean msg);
}
