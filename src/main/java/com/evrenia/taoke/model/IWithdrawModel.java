/*
 * Contract for a withdrawal request, in which cash is passed as a String together with the account
 * and name.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.WithdrawResponse;

import io.reactivex.Observable;

public interface IWithdrawModel extends Model {
    public Observable<WithdrawResponse> requestWithdraw(String cash, String account, String name );
}
