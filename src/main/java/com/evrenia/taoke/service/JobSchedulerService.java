/*
 * Runs the user-info refresh as a JobService. onStartJob checks the account, fetches the profile
 * on an io thread and stores it from the main thread, then ends the job with jobFinished.
 * mDisposable holds the running subscription so onStopJob can cancel it. Once it is disposed, no
 * observer callback, and so no jobFinished, runs for a job the system already stopped.
 */
package com.evrenia.taoke.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The periodic job JobHelper schedules after login: it fetches the user info again and stores
 * it, so level, rid and income stay fresh without opening the app.
 */
public class JobSchedulerService extends JobService {

    private static final String TAG = "JobSchedulerService";

    private Disposable mDisposable;

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Logged out: nothing to refresh until the next login schedules the job again.
        if (!CRAccount.getInstance().isValid()) {
            Log.i(TAG, "no user logged in, skip updating user info...");
            // Returning false tells the system the job is done and that no jobFinished call will
            // follow.
            return false;
        }
        Observable.create(new ObservableOnSubscribe<UserInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfoBean> emitter) {
                // This blocking call runs on the io scheduler, so it stays off the main thread. A
                // null result becomes an error, which gets the run retried.
                UserInfoBean userInfo = ApiRequest.requestUpdateProfile();
                if (userInfo != null) {
                    emitter.onNext(userInfo);
                    emitter.onComplete();
                } else {
                    // tryOnError, unlike onError, does nothing if onStopJob has already disposed
                    // the subscription.
                    emitter.tryOnError(new IllegalStateException("no user info"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(UserInfoBean userInfo) {
                        // The user may have logged out while the request ran.
                        if (CRAccount.getInstance().isValid()) {
                            CRAccount.getInstance().updateUserInfo(userInfo);
                            Log.i(TAG, "update user info success...");
                        }
                        // false marks this run as finished with no retry, even when the result was
                        // discarded after a logout.
                        jobFinished(params, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "update user info failed... " + e.getMessage());
                        // true asks the system to reschedule this run under its backoff policy.
                        jobFinished(params, true);
                    }

                    // Nothing to do here, because onNext has already finished the job.
                    @Override
                    public void onComplete() {
                    }
                });
        // true tells the system the work goes on in another thread and that jobFinished will be
        // called when it ends.
        return true;
    }

    /**
     * The system stopped the job early, e.g. the network went away: drop the request and run
     * again later.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        return true;
    }
}
