/*
 * Loads one page of the user's message list through the model and hands the response to
 * IUserMessageView.updateMessageList on the main thread. The request is subscribed on the io
 * scheduler, and a failed request is reported as a null response, so updateMessageList must accept
 * null.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IUserMessageModel;
import com.evrenia.taoke.model.UserMessageListResponse;
import com.evrenia.taoke.view.IUserMessageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserMessagePresenter extends BasePresenter<IUserMessageModel, IUserMessageView> {

    private static final String TAG = "PayHistoryPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "SecondActivity finished");
    }

    /**
     * 请求用户消息列表
     */
    public void requestMessage(int type, int page, int pageSize){
        // type, page and pageSize reach the model unchanged, with no range check here. A missing
        // model or a null Observable ends the call without notifying the view.
        if(model==null){
            return;
        }
        Observable<UserMessageListResponse> observable =  model.requestMessage(type, page, pageSize);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserMessageListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(UserMessageListResponse response) {
                        if (getView() != null) {
                            getView().updateMessageList(response);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // An error goes to the same updateMessageList call that success uses,
                            // so the view can tell a failure from a result only by the null
                            // argument.
                            getView().updateMessageList(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }
}
