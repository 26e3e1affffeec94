/*
 * Implements IAutoReplyModel with only a log tag and no methods of its own.
 */
package com.evrenia.taoke.model;

public class AutoReplyModelImpl implements IAutoReplyModel {
    private static final String TAG = "AutoReplyModelImpl";
}
