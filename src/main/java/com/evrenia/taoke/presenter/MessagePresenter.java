/*
 * Fetches one page of messages from IMessageModel on an IO thread and reports it to IMessageView
 * on the main thread together with a success flag.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IMessageModel;
import com.evrenia.taoke.model.bean.MessageListResponse;
import com.evrenia.taoke.view.IMessageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessagePresenter extends BasePresenter<IMessageModel, IMessageView> {
    private static final String TAG = "MessagePresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * The page number is passed to the model unchanged. A null Observable from the model ends the
     * call silently.
     */
    public void getMessages(int page) {
        if (model != null) {
            Observable<MessageListResponse.ResponseBean> observable = model.getMessages(page);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MessageListResponse.ResponseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MessageListResponse.ResponseBean responseBean) {
                            if (getView() != null) {
                                // onNext passes true even when the bean is null, while onError
                                // passes false with null, so the flag tells success from failure,
                                // not the bean.
                                getView().onMessagesReceived(true, responseBean);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onMessagesReceived(false, null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
