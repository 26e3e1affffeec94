/*
 * requestTaoWords gets an Observable of ElmeResponse from the inherited model. It subscribes to it
 * on the RxJava IO scheduler, observes on the Android main thread, and passes each response to the
 * view through requestUpdateTaoWords.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IElmeModel;
import com.evrenia.taoke.store.ztk.ElmeResponse;
import com.evrenia.taoke.view.IElmeView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ElmePresenter extends BasePresenter<IElmeModel, IElmeView> {
    private static final String TAG = "ElmePresenter";

    @Override
    protected void onViewDestroy() {

    }

    /**
     * If there is no model, or the model returns no Observable, the call ends silently and no view
     * method is called.
     */
    public void requestTaoWords(){
        if(model == null){
            return;
        }

        Observable<ElmeResponse> resultObservable = model.requestTaoWords();
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ElmeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ElmeResponse result) {
                        if(getView() != null){
                            // Delivery is skipped for any emission that arrives while getView()
                            // returns null.
                            getView().requestUpdateTaoWords(result);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is reported by calling requestUpdateTaoWords with null,
                        // so the view's handler has to accept null as the error signal.
                        if(getView() != null){
                            getView().requestUpdateTaoWords(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
