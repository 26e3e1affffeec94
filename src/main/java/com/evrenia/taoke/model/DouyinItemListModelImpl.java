/*
 * Exposes the item-list request as an Observable. Each subscription calls
 * ApiRequest.requestDouyinItemList with the given CommonRequestFilter on the subscribing thread,
 * emits the response once and completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DouyinItemListModelImpl implements IDouyinItemListModel {

  private static final String TAG = "DouyinItemListModelImpl";
  @Override
  public Observable<DouyinItemListResponse> requestItemList(final CommonRequestFilter filter) {
    return Observable.create(new ObservableOnSubscribe<DouyinItemListResponse>() {
      @Override
      public void subscribe(ObservableEmitter<DouyinItemListResponse> emitter) throws Exception {
        DouyinItemListResponse itemListResponse = ApiRequest.requestDouyinItemList(filter);
        emitter.onNext(itemListResponse);
        emitter.onComplete();
      }
    });
  }
}
