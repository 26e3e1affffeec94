/*
 * Loads the ad configuration through the model, caches its time, url, target and enabled flag in
 * preferences, and hands the config to the view. Both requests run on the io scheduler and deliver
 * on the Android main thread, and both return without any callback when the model or the
 * observable it builds is null. When the config arrives with no view attached, fetchAdvertising is
 * started instead, and its picture result is shown only if a view is attached by the time that
 * second reply arrives. Errors from either request are not passed to the view.
 */
package com.evrenia.taoke.presenter;

import android.content.Context;
import android.util.Log;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.model.AdModel;
import com.evrenia.taoke.model.bean.AdBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.view.AdView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取广告信息的P
 */

public class AdPresenter extends BasePresenter<AdModel, AdView> {
    private static final String TAG = "AdPresenter";

    @Override
    protected void onViewDestroy() {

    }

    public void fetchAdvertisingInfo() {
        if (model == null) {
            return;
        }
        Observable<AdBean> api = model.updateAdConfig();
        if (api == null) {
            return;
        }
        api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AdBean adBean) {
                        //将广告信息缓存到本地
                        Context mContext = BaseApplication.getContext();
                        // The four cached values are written before the view check, so preferences
                        // are updated whether or not a view is attached.
                        PrefUtils.saveTime(mContext, adBean.getTime());
                        PrefUtils.saveUrl(mContext, adBean.getUrl());
                        PrefUtils.saveTarget(mContext, adBean.getTarget());
                        PrefUtils.setAdEnabled(mContext, adBean.isEnable());
                        if (getView() != null) {
                            getView().setAdBean(adBean);
                            // The config version is stored only after the view has received the
                            // bean; on the path with no view it is left as it was.
                            PrefUtils.saveConfigVersion(mContext, adBean.getVersion());
                        } else {
                            //继续尝试爬广告图片
                            fetchAdvertising();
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

    public void fetchAdvertising() {
        if (model != null) {
            Observable<String> api = model.downloadAdvertising();
            if (api == null) {
                Log.w(TAG, "observable is null");
                return;
            }
            Log.w(TAG, "ready for request advertising...");
            api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String picPath) {
                            // A null path or a missing view shows nothing; the path itself is not
                            // handed to the view, only the signal to show the ad.
                            if (picPath != null && getView() != null) {
                                getView().showAdvertising();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            Log.w(TAG, "module is null");
        }
    }
}
