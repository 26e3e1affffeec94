/*
 * Loads a list of author entries for one view. requestAuthorList gets an Observable of
 * FriendCircleListAuthorResponse.ResponseBean lists from the inherited model and runs it on the
 * RxJava IO scheduler. On the Android main thread it logs the list and passes it to
 * updateAuthorList.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.FqModel;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.view.FqView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FqPresenter extends BasePresenter<FqModel, FqView> {
    private static final String TAG = "FqPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    public FqPresenter() {
        super();
    }

    /**
     * Takes no arguments. A null model or a null Observable ends the call without any view update.
     */
    public void requestAuthorList(){
        if(model == null){
            return;
        }

        Observable<List<FriendCircleListAuthorResponse.ResponseBean>> resultObservable = model.requestAuthorList();
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FriendCircleListAuthorResponse.ResponseBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<FriendCircleListAuthorResponse.ResponseBean> result) {
                        // The list is logged through its string form before the view check, so it
                        // is logged even when getView() returns null.
                        Log.i(TAG, "callback result: " + result);

                        if(getView() != null){
                            getView().updateAuthorList(result);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        if(getView() != null){
                            // Failure is signalled by passing null to updateAuthorList, and the
                            // view must tell that apart from an empty list.
                            getView().updateAuthorList(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
