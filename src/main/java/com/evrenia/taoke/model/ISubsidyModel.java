/*
 * Contract that turns an nid, pid, text and url into an HdkRatesResponse delivered through an
 * Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;

import io.reactivex.Observable;

public interface ISubsidyModel extends Model {
    public Observable<HdkRatesResponse> requestTaoWords(String nid, String pid, String text, String url);

}
