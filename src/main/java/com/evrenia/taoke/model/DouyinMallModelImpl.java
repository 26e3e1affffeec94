/*
 * Implements IDouyinMallModel with nothing but a log tag constant.
 */
package com.evrenia.taoke.model;

public class DouyinMallModelImpl implements IDouyinMallModel {

  private static final String TAG = "DouyinMallModelImpl";
}
