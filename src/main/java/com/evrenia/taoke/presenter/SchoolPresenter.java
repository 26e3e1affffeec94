/*
 * Loads school content for a view: each request passes its arguments to the model, runs the
 * returned Observable on the IO scheduler and delivers the result to the view on the main thread.
 * A null model or null Observable makes the request return without any callback. An error sends
 * null to the same callback that receives success, and a result that arrives after the view has
 * detached is dropped.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.ISchoolModel;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;
import com.evrenia.taoke.view.ISchoolView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SchoolPresenter extends BasePresenter<ISchoolModel, ISchoolView> {
    private static final String TAG = "SchoolPresenter";

    @Override
    protected void onViewDestroy() {
        // Teardown only writes an info log entry under TAG.
        Log.i(TAG, "SecondActivity finished");
    }

    /**
     * key goes to the model unchanged; the view gets the SchoolHomeResponse, or null on error.
     */
    public void requestHomeData(String key) {
        if (model != null) {
            Observable<SchoolHomeResponse> observable = model.requestHomeData(key);
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SchoolHomeResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SchoolHomeResponse schoolHomeResponse) {
                    if (getView() != null) {
                        getView().onSchoolHomeDataUpdate(schoolHomeResponse);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().onSchoolHomeDataUpdate(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * category, plugin and type go to the model unchanged and in that order; the view gets the
     * SchoolListResponse, or null on error.
     */
    public void requestListData(String category, String plugin, String type) {
        if (model != null) {
            Observable<SchoolListResponse> observable = model.requestListData(category, plugin, type);
            if (observable == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SchoolListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SchoolListResponse schoolListResponse) {
                    if (getView() != null) {
                        getView().onSchoolListDataUpdate(schoolListResponse);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().onSchoolListDataUpdate(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
