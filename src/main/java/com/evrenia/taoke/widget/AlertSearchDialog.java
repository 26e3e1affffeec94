/*
 * Shows a styled modal with a title, content text, a close button and several search actions, and
 * turns each action tap into an integer type for one OnSearchActionListener. The dialog is itself
 * the click handler for every button and branches on the view id. Close cancels the dialog. Search
 * actions leave it open and pass it to the listener, which decides whether to dismiss it.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.evrenia.taoke.R;

public class AlertSearchDialog extends Dialog implements View.OnClickListener {


    private TextView mTitle;
    private TextView mContent;
    /**
     * This stays null until searchActionListener is called, and search taps before then do
     * nothing.
     */
    private OnSearchActionListener onSearchActionListener = null;

    public AlertSearchDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    public AlertSearchDialog title(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public AlertSearchDialog title(String resId) {
        mTitle.setText(resId);
        return this;
    }

    public AlertSearchDialog content(int resId) {
        if (mContent != null) {
            mContent.setText(resId);
        }
        return this;
    }

    public AlertSearchDialog content(String text) {
        if (mContent != null) {
            mContent.setText(text);
        }
        return this;
    }

    public AlertSearchDialog content(SpannableString content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public AlertSearchDialog searchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
        return this;
    }

    public AlertSearchDialog canceledOnClickOutside(boolean canceledOnClickOutside) {
        this.setCanceledOnTouchOutside(canceledOnClickOutside);
        return this;
    }


    private void initViews() {
        setContentView(R.layout.dialog_alert_search);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        // The dialog registers itself for every clickable view, so an id wired here without a case
        // in onClick would be ignored on tap.
        findViewById(R.id.btn_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.action_search_taobao)).setOnClickListener(this);
        ((TextView) findViewById(R.id.action_search_pdd)).setOnClickListener(this);
        ((TextView) findViewById(R.id.action_search_jd)).setOnClickListener(this);
        ((TextView) findViewById(R.id.action_search_vip_shop)).setOnClickListener(this);
        (findViewById(R.id.btnSearch)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Type codes are 0 for action_search_taobao and btnSearch, 1 for action_search_jd, 2 for
        // action_search_pdd and 3 for action_search_vip_shop. Receivers decode the type by this
        // mapping.
        switch (v.getId()) {
            case R.id.btn_close:
                // This uses cancel rather than dismiss, so an OnCancelListener set by the caller
                // is notified before the dialog closes.
                this.cancel();
                break;
            case R.id.action_search_taobao:
            case R.id.btnSearch:
                if (onSearchActionListener != null) {
                    onSearchActionListener.onActionSearch(this, 0);
                }
                break;
            case R.id.action_search_jd:
                if (onSearchActionListener != null) {
                    onSearchActionListener.onActionSearch(this, 1);
                }
                break;
            case R.id.action_search_pdd:
                if (onSearchActionListener != null) {
                    onSearchActionListener.onActionSearch(this, 2);
                }
                break;
            case R.id.action_search_vip_shop:
                if (onSearchActionListener != null) {
                    onSearchActionListener.onActionSearch(this, 3);
                }
                break;
        }


    }


    /**
     * type is one of the codes 0 to 3 from onClick. The dialog is passed along so the receiver can
     * dismiss it after acting.
     */
    public interface OnSearchActionListener {
        public void onActionSearch(DialogInterface dialog, int type);
    }
}
