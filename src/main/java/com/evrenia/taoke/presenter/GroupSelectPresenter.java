/*
 * Supplies group lists to one view through two requests. requestGroupList emits a ready list that
 * goes straight to onUpdateGroupList. requestRefresh emits a wrapper response that onNext unpacks
 * into onLoadMoreGroup plus a showToast with the response's message. Both subscribe on the RxJava
 * IO scheduler and observe on the Android main thread, and errors or incomplete wrappers become a
 * null list for the view.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IGroupSelectModel;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupListResponse;
import com.evrenia.taoke.view.IGroupSelectView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupSelectPresenter extends BasePresenter<IGroupSelectModel, IGroupSelectView> {
    private static final String TAG = "GroupSelectPresenter";

    @Override
    protected void onViewDestroy() {

    }

    /**
     * A null model or a null Observable ends the call with no view callback.
     */
    public void requestGroupList(){
        if(model == null){
            return;
        }

        Observable<List<GroupInfoBean>> resultObservable = model.requestGroupList();
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupInfoBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<GroupInfoBean> results) {
                        if(getView() != null){
                            getView().onUpdateGroupList(results);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(getView() != null){
                            // Failure reaches the view as a null list through the same
                            // onUpdateGroupList used for success.
                            getView().onUpdateGroupList(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports to onLoadMoreGroup, not onUpdateGroupList, so the view receives these groups through
     * a different method than requestGroupList uses.
     */
    public void requestRefresh() {
        if(model == null){
            return;
        }

        Observable<GroupListResponse> resultObservable = model.requestRefresh();
        if(resultObservable == null){
            return;
        }

        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupListResponse result) {
                        if(getView() != null){
                            // The contract list and toast are used only when both the wrapper and
                            // its getResponse() are non-null. A wrapper with a null inner response
                            // gives onLoadMoreGroup(null) and no toast. getContract_list() and
                            // getMsg() are passed on without any check of their own.
                            if(result!= null && result.getResponse() != null){
                                getView().onLoadMoreGroup(result.getResponse().getContract_list());
                                // showToast is called after onLoadMoreGroup, and only on this
                                // path.
                                getView().showToast(result.getResponse().getMsg());
                            }else {
                                getView().onLoadMoreGroup(null);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null){
                            getView().onLoadMoreGroup(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
