/*
 * Stand-in for the unserved Gloading library (com.billy.android.loading): wraps an activity's
 * content and shows over it the status view (loading, failed, empty) that the registered Adapter
 * makes for each status; "load success" takes the status view away again.
 */
package com.billy.android.loading;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Gloading {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    private static volatile Gloading sDefault;

    private final Adapter mAdapter;

    /** Makes the view shown for a status; convertView is the view last made for it, or null. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private Gloading(Adapter adapter) {
        mAdapter = adapter;
    }

    /** Registers the adapter that every holder of the default instance asks for its views. */
    public static void initDefault(Adapter adapter) {
        sDefault = new Gloading(adapter);
    }

    /** Without initDefault the holders show nothing. */
    public static Gloading getDefault() {
        if (sDefault == null) {
            synchronized (Gloading.class) {
                if (sDefault == null) {
                    sDefault = new Gloading(null);
                }
            }
        }
        return sDefault;
    }

    /** The status views are laid over the activity's content view. */
    public Holder wrap(Activity activity) {
        ViewGroup wrapper = (ViewGroup) activity.findViewById(android.R.id.content);
        return new Holder(mAdapter, activity, wrapper);
    }

    public static class Holder {
        private final Adapter mAdapter;
        private final Context mContext;
        private final ViewGroup mWrapper;
        private final SparseArray<View> mStatusViews = new SparseArray<>();
        private Runnable mRetryTask;
        private Object mData;
        private View mCurrentStatusView;
        private int mCurrentStatus;

        private Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            mAdapter = adapter;
            mContext = context;
            mWrapper = wrapper;
        }

        /** The task the status views run when the user asks to try again. */
        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showLoadingStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showLoadingStatus(STATUS_EMPTY_DATA);
        }

        private void showLoadingStatus(int status) {
            if (mCurrentStatus == status || mAdapter == null || mWrapper == null) {
                return;
            }
            mCurrentStatus = status;
            View convertView = mStatusViews.get(status);
            if (convertView == null) {
                convertView = mCurrentStatusView;
            }
            View view = mAdapter.getView(this, convertView, status);
            if (view == null) {
                return;
            }
            if (view != mCurrentStatusView && mCurrentStatusView != null) {
                mWrapper.removeView(mCurrentStatusView);
            }
            if (view.getParent() != mWrapper) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mWrapper.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Over the content, which was added to the wrapper before it.
            view.bringToFront();
            view.setVisibility(status == STATUS_LOAD_SUCCESS ? View.GONE : View.VISIBLE);
            mCurrentStatusView = view;
            mStatusViews.put(status, view);
        }

        public Context getContext() {
            return mContext;
        }

        public Runnable getRetryTask() {
            return mRetryTask;
        }

        /**
         * Nothing in this stub assigns mData, so this always gives null.
         */
        public Object getData() {
            return mData;
        }
    }
}
