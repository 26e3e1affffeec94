/*
 * Presenter for the auto-reply model and view; it issues no requests and does nothing when the
 * view is destroyed.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IAutoReplyModel;
import com.evrenia.taoke.view.IAutoReplyView;

public class AutoReplyPresenter extends BasePresenter<IAutoReplyModel, IAutoReplyView> {

    private static final String TAG = "AutoReplyPresenter";

    @Override
    protected void onViewDestroy() {

    }
}
