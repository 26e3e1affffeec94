/*
 * Loads the member list of a given type from IMemberSelectModel on an IO thread and hands it to
 * IMemberSelectView on the main thread, turning every failure into a null list.
 */
package com.evrenia.taoke.presenter;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.model.IMemberSelectModel;
import com.evrenia.taoke.model.bean.MemberListResponse;
import com.evrenia.taoke.view.IMemberSelectView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MemberSelectPresenter extends BasePresenter<IMemberSelectModel, IMemberSelectView> {
    private static final String TAG = "MemberSelectPresenter";

    /**
     * Nothing to release; the Disposable from the subscription is not kept.
     */
    @Override
    protected void onViewDestroy() {

    }

    /**
     * A null Observable from the model ends the call with no view callback.
     */
    public void requestMemberList(String type) {
        if (model != null) {
            Observable<MemberListResponse> observable = model.requestMemberList(type);
            if (observable == null)
                return;
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MemberListResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MemberListResponse memberListResponse) {
                            if (getView() != null) {
                                // A null response and a null inner response both become null, the
                                // same value onError sends. The view therefore sees only a member
                                // list or null.
                                if (memberListResponse == null || memberListResponse.getResponse() == null) {
                                    getView().onUpdateMemberList(null);
                                } else {
                                    getView().onUpdateMemberList(memberListResponse.getResponse().getMember_list());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null)
                                getView().onUpdateMemberList(null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
