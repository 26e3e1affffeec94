/*
 * Turns the subsidy screen's string flags into the booleans ApiRequest takes, and emits the rates
 * reply once. The call blocks the subscribing thread.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Fetches the coupon link of a subsidy item through the same rates request the item screens use.
 */
public class SubsidyModelImpl implements ISubsidyModel {
    private static final String TAG = "SubsidyModelImpl";

    /**
     * nid is the item id and pid the account's relation id. text and url are "1" or "0" flags:
     * text asks for the tao word, url for the shopping link.
     */
    @Override
    public Observable<HdkRatesResponse> requestTaoWords(final String nid, final String pid, final String text, final String url) {
        return Observable.create(new ObservableOnSubscribe<HdkRatesResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HdkRatesResponse> emitter) {
                // Any text other than "1", null included, turns a flag off; text "1" with url "0"
                // asks for the tao word only. No title or logo is sent.
                HdkRatesResponse response = ApiRequest.requestItemTaoWord(nid, null, pid, null, null,
                        "1".equals(text), "1".equals(url), null, null);
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }
}
