/*
 * Declares a single call, requestTaoWords, whose result arrives as an ElmeResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.ztk.ElmeResponse;

import io.reactivex.Observable;

public interface IElmeModel extends Model {
    Observable<ElmeResponse> requestTaoWords();
}
