/*
 * Requests conversions of source strings to a target bean type and returns each result to the view
 * along with the list position it belongs to. Positions are echoed back, not computed: the caller
 * supplies them, and a request at position 0 opens a new batch.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IConvertModel;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.view.IConvertView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ConvertPresenter extends BasePresenter<IConvertModel, IConvertView> {

    private static final String TAG = "ConvertPresenter";

    /**
     * Every batch of requests starts at position 0. Replies of an earlier batch carry its number
     * and are dropped, so they never land on the entries of the list that replaced it.
     */
    private int mBatch;

    @Override
    protected void onViewDestroy() {

    }

    public void requestTransform(String source, int position, LiteItemBean.BeanType target) {
        if (model == null) {
            return;
        }
        Observable<String> api = model.requestTransform(source, target);
        if (api == null) {
            return;
        }
        // Example: a first call at position 0 raises mBatch from 0 to 1 and positions 1 and 2
        // share it; a later position-0 call raises it to 2, so a late reply for old position 2
        // still carries 1 and is dropped. The counter moves only once the observable exists, so a
        // position-0 call that returns early starts no batch.
        if (position == 0) {
            mBatch++;
        }
        final int batch = mBatch;
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        if (getView() != null && batch == mBatch) {
                            getView().onTransformResult(result, target, position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null && batch == mBatch) {
                            getView().onTransformResult(null, target, position);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
