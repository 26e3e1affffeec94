/*
 * Binds an OrderListModel to an OrderListView, adds no requests of its own, and only logs when the
 * view is destroyed.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.OrderListModel;
import com.evrenia.taoke.view.OrderListView;

public class OrderListPresenter extends BasePresenter<OrderListModel, OrderListView> {

    private static final String TAG = "OrderListPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

}
