/*
 * Binds the robot payment model and view through BasePresenter; it adds no requests, and its
 * teardown does nothing.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IRobotPaymentModel;
import com.evrenia.taoke.view.IRobotPaymentView;

public class RobotPaymentPresenter extends BasePresenter<IRobotPaymentModel, IRobotPaymentView>{
    private static final String TAG = "RobotPaymentPresenter";

    @Override
    protected void onViewDestroy() {

    }
}
