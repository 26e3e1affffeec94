package com.evrenia.taoke.model;

/**
 * Implements IRobotPaymentModel but declares only a log tag constant.
 */
public class RobotPaymentModelImpl implements IRobotPaymentModel {
    private static final String TAG = "RobotPaymentModelImpl";
}
