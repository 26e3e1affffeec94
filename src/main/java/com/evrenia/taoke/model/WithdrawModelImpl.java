/*
 * Submits a withdrawal through ApiRequest and then polls its status, ending with the last response
 * seen or with an error if there is none. A submission counts as accepted only if it has an inner
 * response with a non-zero id; otherwise the submit reply itself goes to the final check with no
 * polling. Polling sleeps on the subscribing thread, so subscribe off the main thread.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.model.bean.WithdrawResponse;
import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class WithdrawModelImpl implements IWithdrawModel {
    private static final String TAG = "WithdrawModelImpl";

    @Override
    public Observable<WithdrawResponse> requestWithdraw(final String cash, final String alipay, final String name) {
        return Observable.create(new ObservableOnSubscribe<WithdrawResponse>() {
            @Override
            public void subscribe(ObservableEmitter<WithdrawResponse> emitter) {
                WithdrawResponse response = ApiRequest.requestWithdraw(cash, alipay, name);

                if (response != null && response.getResponse() != null && response.getResponse().getId() != 0) {
                    //查询提现状态，waiting时最多重试3次
                    int id = response.getResponse().getId();
                    // The first status check runs immediately after the submission, and the
                    // retries below follow it.
                    response = ApiRequest.checkWithdrawStatus(id);

                    // This makes at most one immediate check plus three retries 2 seconds apart. A
                    // check counts as pending when it returns null, has no inner response or has
                    // waiting equal to 1. For example, two pending retries followed by a finished
                    // third one take about 6 seconds in all.
                    int count = 3;
                    while (count > 0 && (response == null || response.getResponse() == null || response.getResponse().getWaiting() == 1)) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        response = ApiRequest.checkWithdrawStatus(id);
                        count--;
                    }
                }

                // Emits the last status seen, which can still be waiting once the retries are used
                // up. With no answer at all the request ends in an error.
                if (response == null) {
                    emitter.onError(new Exception("withdraw request failed"));
                    return;
                }
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }
}
