/*
 * Runs two kinds of URL conversion through the model and hands each result to
 * IUrlConvertView.onConvertResult on the main thread. Both methods follow the same sequence:
 * return early if the model or the Observable it returns is null, subscribe on the io scheduler,
 * observe on the main thread, then forward the converted string, or null on error. The input url
 * travels with every callback so the view can pair each result with its input.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IUrlConvertModel;
import com.evrenia.taoke.view.IUrlConvertView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UrlConvertPresenter extends BasePresenter<IUrlConvertModel, IUrlConvertView> {

    private static final String TAG = "UrlConvertPresenter";

    @Override
    protected void onViewDestroy() {
    }

    /**
     * content is passed to the model together with url. index is returned untouched in the
     * callback, so a caller that converts several URLs at once can place each result; for example,
     * index 2 refers back to the third link it sent.
     */
    public void requestConvert(String url, final int index, String content){
        if(model==null){
            return;
        }
        Observable<String> observable =  model.requestConvert(url, content);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String convertUrl) {
                        if (getView() != null) {
                            getView().onConvertResult(url, index, convertUrl);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onConvertResult(url, index, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }

    /**
     * Goes through the model's requestConvertExt path and always reports with a fixed index of -1.
     * A view that uses the index to place results must therefore treat -1 as coming from this
     * method rather than from requestConvert.
     */
    public void requestConvertExt(String url){
        if(model==null){
            return;
        }
        Observable<String> observable =  model.requestConvertExt(url);
        if(observable==null){
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String convertUrl) {
                        if (getView() != null) {
                            getView().onConvertResult(url, -1, convertUrl);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onConvertResult(url, -1, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }
}
