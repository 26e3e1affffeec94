package com.evrenia.taoke.model;

/**
 * Implements IPosterModel but declares only a log tag constant.
 */
public class PosterModelImpl implements IPosterModel {
    private static final String TAG = "PosterModelImpl";
}
