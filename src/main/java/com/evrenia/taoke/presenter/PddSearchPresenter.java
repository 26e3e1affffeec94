/*
 * Runs three search requests for a view: suggested link words for a partial key, a filtered item
 * search, and a hot-word list. Each public method asks the model for an Observable and returns
 * quietly if the model or that Observable is null. Otherwise it subscribes on the IO scheduler and
 * delivers results on the Android main thread. Replies reach the view only while getView() returns
 * non-null. Errors go to requestSearchError, except a JSON parse failure in the item search. The
 * Disposable is never kept, so nothing here cancels a request in flight.
 */
package com.evrenia.taoke.presenter;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IPddSearchModel;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.view.IPddSearchView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PddSearchPresenter extends BasePresenter<IPddSearchModel, IPddSearchView> {
    private static final String TAG = "PddSearchPresenter";

    @Override
    protected void onViewDestroy() {
        // Only logs, because this class has no fields of its own to release.
        Log.i(TAG, "activity finished");
    }

    /**
     * searchKey goes to the model as given. Each emitted SearchLinkWord is handed to the view as
     * it arrives, so a stream that emits twice updates the view twice.
     */
    public void requestSearchLinkWords(String searchKey) {
        if (model == null) return;

        Observable<SearchLinkWord> observable = model.requestSearchLinkWords(searchKey);
        if (observable == null) return;
        // subscribeOn moves the model's work onto the IO pool. observeOn makes every callback
        // below run on the main thread, where the view may be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchLinkWord>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchLinkWord words) {
                        // The view check drops a reply that arrives while getView() returns null,
                        // instead of calling into a missing view.
                        if (getView() != null) {
                            getView().requestUpdateSearchLinkWordResult(words);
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
     * The filter is passed to the model as given. The view receives only the DataBean part of the
     * item-list reply, not the whole response.
     */
    public void requestSearch(HjkRequestFilter hjkRequestFilter) {
        if (model == null) return;

        Observable<PddItemListResponse.DataBean> observable = model.requestSearch(hjkRequestFilter);
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PddItemListResponse.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PddItemListResponse.DataBean dataBean) {
                        if (getView() != null) {
                            getView().requestUpdateSearchResult(dataBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // A JsonSyntaxException means the reply could not be parsed. The view
                            // then gets a null result through its normal update path rather than
                            // an error, so requestUpdateSearchResult must accept null.
                            if(e instanceof JsonSyntaxException){
                                getView().requestUpdateSearchResult(null);
                            }else{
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
     * Takes no arguments and uses the same threading and view checks as requestSearchLinkWords.
     */
    public void requestHotWords() {
        if (model == null) return;

        Observable<List<HotWordsBean>> observable = model.requestHotWords();
        if (observable == null) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HotWordsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<HotWordsBean> words) {
                        // The size falls back to 0 for a null list so this log line cannot throw.
                        // The list, null or not, is then passed to the view as is.
                        Log.i(TAG, "get material list : size = "+((words == null) ? 0 : words.size()));
                        if (getView() != null) {
                            getView().requestUpdateHotWords(words);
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
