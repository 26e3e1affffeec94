/*
 * Download callback: subclasses must handle each item and progress updates, while error and
 * completion default to no-ops.
 */
package com.evrenia.taoke.download;

public abstract class ProgressOnNextListener<T> {

    /***
     * 监听下载事件
     */
    public abstract void onNext(T t);

    /***
     * 更新下载进度
     */
    public abstract void updateProgress(long readLength, long countLength);

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
