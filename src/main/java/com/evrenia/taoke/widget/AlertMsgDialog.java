/*
 * Views are built in the constructor, so the chained setters write straight into them. Button
 * setters reveal a button and recompute the divider. Scrolling is applied through a one-shot
 * layout listener, either on start or at once if the dialog is already showing.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrenia.taoke.R;

/**
 * Title, message and up to two buttons; each button setter also makes its button visible. With
 * the boolean constructor set, the message is aligned left, which suits longer explanations.
 */
public class AlertMsgDialog extends Dialog {

    private TextView mTitle;
    private TextView mContent;
    private ScrollView mContentScroll;
    private Button mPositiveActionButton;
    private Button mNegativeActionButton;
    private View mButtonDivider;
    private DialogInterface.OnClickListener mActionClickListener;
    /**
     * Read both when the limit is set up and again inside the layout callback, so the latest value
     * wins.
     */
    private boolean mScroll;

    public AlertMsgDialog(Context context) {
        this(context, false);
    }

    /**
     * Views are bound here, so the chained setters can be called before show().
     */
    public AlertMsgDialog(Context context, boolean contentAlignLeft) {
        super(context, R.style.common_dialog_style);
        initViews();
        // Without the flag the message keeps the gravity set in the layout.
        if (contentAlignLeft) {
            mContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    public AlertMsgDialog title(int titleRes) {
        mTitle.setText(titleRes);
        return this;
    }

    public AlertMsgDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public AlertMsgDialog content(int contentRes) {
        if (mContent != null) {
            mContent.setText(contentRes);
        }
        return this;
    }

    public AlertMsgDialog content(CharSequence content) {
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    /**
     * With scrolling on, a message taller than half the screen is cut to that height and
     * scrolls; the buttons stay in view.
     */
    public AlertMsgDialog setScroll(boolean scroll) {
        mScroll = scroll;
        // When the dialog is not showing, onStart applies the limit later. Calling with false
        // while showing puts the height back to WRAP_CONTENT.
        if (isShowing()) {
            limitContentHeight();
        }
        return this;
    }

    /**
     * Read at click time, so a later call replaces the earlier listener.
     */
    public AlertMsgDialog clickListener(DialogInterface.OnClickListener listener) {
        mActionClickListener = listener;
        return this;
    }

    public AlertMsgDialog positiveButtonText(int textRes) {
        mPositiveActionButton.setText(textRes);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        // Runs after the visibility change, so the divider check already sees this button as
        // visible.
        updateButtonDivider();
        return this;
    }

    public AlertMsgDialog positiveButtonText(String text) {
        mPositiveActionButton.setText(text);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        updateButtonDivider();
        return this;
    }

    public AlertMsgDialog negativeButtonText(int textRes) {
        mNegativeActionButton.setText(textRes);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        updateButtonDivider();
        return this;
    }

    public AlertMsgDialog negativeButtonText(String text) {
        mNegativeActionButton.setText(text);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        updateButtonDivider();
        return this;
    }

    /**
     * Wraps setCanceledOnTouchOutside only so it can return this for chaining.
     */
    public AlertMsgDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void initViews() {
        // Must run before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.dialog_alert_msg);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mContentScroll = findViewById(R.id.sv_content);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        mButtonDivider = findViewById(R.id.v_button_divider);
        // With a listener set, closing is the listener's job; without one, either button just
        // closes the dialog.
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertMsgDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertMsgDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * The line between the buttons shows only when both buttons do.
     */
    private void updateButtonDivider() {
        boolean both = mPositiveActionButton.getVisibility() == View.VISIBLE
                && mNegativeActionButton.getVisibility() == View.VISIBLE;
        mButtonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a dialog shown again checks its height again.
        if (mScroll) {
            limitContentHeight();
        }
    }

    /**
     * The height is checked after the next layout, when the message's real height is known.
     */
    private void limitContentHeight() {
        mContentScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs once per call; setLayoutParams below causes
                // another layout that would otherwise run it again.
                mContentScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a screen 1920 pixels high gives 960. A message 1200 high caps the
                // scroll view at 960; one 500 high leaves it WRAP_CONTENT.
                int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels / 2;
                ViewGroup.LayoutParams params = mContentScroll.getLayoutParams();
                int height = mScroll && mContent.getHeight() > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
                // The params are reset only when the height changes, which avoids a needless
                // layout pass.
                if (params.height != height) {
                    params.height = height;
                    mContentScroll.setLayoutParams(params);
                }
            }
        });
        // Forces a layout pass so the listener fires even when nothing else has changed.
        mContentScroll.requestLayout();
    }
}
