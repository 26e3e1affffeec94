/*
 * Callbacks through which BannerHandler drives a banner: a timed advance and the correction after
 * a page switch.
 */
package com.evrenia.taoke.store.banner;

/**
 * Banner的接口
 */
public interface IBanner {

    interface IHandler2Banner {

        /**
         * 自动切换
         */
        void onTimer();

        /**
         * 切换后的通知
         */
        void onPageChanged();
    }
}
