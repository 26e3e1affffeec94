/*
 * Loads two kinds of earnings history for one view. Each request method follows the same path: it
 * checks the inherited model, asks it for an Observable, subscribes on the RxJava IO scheduler,
 * observes on the Android main thread, then pushes the list into the matching view method. On
 * failure that same view method receives null, so the view must treat null as the error case, not
 * as an empty page.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IEarnHistoryModel;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse;
import com.evrenia.taoke.view.IEarnHistoryView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EarnHistoryPresenter extends BasePresenter<IEarnHistoryModel, IEarnHistoryView> {
    private static final String TAG = "EarnHistoryPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "SecondActivity finished");
    }

    public EarnHistoryPresenter() {
        super();
    }

    /**
     * type and page are passed to the model unchanged. With no model, or no Observable from it,
     * the call ends silently and the view is never updated.
     */
    public void requestEarnHistory(int type, int page){
        if(model == null){
            return;
        }

        Observable<List<EarnHistoryBean>> resultObservable = model.requestEarnHistory(type,page);
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EarnHistoryBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<EarnHistoryBean> result) {

                        if(getView() != null){
                            // A list emitted while getView() returns null is dropped without
                            // notice.
                            getView().updateHistoryList(result);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(getView() != null){
                            // The success callback is reused with null instead of a separate error
                            // method, so updateHistoryList is reached on both paths.
                            getView().updateHistoryList(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works the same way as requestEarnHistory but drives updateJsmxHistoryList. page and pageSize
     * are forwarded to the model as given.
     */
    public void requestJsHistory(int page, int pageSize){
        if(model == null){
            return;
        }

        Observable<List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean>> resultObservable = model.requestJsHistory(page,pageSize);
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean> jsmxBean) {

                        if(getView() != null){
                            getView().updateJsmxHistoryList(jsmxBean);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(getView() != null){
                            // Failure again arrives as null through the success method, so
                            // updateJsmxHistoryList must accept a null list.
                            getView().updateJsmxHistoryList(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
