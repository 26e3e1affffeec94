/*
 * Implements the empty HomeItemModel and holds nothing but a log tag.
 */
package com.evrenia.taoke.model;

public class HomeItemModelImpl implements HomeItemModel {
    private static final String TAG = "HomeItemModelImpl";
}
