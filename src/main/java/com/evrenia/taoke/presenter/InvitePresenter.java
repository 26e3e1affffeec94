/*
 * Turns an invite string into an invite URL for the view. The model builds the request observable,
 * the work runs on an RxJava IO thread, and InviteView.onInviteUrl receives the result on the
 * Android main thread.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.InviteModel;
import com.evrenia.taoke.model.bean.InviteUrlResponse;
import com.evrenia.taoke.view.InviteView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InvitePresenter extends BasePresenter<InviteModel, InviteView> {

    private static final String TAG = "InvitePresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Returns without any view callback when no model is attached or the model hands back no
     * observable.
     */
    public void requestInviteCode(String invite) {
        if (model == null) {
            return;
        }
        Observable<InviteUrlResponse> inviteUrlResponseObservable = model.requestInviteCode(invite);
        if (inviteUrlResponseObservable == null) {
            return;
        }
        // subscribeOn moves the model's work to the IO scheduler and observeOn delivers each
        // emission on the main thread, so onNext can touch the view directly.
        inviteUrlResponseObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<InviteUrlResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(InviteUrlResponse res) {
                                // The view may already be gone when the response arrives, and a
                                // null response is dropped; errors and completion call nothing on
                                // the view.
                                if (getView() != null && res != null) {
                                    getView().onInviteUrl(res);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

}
