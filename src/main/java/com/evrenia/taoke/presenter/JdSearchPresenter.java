/*
 * Serves the JD search screen with three independent requests: suggested link words for a typed
 * keyword, a page of search results for an HjkRequestFilter, and a list of hot words. Each one
 * checks for an attached model, runs the model's observable on the IO scheduler and delivers on
 * the Android main thread, where the view is checked again. Failures from all three go through the
 * single requestSearchError callback, so the view receives the Throwable without being told which
 * request failed. The one exception is requestSearch, which turns a Gson parse error into a null
 * result.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IJdSearchModel;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.view.IJdSearchView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class JdSearchPresenter extends BasePresenter<IJdSearchModel, IJdSearchView> {

    private static final String TAG = "JdSearchPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * The keyword goes to the model as given, since this presenter does no encoding. A null
     * link-word object from onNext is still forwarded to the view.
     */
    public void requestSearchLinkWords(String keyword) {
        if (model == null) {
            return;
        }
        Observable<SearchLinkWord> linkWordObservable = model.requestSearchLinkWords(keyword);
        if (linkWordObservable == null) {
            return;
        }
        linkWordObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<SearchLinkWord>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SearchLinkWord linkWord) {
                                if (getView() != null) {
                                    getView().requestUpdateSearchLinkWordResult(linkWord);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().requestSearchError(e);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * The filter is handed to the model unchanged; both a null page and a parse failure reach
     * requestUpdateSearchResult as null.
     */
    public void requestSearch(HjkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<HjkItemListResponse.DataBean> itemListMainBeanObservable = model.requestSearch(filter);
        if (itemListMainBeanObservable == null) {
            return;
        }
        itemListMainBeanObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<HjkItemListResponse.DataBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(HjkItemListResponse.DataBean beans) {
                                if (getView() != null) {
                                    getView().requestUpdateSearchResult(beans);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    // Gson throws JsonSyntaxException when a body cannot be parsed
                                    // into the expected type. That case is reported as a null
                                    // result, the same as a null page from onNext, while every
                                    // other failure goes to requestSearchError. For example, a
                                    // body Gson cannot parse ends in
                                    // requestUpdateSearchResult(null), while a network timeout
                                    // ends in requestSearchError.
                                    if (e instanceof JsonSyntaxException) {
                                        getView().requestUpdateSearchResult(null);
                                    } else {
                                        getView().requestSearchError(e);
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Takes no input. The hot-word list is logged with its size and then forwarded to the view
     * even when null.
     */
    public void requestHotWords() {
        if (model == null) {
            return;
        }
        Observable<List<HotWordsBean>> hotWordsBeanObservable = model.requestHotWords();
        if (hotWordsBeanObservable == null) {
            return;
        }
        hotWordsBeanObservable.subscribeOn(
                Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<List<HotWordsBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<HotWordsBean> beans) {
                                // A null list logs as size = 0, the same as an empty list, so the
                                // log alone does not tell the two apart.
                                Log.i(TAG, "get material list : size = " + (beans == null ? 0 : beans.size()));
                                if (getView() != null) {
                                    getView().requestUpdateHotWords(beans);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().requestSearchError(e);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }
}
