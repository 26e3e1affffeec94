/*
 * Base for MVP fragments that routes back presses through HandleBackUtil and switches a Gloading
 * holder between loading, success, failure and empty states. A subclass has to set mHolder for
 * those states to appear; until then each show method only logs an error.
 * initLoadingStatusViewIfNeed is the hook for wrapping the content view, and here it returns the
 * view unchanged.
 */
package com.evrenia.taoke.fragment;

import android.os.Bundle;

import com.billy.android.loading.Gloading;
import com.cyrovan.mvplibrary.BaseMvpFragment;
import com.cyrovan.mvplibrary.BasePresenter;
import com.cyrovan.mvplibrary.Model;
import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.HandleBackInterface;
import com.evrenia.taoke.utils.HandleBackUtil;
import com.evrenia.taoke.utils.LogUtils;

public abstract class BaseFragment<M extends Model, V extends View, P extends BasePresenter>
        extends BaseMvpFragment<M, V, P> implements HandleBackInterface {

    protected Gloading.Holder mHolder;

    /**
     * Set by the first showLoading call and not cleared in this class, so subclasses can tell
     * whether loading was ever shown.
     */
    protected boolean isEverShowLoading = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Leaves the decision to HandleBackUtil and returns its result to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return HandleBackUtil.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void showLoading() {
        isEverShowLoading = true;
        if (mHolder != null) {
            mHolder.showLoading();
        } else {
            LogUtils.e("need call initLoadingStatusViewIfNeed method");
        }
    }

    public void showLoadSuccess() {
        if (mHolder != null) {
            mHolder.showLoadSuccess();
        } else {
            LogUtils.e("need call initLoadingStatusViewIfNeed method");
        }
    }

    public void showLoadFailed() {
        if (mHolder != null) {
            mHolder.showLoadFailed();
        } else {
            LogUtils.e("need call initLoadingStatusViewIfNeed method");
        }
    }

    public void showEmpty() {
        if (mHolder != null) {
            mHolder.showEmpty();
        } else {
            LogUtils.e("need call initLoadingStatusViewIfNeed method");
        }
    }

    /**
     * By default the view passes through unchanged and mHolder stays null; subclasses that need
     * loading states override it.
     */
    protected android.view.View initLoadingStatusViewIfNeed(android.view.View view) {
        return view;
    }

    /**
     * Empty by default.
     */
    protected void onLoadRetry() {
    }
}
