/*
 * Drives the search screen: each public method asks the SearchModel for an Observable, runs it on
 * the RxJava IO scheduler and delivers the outcome to the SearchView on the Android main thread.
 * Every method follows one path: it returns silently if model or the returned Observable is null,
 * otherwise it subscribes an anonymous Observer whose onNext forwards the payload to a view
 * callback and whose onError reports the failure. Some result types share a view callback; for
 * example, three request methods all feed onUpdateTaobaoResult with a MaterialListResponse. The
 * requestSearchJd, requestSearchPdd, requestSearchVipShop and requestSearchDouyin methods turn a
 * Gson JsonSyntaxException into a null result instead of an error.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.SearchModel;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.view.SearchView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Besides what it inherits from BasePresenter (model and getView()), it keeps no state other than
 * the log tag, so the methods can be called in any order and each call starts its own independent
 * subscription.
 */
public class SearchPresenter extends BasePresenter<SearchModel, SearchView> {
    private static final String TAG = "SearchPresenter";

    /**
     * Only writes an info log line.
     */
    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Fetches suggestion words for the typed text val and hands the SearchLinkWord to
     * onUpdateLinkWords; failures go to onSearchError, the same error callback the item searches
     * use.
     */
    public void requestSearchLinkWords(String val) {
        // Without a model there is nothing to call, so the request is dropped and the view gets no
        // callback at all.
        if (model == null) {
            return;
        }
        Observable<SearchLinkWord> observable = model.requestSearchLinkWords(val);
        // The model may return null instead of an Observable; this is also a silent no-op, so the
        // view receives neither a result nor an error.
        if (observable == null) {
            return;
        }
        // The request runs on the IO scheduler and every Observer callback runs on the main
        // thread, so the view methods below are only called on the UI thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchLinkWord>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SearchLinkWord bean) {
                        // A result can arrive after the view has gone, so each callback checks
                        // getView() and drops the delivery when it returns null.
                        if (getView() != null) {
                            getView().onUpdateLinkWords(bean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Searches with an HdkRequestFilter and shows the MaterialListResponse through
     * onUpdateTaobaoResult, the same callback used by requestSuperSearch and requestSearchFromDtk,
     * so the view cannot tell which of the three produced a result.
     */
    public void requestSearch(HdkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<MaterialListResponse> observable = model.requestSearch(filter);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MaterialListResponse materialList) {
                        if (getView() != null) {
                            getView().onUpdateTaobaoResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as requestSearch but calls model.requestSuperSearch; the result type, the view
     * callback and the error path are identical.
     */
    public void requestSuperSearch(HdkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<MaterialListResponse> observable = model.requestSuperSearch(filter);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MaterialListResponse materialList) {
                        if (getView() != null) {
                            getView().onUpdateTaobaoResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the hot-word list; it takes no input, and the list is passed to onUpdateHotWords as
     * received, null included.
     */
    public void requestHotWords() {
        if (model == null) {
            return;
        }
        Observable<List<HotWordsBean>> observable = model.requestHotWords();
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HotWordsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<HotWordsBean> materialList) {
                        // A null list is logged as size 0, so the log line itself cannot throw;
                        // the view still receives the null.
                        Log.i(TAG, "get material list : size = " + (materialList == null ? 0 : materialList.size()));
                        if (getView() != null) {
                            getView().onUpdateHotWords(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Searches with an HjkRequestFilter; the model emits only the DataBean part of
     * HjkItemListResponse, and that is what onUpdateJdResult receives.
     */
    public void requestSearchJd(HjkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<HjkItemListResponse.DataBean> observable = model.requestSearchJd(filter);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HjkItemListResponse.DataBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull HjkItemListResponse.DataBean materialList) {
                        if (getView() != null) {
                            getView().onUpdateJdResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            // A Gson JsonSyntaxException means the reply could not be parsed into
                            // the expected shape; it is reported as onUpdateJdResult(null), so the
                            // view's result path handles it rather than its error path. Every
                            // other Throwable goes to onSearchError.
                            if (e instanceof JsonSyntaxException) {
                                getView().onUpdateJdResult(null);
                            } else {
                                getView().onSearchError(e);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mirrors requestSearchJd for PddItemListResponse.DataBean, with the same HjkRequestFilter
     * type and the same mapping of parse failures to a null result.
     */
    public void requestSearchPdd(HjkRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<PddItemListResponse.DataBean> observable = model.requestSearchPdd(filter);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PddItemListResponse.DataBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull PddItemListResponse.DataBean materialList) {
                        if (getView() != null) {
                            getView().onUpdatePddResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            if (e instanceof JsonSyntaxException) {
                                getView().onUpdatePddResult(null);
                            } else {
                                getView().onSearchError(e);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes its query as separate parameters instead of a filter object and forwards them
     * unchanged, in this order, to model.requestSearchFromDtk. Nothing is checked here, so any
     * value, including a zero pageSize or a null query, reaches the model as given; the output
     * goes to onUpdateTaobaoResult.
     */
    public void requestSearchFromDtk(int pageIndex, int pageSize, int platform, String query, String sortType, boolean hasCoupon) {
        if (model == null) {
            return;
        }
        Observable<MaterialListResponse> observable = model.requestSearchFromDtk(pageIndex, pageSize, platform, query, sortType, hasCoupon);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MaterialListResponse materialList) {
                        if (getView() != null) {
                            getView().onUpdateTaobaoResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            getView().onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes keyword, pageNum, pageSize and sort straight to the model; the parameter order
     * differs from requestSearchFromDtk, with the keyword first instead of last among the paging
     * values.
     */
    public void requestSearchVipShop(String keyword, int pageNum, int pageSize, String sort) {
        if (model == null) {
            return;
        }
        Observable<VipShopSearchResponse> observable = model.requestSearchVipShop(keyword, pageNum, pageSize, sort);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VipShopSearchResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull VipShopSearchResponse materialList) {
                        if (getView() != null) {
                            getView().onUpdateVipShopResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            // Same rule as the other parsed searches: a JsonSyntaxException
                            // becomes onUpdateVipShopResult(null), and any other error goes to
                            // onSearchError.
                            if (e instanceof JsonSyntaxException) {
                                getView().onUpdateVipShopResult(null);
                            } else {
                                getView().onSearchError(e);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Searches with a CommonRequestFilter; a parse failure reaches onUpdateDouyinResult as null,
     * and every other error reaches onSearchError.
     */
    public void requestSearchDouyin(CommonRequestFilter filter) {
        if (model == null) {
            return;
        }
        Observable<DouyinItemListResponse> observable = model.requestSearchDouyin(filter);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DouyinItemListResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull DouyinItemListResponse materialList) {
                        if (getView() != null) {
                            getView().onUpdateDouyinResult(materialList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            if (e instanceof JsonSyntaxException) {
                                getView().onUpdateDouyinResult(null);
                            } else {
                                getView().onSearchError(e);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
