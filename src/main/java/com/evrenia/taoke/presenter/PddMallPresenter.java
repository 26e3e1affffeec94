/*
 * Loads the category list for the mall view from the model and passes it to updateCategories, with
 * null standing for a failed load. Work runs on an IO thread and the result is delivered on the
 * main thread.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPddMallModel;
import com.evrenia.taoke.store.hjk.PddCategoryBean;
import com.evrenia.taoke.view.IPddMallView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PddMallPresenter extends BasePresenter<IPddMallModel, IPddMallView> {

    private static final String TAG = "PddMallPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * qid and profit go to the model as given. A null model or null Observable means
     * updateCategories is never called, so the view gets neither a list nor null.
     */
    public void requestCategories(String qid, int profit){

        if (null != model) {
            Observable<List<PddCategoryBean>> ob = model.requestCategories(qid, profit);
            if (ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<PddCategoryBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<PddCategoryBean> pcbList) {
                            // The list is forwarded as received, so an empty list reaches the view
                            // as empty and only a null means the request failed.
                            if (getView() != null) {
                                getView().updateCategories(pcbList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().updateCategories(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }
}
