/*
 * Builds a full-screen status layer for Gloading from an inflated layout and registers itself as
 * its own click listener. setStatus turns a status into three things: spinner visibility, message
 * text, and whether the whole view shows. It also stores the status, which onClick uses to decide
 * whether a tap retries. The message line shows only when the caller's flag is on and the text is
 * not empty. updateMsgView recomputes this after either one changes, so setStatus and
 * setMsgViewVisibility can be called in any order.
 */
package com.evrenia.taoke.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.evrenia.taoke.R;

/**
 * The status view Gloading lays over a screen: a spinner while loading, a message when loading
 * failed or found nothing. In those two states a tap anywhere on the view runs the retry task.
 * After a successful load the view is hidden.
 */
public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {

    private final ProgressBar mProgressBar;
    private final TextView mMsgView;
    private final Runnable mRetryTask;
    /**
     * True by default, so messages show unless the caller turns them off.
     */
    private boolean isMsgViewVisible = true;
    /**
     * Stays 0 until the first setStatus; onClick compares it only with the failed and empty
     * constants.
     */
    private int mStatus;

    public GlobalLoadingStatusView(Context context, Runnable retryTask) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_global_loading_status, this, true);
        mProgressBar = findViewById(R.id.pb_loading_status);
        mMsgView = findViewById(R.id.tv_loading_status_msg);
        this.mRetryTask = retryTask;
        setOnClickListener(this);
    }

    /**
     * Takes one of Gloading's STATUS_ values.
     */
    public void setStatus(int status) {
        mStatus = status;
        boolean show = true;
        boolean loading = false;
        // A status not listed below leaves msg null: the view stays visible with neither spinner
        // nor message.
        String msg = null;
        if (status == Gloading.STATUS_LOAD_SUCCESS) {
            show = false;
        } else if (status == Gloading.STATUS_LOADING) {
            loading = true;
            msg = getContext().getString(R.string.loading);
        } else if (status == Gloading.STATUS_LOAD_FAILED) {
            msg = "加载失败，点击重试";
        } else if (status == Gloading.STATUS_EMPTY_DATA) {
            msg = "暂无数据，点击刷新";
        }
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // TextView stores a null text as empty, which updateMsgView then treats as no message.
        mMsgView.setText(msg);
        updateMsgView();
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides or shows the message line; the spinner is not affected.
     */
    public void setMsgViewVisibility(boolean visible) {
        isMsgViewVisible = visible;
        updateMsgView();
    }

    private void updateMsgView() {
        // Example: LOADING with the flag off gives a spinner and no message; LOAD_FAILED with the
        // flag on gives the message line and no spinner.
        boolean hasMsg = mMsgView.getText() != null && mMsgView.getText().length() > 0;
        mMsgView.setVisibility(isMsgViewVisible && hasMsg ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only a failed or empty state can be retried; a tap while loading does nothing.
        if (mRetryTask != null && (mStatus == Gloading.STATUS_LOAD_FAILED || mStatus == Gloading.STATUS_EMPTY_DATA)) {
            mRetryTask.run();
        }
    }
}
