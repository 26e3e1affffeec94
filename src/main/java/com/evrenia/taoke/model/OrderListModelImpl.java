/*
 * Empty implementation of OrderListModel that holds nothing but a log tag.
 */
package com.evrenia.taoke.model;

public class OrderListModelImpl implements OrderListModel {

    private static final String TAG = "OrderListModelImpl";
}
