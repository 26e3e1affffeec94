/*
 * Fetches a Douyin item list for one view. requestItemList asks the inherited model for an
 * Observable built from the given filter, runs that work on the RxJava IO scheduler and hands each
 * emitted response to the view on the Android main thread. Failures reach the view as the raw
 * Throwable through onRequestError, not as a null result.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IDouyinItemListModel;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.view.IDouyinItemListView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DouyinItemListPresenter extends BasePresenter<IDouyinItemListModel, IDouyinItemListView> {
    private static final String TAG = "DouyinItemListPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    public DouyinItemListPresenter() {
        super();
    }

    /**
     * The filter goes to the model unchanged. If there is no model, or the model returns no
     * Observable, the method returns early and the view gets no callback at all, neither an update
     * nor an error.
     */
    public void requestItemList(CommonRequestFilter filter){
        if(model == null){
            return;
        }

        Observable<DouyinItemListResponse> resultObservable = model.requestItemList(filter);
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DouyinItemListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull DouyinItemListResponse result) {

                        // This is checked on every emission. When getView() returns null the
                        // response is dropped without any notice.
                        if(getView() != null){
                            getView().onUpdateList(result);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(getView() != null){
                            getView().onRequestError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
