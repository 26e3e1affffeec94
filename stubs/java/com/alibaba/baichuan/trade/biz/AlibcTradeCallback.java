/*
 * Stand-in for the unserved Alibaba Baichuan trade SDK: the result of a page opened with
 * AlibcTrade.
 */
package com.alibaba.baichuan.trade.biz;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {

    void onTradeSuccess(AlibcTradeResult tradeResult);

    void onFailure(int code, String msg);
}
