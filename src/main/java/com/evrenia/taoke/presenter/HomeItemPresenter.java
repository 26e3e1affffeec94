/*
 * Binds HomeItemModel and HomeItemView to BasePresenter with no request methods; destroying the
 * view only writes an info log.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.HomeItemModel;
import com.evrenia.taoke.view.HomeItemView;

public class HomeItemPresenter extends BasePresenter<HomeItemModel, HomeItemView> {
    private static final String TAG = "HomeItemPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    public HomeItemPresenter() {
        super();
    }
}
