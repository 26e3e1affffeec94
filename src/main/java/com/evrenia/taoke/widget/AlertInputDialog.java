/*
 * Shows a two-button alert dialog with a title, a message and a text input box, built through
 * chained setters that each return the dialog. The constructor inflates the layout and wires the
 * buttons. A tap passes BUTTON_POSITIVE or BUTTON_NEGATIVE, together with the box's text at that
 * moment, to the OnDialogInputListener, or dismisses the dialog when no listener is set. getText
 * reads the same box on demand.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenia.taoke.R;

public class AlertInputDialog extends Dialog {

    private TextView    mTitle;
    private TextView    mContent;
    private Button      mPositiveActionButton;
    private Button      mNegativeActionButton;
    /**
     * When this is set, the buttons no longer dismiss the dialog themselves; the listener must
     * call dismiss on the DialogInterface it receives.
     */
    private OnDialogInputListener mActionClickListener;
    private EditText mInput;

    public AlertInputDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    /**
     * text is read from the input box at the moment of the click; an empty box gives an empty
     * string, not null.
     */
    public interface OnDialogInputListener{
        void onClick(DialogInterface dialogInterface, int which, String text);
    }

    /**
     * The title and button setters do not check their views for null, so the layout must contain
     * those ids. The content and editContent setters skip a view that is missing.
     */
    public AlertInputDialog title(int titleRes) {
        mTitle.setText(titleRes);
        return this;
    }

    public AlertInputDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public AlertInputDialog content(int contentRes) {
        if (mContent != null) {
            mContent.setText(contentRes);
        }
        return this;
    }

    public AlertInputDialog content(String content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    /**
     * Sets the text of the input box.
     * @param hint text to put into the input box
     * @return this
     */
    public AlertInputDialog editContent(String hint){
        if (mInput != null) {
            mInput.setText(hint);
        }
        return this;
    }

    /**
     * Sets the text and the input type of the input box.
     * @param hint text to put into the input box
     * @return this
     */
    public AlertInputDialog editContent(String hint,int inputType){
        if (mInput!= null) {
            mInput.setText(hint);
            // inputType takes android.text.InputType flags; for example,
            // InputType.TYPE_CLASS_NUMBER switches the keyboard to digits.
            mInput.setInputType(inputType);
        }
        return this;
    }

    public AlertInputDialog content(SpannableString content){
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    public AlertInputDialog clickListener(OnDialogInputListener listener) {
        mActionClickListener = listener;
        return this;
    }

    /**
     * Each button text setter also makes its button visible. Both buttons have int resource and
     * String overloads.
     */
    public AlertInputDialog positiveButtonText(int textRes) {
        mPositiveActionButton.setText(textRes);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertInputDialog negativeButtonText(int textRes) {
        mNegativeActionButton.setText(textRes);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertInputDialog positiveButtonText(String text) {
        mPositiveActionButton.setText(text);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertInputDialog negativeButtonText(String text) {
        mNegativeActionButton.setText(text);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertInputDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Runs from the constructor, so every field is assigned before any setter or getText call.
     */
    private void initViews() {
        setContentView(R.layout.dialog_alert_input);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mInput = findViewById(R.id.input_box);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    // Reads the text at click time, so edits the user makes after editContent are
                    // included.
                    mActionClickListener.onClick(AlertInputDialog.this, DialogInterface.BUTTON_POSITIVE, mInput.getText().toString());
                } else {
                    dismiss();
                }
            }
        });

        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertInputDialog.this, DialogInterface.BUTTON_NEGATIVE, mInput.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns the box's current text at call time, so callers can read it with or without a
     * listener.
     */
    public String getText() {
        return mInput.getText().toString();
    }
}
