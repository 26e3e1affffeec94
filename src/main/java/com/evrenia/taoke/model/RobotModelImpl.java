package com.evrenia.taoke.model;

/**
 * Implements IRobotModel but declares only a log tag constant.
 */
public class RobotModelImpl implements IRobotModel {
    private static final String TAG = "RobotModelImpl";
}
