/*
 * Turns ApiRequest.requestElmeTaoWords into an Observable. Each subscription makes the call on the
 * subscribing thread, emits the ElmeResponse and completes.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.ztk.ElmeResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ElmeModelImpl implements IElmeModel {

  private static final String TAG = "ElmeModelImpl";
  @Override
  public Observable<ElmeResponse> requestTaoWords() {
    return Observable.create(new ObservableOnSubscribe<ElmeResponse>() {
      @Override
      public void subscribe(ObservableEmitter<ElmeResponse> emitter) {
        ElmeResponse response = ApiRequest.requestElmeTaoWords();
        emitter.onNext(response);
        emitter.onComplete();
      }
    });
  }
}
