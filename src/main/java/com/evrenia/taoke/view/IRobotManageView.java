/*
 * Single callback that reports, as a primitive boolean, whether a logout succeeded.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;

public interface IRobotManageView extends View {
    void onLogout(boolean success);
}
