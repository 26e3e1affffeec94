/*
 * Fetches the user's profile and earnings and pushes them to IUserView on the main thread.
 * requestUpdateInfo goes through the model like the other presenters. requestEarnMoney instead
 * builds its own Observable with getEarnMoney, which makes a blocking OkHttp call carrying the
 * account token. Both subscribe on the io scheduler so the network work stays off the main thread,
 * and observe on the main thread so the view callbacks run where UI updates are allowed.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.IUserModel;
import com.evrenia.taoke.model.bean.EarnResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.store.utils.JSONUtils;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.view.IUserView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserPresenter extends BasePresenter<IUserModel, IUserView> {

    private static final String TAG = "UserPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * A failed profile request reports onUserUpdate(null). A missing model or Observable skips the
     * view entirely.
     */
    public void requestUpdateInfo(){
        if(model==null){
            return;
        }
        Observable<UserInfoBean> observable =  model.requestUserInfo();
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(UserInfoBean userInfo) {
                        if (getView() != null) {
                            getView().onUserUpdate(userInfo);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onUserUpdate(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }

    /**
     * Unlike requestUpdateInfo, this does not depend on the model. Only a non-null response
     * reaches onUpdateEarnMoney, and onError does nothing. As a result, an unsuccessful HTTP
     * status, a null parse result or a thrown exception all leave the view without any callback.
     */
    public void requestEarnMoney(){
        Observable<EarnResponse> observable =  getEarnMoney();
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EarnResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(EarnResponse response) {
                        if (getView() != null && response!=null) {
                            getView().onUpdateEarnMoney(response.response);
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

    /**
     * Each subscription creates a new OkHttpClient and runs the request synchronously with
     * execute(). That is why the Observable has to be subscribed off the main thread, as
     * requestEarnMoney does; Android rejects network calls made on the main thread.
     */
    public Observable<EarnResponse> getEarnMoney(){
        return Observable.create(new ObservableOnSubscribe<EarnResponse>() {
            @Override
            public void subscribe(ObservableEmitter<EarnResponse> it) throws Exception {
                OkHttpClient httpClient = new OkHttpClient();
                String result = "";
                EarnResponse earnResponse;
                String url = RequestUtils.appendCommonParams("https://api.shop-service.example/income/index.json");
                Request request = new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build();
                // An IOException from execute() escapes subscribe, and Observable.create routes it
                // to the observer's onError, which requestEarnMoney leaves empty.
                Response response = httpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    result = response.body().string();
                    Log.d(TAG, "url:" + url);
                    Log.d(TAG, "result:::" + result);
                    earnResponse = JSONUtils.jsonToBean(result, EarnResponse.class);
                    if (earnResponse != null){
                        it.onNext(earnResponse);
                    }
                }
                // onComplete runs whether or not a value was emitted. A non-2xx response or a null
                // bean therefore ends the stream with no item.
                it.onComplete();
            }
        });
    }


}
