/*
 * Shows a styled modal with a title, a horizontal progress bar with a percentage label, optional
 * text and two buttons. The constructor inflates the layout and gives the bar a rounded two-layer
 * drawable. It also routes both buttons to one shared DialogInterface click listener, or to
 * dismiss when none is set. Builder-style setters return the dialog for chaining. Once the dialog
 * is shown, callers push values through updateProgress, which moves the bar and rewrites the label
 * in one call.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrenia.taoke.R;

public class AlertProgressDialog extends Dialog {


    private TextView mTitle;
    private TextView mContent;
    private Button mPositiveActionButton;
    private Button mNegativeActionButton;
    /**
     * This listener is read at click time, so it can be set at any point in the builder chain.
     */
    private DialogInterface.OnClickListener mActionClickListener;
    private ProgressBar mProgress;
    private TextView mPercent;


    public AlertProgressDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    public AlertProgressDialog title(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public AlertProgressDialog title(String resId) {
        mTitle.setText(resId);
        return this;
    }

    public AlertProgressDialog content(int resId) {
        if (mContent != null) {
            mContent.setText(resId);
        }
        return this;
    }

    public AlertProgressDialog content(String text) {
        if (mContent != null) {
            mContent.setText(text);
        }
        return this;
    }

    public AlertProgressDialog content(SpannableString content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public AlertProgressDialog clickListener(DialogInterface.OnClickListener listener) {
        this.mActionClickListener = listener;
        return this;
    }

    public AlertProgressDialog positiveButtonText(int resId) {
        mPositiveActionButton.setText(resId);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertProgressDialog positiveButtonText(String text) {
        mPositiveActionButton.setText(text);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertProgressDialog negativeButtonText(int resId) {
        mNegativeActionButton.setText(resId);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertProgressDialog negativeButtonText(String text) {
        mNegativeActionButton.setText(text);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertProgressDialog canceledOnClickOutside(boolean canceledOnClickOutside) {
        this.setCanceledOnTouchOutside(canceledOnClickOutside);
        return this;
    }

    /**
     * The maximum is reset to 100 on every call, so the argument reads as a percent. For example,
     * 42 fills 42/100 of the bar and the label shows "42%". ProgressBar clamps the bar itself to
     * 0..100, while the label prints the integer exactly as given.
     */
    public void updateProgress(int progress) {
        mProgress.setMax(100);
        mProgress.setProgress(progress);
        // "%%" is the escaped percent sign, and "%s" writes the boxed int in plain decimal.
        mPercent.setText(String.format("%s%%", progress));
    }


    /**
     * Called from the constructor. setProgressStyle must come after the lookup of mProgress,
     * because it installs a drawable on that field.
     */
    private void initViews() {
        setContentView(R.layout.dialog_alert_progress);
        mTitle = findViewById(R.id.tv_title);
        mProgress = findViewById(R.id.progress);
        setProgressStyle();
        mPercent = findViewById(R.id.percent);
        mContent = findViewById(R.id.tv_content);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the button only dismisses the dialog.
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertProgressDialog.this, Dialog.BUTTON_POSITIVE);
                } else {
                    AlertProgressDialog.this.dismiss();
                }

            }
        });
        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertProgressDialog.this, Dialog.BUTTON_NEGATIVE);
                } else {
                    AlertProgressDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Builds the bar's look in code: a rounded track in color_progress_background under a rounded
     * fill in text_color_red. GradientDrawable takes the corner radius in raw pixels, so 15 is
     * pixels, not dp.
     */
    private void setProgressStyle() {
        GradientDrawable backGround = new GradientDrawable();
        backGround.setCornerRadius(15);
        backGround.setColor(getContext().getResources().getColor(R.color.color_progress_background));
        GradientDrawable fillRect = new GradientDrawable();
        fillRect.setCornerRadius(15);
        fillRect.setColor(getContext().getResources().getColor(R.color.text_color_red));

        Drawable[] arrayDrawable = new Drawable[2];
        arrayDrawable[0] = backGround;
        // ClipDrawable draws only the left part of the fill, sized by its level. ProgressBar sets
        // that level from progress/max, so at 42 of 100 the left 42% of the width is drawn.
        arrayDrawable[1] = new ClipDrawable(fillRect, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        // These standard ids let ProgressBar find the track layer and the layer whose level
        // follows setProgress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        mProgress.setProgressDrawable(layerDrawable);
    }
}
