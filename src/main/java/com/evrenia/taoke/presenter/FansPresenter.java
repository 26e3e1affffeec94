/*
 * Serves one view with several independent requests about fans, follows, inviter info and Wx guest
 * lists. Each public request method checks the inherited model, asks it for an Observable,
 * subscribes on the RxJava IO scheduler and observes on the Android main thread, then routes the
 * result to a view method chosen by the response type. View-bound failures all go to the single
 * updateResponseError, which carries nothing about which request failed. requestRemarkName is the
 * exception: it reports to a callback supplied by the caller, not to the view.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.common.CommonCallBack;
import com.evrenia.taoke.model.FansModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.view.FansView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FansPresenter extends BasePresenter<FansModel, FansView> {
    private static final String TAG = "FansPresenter";

    /**
     * page goes to the model unchanged. If the model or its Observable is null, the method returns
     * and neither updateResponse nor updateResponseError is called.
     */
    public void requestWxGuestList(int page) {
        if (model == null) {
            return;
        }

        Observable<WxGuestListResponse> resultObservable = model.getWxGuestList(page);
        if (resultObservable == null) {
            return;
        }

        // subscribeOn puts the model's work on the IO scheduler, and observeOn moves onNext and
        // onError onto the main thread, so every view method below runs on the UI thread.
        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WxGuestListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull WxGuestListResponse result) {
                        if (getView() != null) {
                            // The same view method name handles guest lists, fans lists and follow
                            // lists, so the view can tell them apart only by the argument it
                            // receives.
                            getView().updateResponse(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().updateResponseError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * All five arguments are forwarded to getFansList as given. keyword, sortField and sortOrder
     * get no check here, including for null.
     */
    public void requestFansList(int page, int pageSize, String keyword, String sortField, String sortOrder) {
        if (model == null) {
            return;
        }

        Observable<FansListResponse> resultObservable = model.getFansList(page, pageSize, keyword, sortField, sortOrder);
        if (resultObservable == null) {
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FansListResponse result) {
                        if (getView() != null) {
                            // The presenter holds no list state (TAG is its only field), so paging
                            // and appending results are left to the view.
                            getView().updateResponse(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            // The Throwable is dropped here; the view learns only that some
                            // request failed.
                            getView().updateResponseError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches one fan's detail by fansId and delivers it to updateFansDetailResponse. Errors go to
     * the shared updateResponseError.
     */
    public void requestFansDeatil(String fansId) {
        if (model == null) {
            return;
        }

        Observable<FansDetailCommonResponse> resultObservable = model.getFansDetail(fansId);
        if (resultObservable == null) {
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansDetailCommonResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FansDetailCommonResponse result) {
                        if (getView() != null) {
                            getView().updateFansDetailResponse(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().updateResponseError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes no arguments and sends the stat response to updateFansStatResponse on the main thread.
     * A null model or a null Observable ends the call with no callback.
     */
    public void requestFansStat() {
        if (model == null) {
            return;
        }

        Observable<FansStatResponse> resultObservable = model.getFansStat();
        if (resultObservable == null) {
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansStatResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FansStatResponse result) {
                        if (getView() != null) {
                            getView().updateFansStatResponse(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().updateResponseError();
                        }
                    }

                    // Only onNext updates the view and onComplete does nothing, so an Observable
                    // that completes without emitting produces no callback at all.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same flow for the inviter info, which lands in updateFansInviterInfoResponse.
     */
    public void requestInviterInfo() {
        if (model == null) {
            return;
        }

        Observable<FansInviterInfoResponse> resultObservable = model.getInviterInfo();
        if (resultObservable == null) {
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansInviterInfoResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FansInviterInfoResponse result) {
                        if (getView() != null) {
                            getView().updateFansInviterInfoResponse(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().updateResponseError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a remark for the given id and name and reports to callBack instead of the view, so the
     * outcome does not depend on getView(). A null callBack still lets the request run but throws
     * its outcome away. With no model or no Observable, callBack is never invoked.
     */
    public void requestRemarkName(String id,String name, CommonCallBack callBack){
        if (model == null) {
            return;
        }

        Observable<CommonResponse> resultObservable = model.requestRemark(id,name);
        if (resultObservable == null) {
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CommonResponse result) {
                        if (callBack != null) {
                            callBack.onCallBackSuccess(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (callBack != null) {
                            // onCallBackFail receives null instead of the Throwable, so the caller
                            // cannot see what caused the failure.
                            callBack.onCallBackFail(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * pageId is passed to getFollowList, and the resulting FansListResponse goes to the same
     * updateResponse that requestFansList uses.
     */
    public void requestFollowList(int pageId) {
        if (model == null) {
            return;
        }

        Observable<FansListResponse> resultObservable = model.getFollowList(pageId);
        if (resultObservable == null) {
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FansListResponse result) {
                        if (getView() != null) {
                            getView().updateResponse(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().updateResponseError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onViewDestroy() {

    }
}
