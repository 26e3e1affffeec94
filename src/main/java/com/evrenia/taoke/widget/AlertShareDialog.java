/*
 * Binds its layout and button handlers in the constructor, so the title, labels and listener can
 * be chained before show(). Each tap goes to one shared listener, tagged BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrenia.taoke.R;

/**
 * Tells the user how to finish a Moments share by hand: the text is copied and the images are
 * saved, so WeChat only has to be opened. Each button setter also makes its button visible.
 */
public class AlertShareDialog extends Dialog {

    private TextView mTitle;
    private Button mPositiveActionButton;
    private Button mNegativeActionButton;
    private DialogInterface.OnClickListener mActionClickListener;

    public AlertShareDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    public AlertShareDialog title(int titleRes) {
        mTitle.setText(titleRes);
        return this;
    }

    /**
     * Read when a button is tapped, so it may be set or replaced at any time before that; null
     * brings back the plain close.
     */
    public AlertShareDialog clickListener(DialogInterface.OnClickListener listener) {
        mActionClickListener = listener;
        return this;
    }

    /**
     * Only resource ids are accepted; the text given here replaces whatever label the layout
     * gives.
     */
    public AlertShareDialog positiveButtonText(int textRes) {
        mPositiveActionButton.setText(textRes);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Unlike AlertMsgDialog, no divider is toggled when a second button is shown.
     */
    public AlertShareDialog negativeButtonText(int textRes) {
        mNegativeActionButton.setText(textRes);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Only wraps setCanceledOnTouchOutside so it can sit in the setter chain.
     */
    public AlertShareDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void initViews() {
        // Must come before the lookups that follow, which search this layout.
        setContentView(R.layout.dialog_alert_share);
        mTitle = findViewById(R.id.tv_title);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        // The listener decides whether to close; without one, either button just closes.
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertShareDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertShareDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
    }
}
