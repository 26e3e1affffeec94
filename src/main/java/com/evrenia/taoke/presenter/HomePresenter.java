/*
 * Binds a HomeModel to a HomeView through BasePresenter and adds no requests of its own; it only
 * logs when the view is destroyed.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.HomeModel;
import com.evrenia.taoke.view.HomeView;

public class HomePresenter extends BasePresenter<HomeModel, HomeView> {

    private static final String TAG = "HomePresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }
}
