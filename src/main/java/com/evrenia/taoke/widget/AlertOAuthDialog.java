/*
 * Shows a styled modal that asks the user to start authorization, with a positive button and
 * optional content text. The constructor inflates the layout and wires both buttons to one shared
 * DialogInterface click listener, which receives BUTTON_POSITIVE or BUTTON_NEGATIVE. If no
 * listener is set, a button just dismisses the dialog. Builder-style setters return the dialog
 * itself, so they chain after construction. The static showOAuthDialog helpers chain those
 * setters, turn a positive click into OnAuthListener.onOAuth and a cancel (outside tap or back
 * key) into onCancel, and then show the dialog.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrenia.taoke.R;

public class AlertOAuthDialog extends Dialog {


    private TextView mTitle;
    private TextView mContent;
    private Button mPositiveActionButton;
    private Button mNegativeActionButton;
    /**
     * One receiver serves both buttons, and it is read at click time, so setting it after
     * initViews has run still takes effect.
     */
    private DialogInterface.OnClickListener mActionClickListener;


    public static void showOAuthDialog(Context context, String content, OnAuthListener listener) {
        // Touching outside cancels the dialog, which reaches the cancel listener below rather than
        // this click listener.
        AlertOAuthDialog dialog = new AlertOAuthDialog(context).content(content).positiveButtonText(R.string.dialog_oauth_go).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    listener.onOAuth();
                }
                // Dismiss does not fire the OnCancelListener, so a positive click reports only
                // onOAuth and never onCancel as well.
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();

            }
        });
        dialog.show();
    }

    /**
     * This follows the same flow as the overload above but leaves the content text as the layout
     * defines it.
     */
    public static void showOAuthDialog(Context context, OnAuthListener listener) {
        AlertOAuthDialog dialog = new AlertOAuthDialog(context).positiveButtonText(R.string.dialog_oauth_go).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    listener.onOAuth();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();

            }
        });
        dialog.show();
    }

    public AlertOAuthDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    public AlertOAuthDialog title(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public AlertOAuthDialog content(int resId) {
        // The null check lets the chain continue even when findViewById found no tv_content in the
        // inflated layout.
        if (mContent != null) {
            mContent.setText(resId);
        }
        return this;
    }

    public AlertOAuthDialog content(String text) {
        if (mContent != null) {
            mContent.setText(text);
        }
        return this;
    }

    public AlertOAuthDialog content(SpannableString content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public AlertOAuthDialog clickListener(DialogInterface.OnClickListener listener) {
        this.mActionClickListener = listener;
        return this;
    }

    public AlertOAuthDialog positiveButtonText(int resId) {
        mPositiveActionButton.setText(resId);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertOAuthDialog negativeButtonText(int resId) {
        mNegativeActionButton.setText(resId);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertOAuthDialog canceledOnClickOutside(boolean canceledOnClickOutside) {
        this.setCanceledOnTouchOutside(canceledOnClickOutside);
        return this;
    }


    /**
     * This runs from the constructor, so every view field is set before any builder method can use
     * it. setContentView has to come first, because findViewById searches the content view it
     * installs.
     */
    private void initViews() {
        setContentView(R.layout.dialog_alert_oauth);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the button falls back to dismissing the dialog, so a click
                // always has a visible effect.
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertOAuthDialog.this, Dialog.BUTTON_POSITIVE);
                } else {
                    AlertOAuthDialog.this.dismiss();
                }

            }
        });
        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertOAuthDialog.this, Dialog.BUTTON_NEGATIVE);
                } else {
                    AlertOAuthDialog.this.dismiss();
                }
            }
        });
    }


    /**
     * Callback for showOAuthDialog: onOAuth follows a positive click, and onCancel follows a
     * cancel by outside touch or the back key instead of a click.
     */
    public interface OnAuthListener {
        public void onOAuth();

        public void onCancel();
    }
}
