package com.evrenia.taoke.toast;

import android.view.View;

/**
 * Description: Toast 规范
 */
public interface IToast {

    /**
     * 设置自定义的View
     *
     * @param nextView
     */
    void setView(View nextView);


    /**
     * 设置toast展示的位置
     *
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    void setGravity(int gravity, int xOffset, int yOffset);

    /**
     * 设置toast展示的时间
     *
     * @param duration
     */
    void setDuration(int duration);

    /**
     * 获取toast展示的时间
     *
     * @return
     */
    int getDuration();


    /**
     * 展示toast
     */
    void show() throws Exception;

    /**
     * 设置toast内容
     * @param message
     */
    void setContent(String message);
}
