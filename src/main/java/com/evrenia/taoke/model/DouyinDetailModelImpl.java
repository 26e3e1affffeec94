/*
 * Wraps two ApiRequest lookups as Observables: item detail by ids and share info by goods_id. Each
 * Observable emits its lookup's result once and then completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DouyinDetailModelImpl implements IDouyinDetailModel {

  private static final String TAG = "DouyinDetailModelImpl";
  @Override
  public Observable<DouyinItemBean> requestItemDetail(final String ids) {
    // create is lazy: the request runs only when subscribed, once per subscription, on the
    // subscribing thread.
    return Observable.create(new ObservableOnSubscribe<DouyinItemBean>() {
      @Override
      public void subscribe(ObservableEmitter<DouyinItemBean> emitter) {
        DouyinItemBean douyinItemBean = ApiRequest.requestDouyinItemDetail(ids);
        emitter.onNext(douyinItemBean);
        emitter.onComplete();
      }
    });
  }

  @Override
  public Observable<DouyinShareInfo> requestShareInfoDouyin(String goods_id) {
    return Observable.create(new ObservableOnSubscribe<DouyinShareInfo>() {
      @Override
      public void subscribe(ObservableEmitter<DouyinShareInfo> emitter) throws Exception {
        DouyinShareInfo douyinShareInfo = ApiRequest.requestShareInfoDouyin(goods_id);
        emitter.onNext(douyinShareInfo);
        emitter.onComplete();
      }
    });
  }
}
