/*
 * Single callback that delivers an invite URL response to the implementer.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.InviteUrlResponse;

public interface InviteView extends View{
    void onInviteUrl(InviteUrlResponse response);
}
