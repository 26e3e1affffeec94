/*
 * Every setting is stored in fields and applied in onStart, which runs each time the dialog is
 * shown. There refreshView fills or hides the views and startCountDown starts a fresh timer, which
 * onStop cancels. Views are bound in onCreate, which runs on the first show, so no setter touches
 * them. Button taps go to an optional OnClickBottomListener and do nothing else.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.ToastUtil;

/**
 * Dialog with an optional title, image and countdown above the message, and one or two bottom
 * buttons. The setters only store their values; the views are filled when the dialog is shown, so
 * the setters can be chained in any order before show().
 */
public class CommonDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;
    private ImageView mImageView;
    private TextView mCountDownView;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private View mButtonDivider;

    private String mTitle;
    private String mMessage;
    private String mImageUrl;
    private String mPositive;
    private String mNegative;
    /**
     * true hides the negative button and the divider at the next show.
     */
    private boolean isSingle = false;

    /**
     * Zero or less hides the count line.
     */
    private int mCountDownSeconds;
    /**
     * Zero shows the bare number.
     */
    private int mCountDownFormatRes;
    /**
     * Zero shows no toast.
     */
    private int mExpiredToastRes;
    /**
     * Set by startCountDown and nulled by cancelCountDown.
     */
    private CountDownTimer mTimer;

    private OnClickBottomListener mOnClickBottomListener;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog_style);
    }

    public interface OnClickBottomListener {
        /**
         * The dialog stays open; the listener decides whether to dismiss it.
         */
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        mTitleView = findViewById(R.id.tv_title);
        mMessageView = findViewById(R.id.tv_message);
        mImageView = findViewById(R.id.iv_image);
        mCountDownView = findViewById(R.id.tv_count_down);
        mPositiveButton = findViewById(R.id.btn_positive);
        mNegativeButton = findViewById(R.id.btn_negative);
        mButtonDivider = findViewById(R.id.v_button_divider);
        // With no listener set, a tap does nothing, not even close the dialog.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickBottomListener != null) {
                    mOnClickBottomListener.onPositiveClick();
                }
            }
        });
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickBottomListener != null) {
                    mOnClickBottomListener.onNegativeClick();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so setters called between shows take effect on the next one.
        refreshView();
        startCountDown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the timer when the dialog is hidden, so it does not tick or toast while unseen;
        // the next show starts over from mCountDownSeconds.
        cancelCountDown();
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        // An empty message leaves the view's existing text in place rather than clearing it; empty
        // button labels below do the same.
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setText(mMessage);
        }
        if (!TextUtils.isEmpty(mImageUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            // Glide fills the view asynchronously, using the dialog's context.
            Glide.with(getContext()).load(mImageUrl).into(mImageView);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPositive)) {
            mPositiveButton.setText(mPositive);
        }
        if (!TextUtils.isEmpty(mNegative)) {
            mNegativeButton.setText(mNegative);
        }
        // A single-button dialog keeps only the positive button.
        if (isSingle) {
            mNegativeButton.setVisibility(View.GONE);
            mButtonDivider.setVisibility(View.GONE);
        } else {
            mNegativeButton.setVisibility(View.VISIBLE);
            mButtonDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts down once a second while the dialog shows. At zero the expired toast is shown and
     * the count line stays at its end text; the dialog itself stays open.
     */
    private void startCountDown() {
        // Cancels any earlier timer, so a second show never leaves two timers writing to the same
        // view.
        cancelCountDown();
        if (mCountDownSeconds <= 0) {
            mCountDownView.setVisibility(View.GONE);
            return;
        }
        mCountDownView.setVisibility(View.VISIBLE);
        // The full count shows at once, before the first tick.
        updateCountDown(mCountDownSeconds);
        mTimer = new CountDownTimer(mCountDownSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // ceil rounds the time left up, e.g. 3400 ms left shows 4 and 400 ms shows 1, so a
                // part of a second still counts as one.
                updateCountDown((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                updateCountDown(0);
                if (mExpiredToastRes != 0) {
                    ToastUtil.showToast(getContext(), getContext().getString(mExpiredToastRes));
                }
            }
        };
        mTimer.start();
    }

    private void updateCountDown(int seconds) {
        if (mCountDownFormatRes != 0) {
            // The number is passed as a String to fill the %s placeholder.
            mCountDownView.setText(getContext().getString(mCountDownFormatRes, String.valueOf(seconds)));
        } else {
            mCountDownView.setText(String.valueOf(seconds));
        }
    }

    private void cancelCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Overloads Dialog's setTitle(CharSequence) instead of overriding it. A String argument comes
     * here and fills only the title line; a CharSequence or int argument still goes to Dialog.
     */
    public CommonDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    /**
     * Anything Glide loads: a web address or a data: url of the image.
     */
    public CommonDialog setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
        return this;
    }

    /**
     * seconds is the count shown at start; formatRes is a string with one %s for the seconds
     * left, and expiredToastRes is shown when the count reaches zero.
     */
    public CommonDialog setCountDownInfo(int seconds, int formatRes, int expiredToastRes) {
        // A seconds value of 0 or less turns the countdown off.
        this.mCountDownSeconds = seconds;
        this.mCountDownFormatRes = formatRes;
        this.mExpiredToastRes = expiredToastRes;
        return this;
    }

    /**
     * Empty or null keeps the label from the layout.
     */
    public CommonDialog setPositive(String positive) {
        this.mPositive = positive;
        return this;
    }

    public CommonDialog setNegative(String negative) {
        this.mNegative = negative;
        return this;
    }

    /**
     * Read only in refreshView, so it applies at the next show.
     */
    public CommonDialog setSingle(boolean single) {
        this.isSingle = single;
        return this;
    }

    /**
     * The listener is read at tap time and may be changed while the dialog shows.
     */
    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.mOnClickBottomListener = onClickBottomListener;
        return this;
    }
}
