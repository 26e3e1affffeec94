/*
 * Stand-in for the unserved Alibaba Baichuan trade SDK: the outcome of a finished trade, handed
 * to AlibcTradeCallback.onTradeSuccess.
 */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
