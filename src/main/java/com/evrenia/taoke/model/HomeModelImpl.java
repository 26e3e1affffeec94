/*
 * Implements the empty HomeModel and holds nothing but a log tag.
 */
package com.evrenia.taoke.model;

public class HomeModelImpl implements HomeModel {
    private static final String TAG = "HomeModelImpl";
}
