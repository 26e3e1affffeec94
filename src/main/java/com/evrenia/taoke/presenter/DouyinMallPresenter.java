/*
 * Binds the Douyin mall model and view types to BasePresenter and adds no requests of its own;
 * destroying the view only writes an info log.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IDouyinMallModel;
import com.evrenia.taoke.view.IDouyinMallView;

public class DouyinMallPresenter extends BasePresenter<IDouyinMallModel, IDouyinMallView> {
    private static final String TAG = "DouyinMallPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    public DouyinMallPresenter() {
        super();
    }
}
