/*
 * Binds the robot model and view through BasePresenter, with no requests of its own and an empty
 * teardown.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IRobotModel;
import com.evrenia.taoke.view.IRobotView;

public class RobotPresenter extends BasePresenter<IRobotModel, IRobotView> {
    private static final String TAG = "RobotPresenter";

    @Override
    protected void onViewDestroy() {

    }
}
