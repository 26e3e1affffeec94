/*
 * Process-wide static holder for a list of IntentHelper.OpenBean entries, null until assigned.
 */
package com.evrenia.taoke.data;

import com.evrenia.taoke.helper.IntentHelper;

import java.util.List;

/**
 * 全局数据
 */
public class GlobalData {
    public static List<IntentHelper.OpenBean> alertList;
}
