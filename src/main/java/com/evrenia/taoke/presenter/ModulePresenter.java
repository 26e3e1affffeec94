/*
 * Binds ModuleModel to ModuleView and makes no requests of its own; its only behavior is logging
 * when the view is destroyed.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.ModuleModel;
import com.evrenia.taoke.view.ModuleView;

public class ModulePresenter extends BasePresenter<ModuleModel, ModuleView> {
    private static final String TAG = "ModulePresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }
}
