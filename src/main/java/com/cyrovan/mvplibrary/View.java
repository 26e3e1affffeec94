package com.cyrovan.mvplibrary;

/**
 * Callbacks a presenter uses to show loading progress and error text.
 */
public interface View {

    /**
     * 显示正在加载进度框
     */
    void showProgress();

    /**
     * 显示错误信息
     * @param error
     */
    void showToast(String error);
}
