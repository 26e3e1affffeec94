/*
 * Stand-in for the unserved Alibaba Baichuan trade SDK: the result of a Taobao login or logout.
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    /** On login: the user's open id and nick; on logout both are null. */
    void onSuccess(int resultCode, String openId, String nick);

    void onFailure(int code, String msg);
}
