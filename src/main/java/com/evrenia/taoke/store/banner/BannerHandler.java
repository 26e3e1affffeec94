/*
 * Passes TIMER and PAGECHANGE messages to the banner on the handler's looper; a TIMER message
 * falls through into the PAGECHANGE case, so every timed advance is followed by the copy-position
 * correction.
 */
package com.evrenia.taoke.store.banner;

import android.os.Handler;
import android.os.Message;

/**
 * Banner的切换事件,timer事件驱动
 */

public class BannerHandler extends Handler {

    public static final int TIMER = 1;
    public static final int PAGECHANGE = 2;

    private IBanner.IHandler2Banner mListener;

    public BannerHandler(IBanner.IHandler2Banner listener) {
        mListener = listener;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TIMER:
                mListener.onTimer();
                // 定时切换后同样需要处理首尾交界
            case PAGECHANGE:
                mListener.onPageChanged();
                break;

        }

    }
}
