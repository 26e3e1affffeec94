/*
 * Builds a styled alert dialog with a title, content text and up to two action buttons, configured
 * through chained setters that each return the dialog. The constructor inflates the layout and
 * wires both buttons, so setters can be called right away; show then picks the left and right
 * button backgrounds when the negative button is visible. Button taps go to one
 * DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE, and a tap dismisses the
 * dialog by itself only when no listener is set. showOAuthDialog builds and shows a ready-made
 * instance that reports the user's choice through OnAuthListener.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrenia.taoke.R;

public class AlertActivityShareDialog extends Dialog {

    private TextView    mTitle;
    private ImageView   ivLogo;
    private TextView    mContent;
    private Button      mPositiveActionButton;
    private Button      mNegativeActionButton;
    /**
     * Single receiver for both buttons; once it is set, the button handlers stop calling dismiss,
     * so closing the dialog becomes this listener's job.
     */
    private DialogInterface.OnClickListener mActionClickListener;

    public AlertActivityShareDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    /**
     * listener must not be null, because both the click and the cancel callbacks call it. A touch
     * outside does not close this dialog, but the back key still cancels it and so reaches
     * listener.onCancel; closing through the button does not, since Android calls OnCancelListener
     * only on cancel, not on dismiss.
     */
    public static void showOAuthDialog(Context context, OnAuthListener listener) {
        AlertActivityShareDialog dialog = new AlertActivityShareDialog(context)
            .positiveButtonText(R.string.dialog_oauth_go)
            .canceledOnClickOutside(false)
            .clickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        listener.onOAuth();
                    }
                    // Dismissal has to happen here: with a listener set, the handlers wired in
                    // initViews no longer dismiss. Only the positive button is shown by this
                    // method, so in practice only BUTTON_POSITIVE arrives.
                    dialogInterface.dismiss();
                }
            });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * onOAuth follows a tap on the positive button, while onCancel follows only a cancel, such as
     * the back key, and not a button dismissal.
     */
    public interface OnAuthListener{
        void onCancel();
        void onOAuth();
    }
    /**
     * Unlike the content setters, the title setters do not check for null, so the layout must
     * contain tv_title.
     */
    public AlertActivityShareDialog title(int titleRes) {
        mTitle.setText(titleRes);
        return this;
    }

    public AlertActivityShareDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public AlertActivityShareDialog logo(String url) {
        return this;
    }
    /**
     * The content setters return this without doing anything when tv_content was not found in the
     * layout.
     */
    public AlertActivityShareDialog content(int contentRes) {
        if (mContent != null) {
            mContent.setText(contentRes);
        }
        return this;
    }

    public AlertActivityShareDialog content(String content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public AlertActivityShareDialog content(SpannableString content){
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public AlertActivityShareDialog clickListener(DialogInterface.OnClickListener listener) {
        mActionClickListener = listener;
        return this;
    }

    /**
     * Setting the text also makes the button visible, and show later reads the negative button's
     * visibility to choose backgrounds.
     */
    public AlertActivityShareDialog positiveButtonText(int textRes) {
        mPositiveActionButton.setText(textRes);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertActivityShareDialog negativeButtonText(int textRes) {
        mNegativeActionButton.setText(textRes);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertActivityShareDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Backgrounds are set here rather than in the setters, so the order of the builder calls does
     * not matter. With both buttons visible they get the left and right bottom drawables; with
     * only the positive button visible, it keeps the background from the layout.
     */
    @Override
    public void show() {
        if (mNegativeActionButton.getVisibility() == View.VISIBLE) {
            mNegativeActionButton.setBackgroundResource(R.drawable.bg_alert_dialog_bottom_button_left);
            mPositiveActionButton.setBackgroundResource(R.drawable.bg_alert_dialog_bottom_button_right);
        }
        super.show();
    }

    /**
     * Runs from the constructor, so every view field is assigned before any setter. findViewById
     * returns null for an id the layout lacks, and content checks for that while the button
     * setters do not.
     */
    private void initViews() {
        setContentView(R.layout.dialog_alert_activity_share);
        mTitle = findViewById(R.id.tv_title);
        ivLogo = findViewById(R.id.ivLogo);
        mContent = findViewById(R.id.tv_content);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertActivityShareDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });

        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertActivityShareDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
    }
}
