/*
 * Drives the OAuth screen by handing four requests to the model and routing each result back to
 * the OauthView. Every public method takes the same path: it stops when the model is missing or
 * returns no Observable, runs the Observable on an RxJava IO thread, then handles onNext or
 * onError on the Android main thread, where the view is fetched again and skipped if it is gone.
 * Three of the four requests turn errors into view callbacks that carry false or null instead of
 * the Throwable. requestUpdateSession reports nothing to the view. The methods share no state
 * beyond the inherited model and view.
 */
package com.evrenia.taoke.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.model.Session;
import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.OauthModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.view.OauthView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OauthPresenter extends BasePresenter<OauthModel, OauthView> {
    private static final String TAG = "OauthPresenter";
    /**
     * Only logs, and requests already in flight keep running, which is why every callback below
     * checks getView() again.
     */
    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");

    }

    /**
     * Sends url to the model and reports its Boolean through onCallbackResult. A null model or a
     * null or empty url sends nothing and gives the view no callback at all, not even false. A
     * failed request arrives as onCallbackResult(false), so the view cannot tell a network error
     * from a false result.
     */
    public void requestOAuthCallback(String url){

        if (null != model && !TextUtils.isEmpty(url)){
            Observable<Boolean> ob = model.requestOAuthCallback(url);
            // The model may return null instead of an Observable, and returning here also skips
            // any view callback.
            if ( ob == null) return;
            // subscribeOn moves the model's work to the IO pool, and observeOn hands each result
            // to the main thread so the view can touch its widgets.
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                // The Disposable is dropped, so nothing in this class can cancel the request.
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean b) {
                    Log.i(TAG, "callback result: " + b);
                    // getView() is checked when the result arrives because the view may have gone
                    // while the request ran.
                    if (getView() != null) getView().onCallbackResult(b);
                }

                @Override
                public void onError(Throwable e) {
                    if (getView() != null) getView().onCallbackResult(false);
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    /**
     * Fetches the user info from the model and passes it to onUpdateUserRid. On failure it calls
     * onCallbackResult(false), the same callback requestOAuthCallback uses, so the view must
     * handle that callback for both requests.
     */
    public void requestRid(){

        if (null != model){
            Observable<UserInfoBean> ob = model.requestRid();
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoBean b) {
                            if (getView() != null) getView().onUpdateUserRid(b);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) getView().onCallbackResult(false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * Passes session to the model without a null check. The view is told nothing on success or
     * failure, so a caller gets no signal either way.
     */
    public void requestUpdateSession(Session session){

        Log.i(TAG,"requestUpdateSession ... ");
        if (null != model){
            Observable<String> ob = model.requestUpdateSession(session);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            getView();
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

    /**
     * Asks the model to check rid and passes the response to onCheckRidResult. An error calls
     * onCheckRidResult(null), so a null at the view means the request failed.
     */
    public void requestCheckRid(String rid){

        Log.i(TAG,"requestUpdateSession ... ");
        if (null != model){
            Observable<CommonResponse> ob = model.requestCheckRid(rid);
            if ( ob == null) return;
            ob.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse cr) {
                            // Reading getView() once keeps the null check and the call on the same
                            // object.
                            OauthView view = getView();
                            if (null != view && null != cr){
                                view.onCheckRidResult(cr);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != getView()){
                                getView().onCheckRidResult(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }
}
