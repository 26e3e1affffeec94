/*
 * Connects a BlackModel to a BlackView. getData pulls the model's text and pushes it into the
 * view, and onViewDestroy tells the model to stop its request once the view is gone.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.view.BlackView;

/**
 * Presenter for screens that load their own data. It only hands the model's text to the view and
 * stops the model's request when the view goes away.
 */
public class BlackPresenter extends BasePresenter<BlackModel, BlackView> {
    private static final String TAG = "BlackPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
        if (model != null) {
            model.stopRequest();
        }
    }

    /**
     * Reads the model's text and passes it to setTextData. Nothing happens without a model or a
     * view.
     */
    public void getData() {
        // The model and the view come from BasePresenter and may be unset, so each is checked
        // before use.
        if (model == null) {
            return;
        }
        String data = model.requestData();
        if (getView() != null) {
            getView().setTextData(data);
        }
    }
}
