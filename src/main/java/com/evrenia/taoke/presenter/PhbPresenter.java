/*
 * Loads pages of a ranking list and sends remark-name requests for a user id. Both methods ask the
 * model for an Observable and return silently if the model or the Observable is null. The request
 * runs on the IO scheduler, and results arrive on the main thread. Rank results go to the view.
 * Remark results go to a callback supplied by the caller, so they are delivered whether or not a
 * view is attached.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.common.CommonCallBack;
import com.evrenia.taoke.model.PhbModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.PhbListResponse;
import com.evrenia.taoke.view.PhbView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PhbPresenter extends BasePresenter<PhbModel, PhbView> {
    private static final String TAG = "PhbPresenter";

    @Override
    protected void onViewDestroy() {

    }

    /**
     * page and phbItem go to the model as given. Each emitted reply is passed whole to
     * updateResponse, without checking its contents.
     */
    public void getRankList(int page, int phbItem) {
        if (model == null) return;
        Observable<PhbListResponse> result = model.getRankList(page, phbItem);
        if (result == null) return;
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PhbListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PhbListResponse response) {
                        if (getView() != null) {
                            getView().updateResponse(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // The Throwable is dropped, so the view only learns that the load
                            // failed, not why.
                            getView().updateResponseError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports through callBack rather than getView(). A null callBack means the request still runs
     * but its outcome is ignored.
     */
    public void requestRemarkName(String userid, String name, CommonCallBack callBack) {
        if (model == null) return;
        Observable<CommonResponse> result = model.requestRemark(userid, name);
        if (result == null) return;
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse response) {
                        if(callBack != null){
                            callBack.onCallBackSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callBack != null){
                            // The Throwable is not forwarded; the callback receives null as its
                            // failure argument.
                            callBack.onCallBackFail(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
