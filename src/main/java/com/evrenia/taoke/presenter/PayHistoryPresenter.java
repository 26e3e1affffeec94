/*
 * Loads one page of payment history from the model and hands the list to the view on the main
 * thread, with null standing for a failed load. Work runs on an IO thread.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPayHistoryModel;
import com.evrenia.taoke.model.bean.PayHistoryBean;
import com.evrenia.taoke.view.IPayHistoryView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PayHistoryPresenter extends BasePresenter<IPayHistoryModel, IPayHistoryView> {

    private static final String TAG = "PayHistoryPresenter";

    /**
     * Only logs, and a request still running keeps its callbacks, which check getView() before
     * using it.
     */
    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "SecondActivity finished");
    }

    /**
     * pageNum and pageSize go to the model unchecked, and a null model or null Observable means
     * the view hears nothing. The list is forwarded as received, so an empty page reaches the view
     * as an empty list, unlike the null sent on error.
     */
    public void requestHistory(int pageNum, int pageSize){
        if (model != null) {
            Observable<List<PayHistoryBean>> ob = model.requestHistory(pageNum, pageSize);
            if (ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<PayHistoryBean>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<PayHistoryBean> phbList) {
                    if (getView() != null) {
                        getView().updateHistoryList(phbList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) {
                        getView().updateHistoryList(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }
}
