/*
 * Holds one download's state, shared between its caller and HttpDownManager. The state starts at
 * START. The manager sets DOWN, FINISH or ERROR, and while bytes arrive it updates readLength and
 * countLength from its I/O thread.
 */
package com.evrenia.taoke.download;

/**
 * 一次下载的信息：地址、保存路径、状态与进度
 */
public class DownInfo {

    /**
     * Has no setter; HttpDownManager uses it as the key for running downloads.
     */
    private String url;
    private String savePath;
    private DownState state;
    /**
     * 已下载的字节数
     */
    private long readLength;
    /**
     * 文件总字节数，未知时为0
     */
    private long countLength;

    public DownInfo(String url) {
        this.url = url;
        this.state = DownState.START;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }
}
