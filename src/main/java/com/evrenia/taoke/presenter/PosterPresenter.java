/*
 * Pairs IPosterModel with IPosterView but defines no requests and does nothing when the view is
 * destroyed.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPosterModel;
import com.evrenia.taoke.view.IPosterView;

public class PosterPresenter extends BasePresenter<IPosterModel, IPosterView> {
    private static final String TAG = "PosterPresenter";

    @Override
    protected void onViewDestroy() {

    }

}
