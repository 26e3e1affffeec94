/*
 * Wraps two blocking ApiRequest lookups, item details and share info, in cold Observables that
 * each emit the returned list once and then complete. ids is passed through untouched, so its
 * format is whatever ApiRequest expects. Exceptions from either call reach subscribers through
 * onError, because both subscribe methods declare throws Exception.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class VipShopDetailModelImpl implements IVipShopDetailModel {

    private static final String TAG = "VipShopDetailModelImpl";

    @Override
    public Observable<List<VipShopItemBean>> requestItemDetail(final String ids) {
        return Observable.create(new ObservableOnSubscribe<List<VipShopItemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VipShopItemBean>> emitter) throws Exception {
                // The call runs on the subscribing thread and is repeated on every subscription.
                List<VipShopItemBean> vipShopItemBeans = ApiRequest.requestVipShopItemDetail(ids);
                emitter.onNext(vipShopItemBeans);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<VipShopShareInfo>> requestShareInfo(final String from, final String ids) {
        return Observable.create(new ObservableOnSubscribe<List<VipShopShareInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VipShopShareInfo>> emitter) throws Exception {
                // The middle argument is always null here, so only from and ids vary between
                // calls.
                List<VipShopShareInfo> vipShopShareInfos = ApiRequest.requestVipShopShareInfo(from, null, ids);
                emitter.onNext(vipShopShareInfos);
                emitter.onComplete();
            }
        });
    }
}
