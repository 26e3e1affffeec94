/*
 * Unchecked exception whose message comes either directly from a string or from an error code.
 */
package com.evrenia.taoke.download;

/**
 * 自定义异常
 */
public class HttpTimeException extends RuntimeException {

    public static final int NO_DATA = 2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }


    /**
     * 根据错误码转换错误信息
     */
    private static String getApiExceptionMessage(int code) {
        //根据code去解析错误信息
        switch (code) {
            // Only NO_DATA (2) has its own message; every other code falls through to "error".
            case NO_DATA:
                return "无数据";
            default:
                break;
        }
        return "error";
    }
}
