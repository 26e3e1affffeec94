/*
 * Shows a fixed layout with a single positive button; callers configure it through chained setters
 * and then call show(). The button passes BUTTON_POSITIVE to the listener, or dismisses the dialog
 * when no listener is set.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evrenia.taoke.R;

/**
 * 用户身份信息展示弹窗
 */
public class UserStatusInfoDialog extends Dialog {
    private Button mPositiveActionButton;

    private DialogInterface.OnClickListener mActionClickListener;

    public UserStatusInfoDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    /**
     * Returns this so it can be chained with canceledOnClickOutside before show(). Passing null
     * brings back dismiss-on-click.
     */
    public UserStatusInfoDialog clickListener(
            DialogInterface.OnClickListener clickListener) {
        mActionClickListener = clickListener;
        return this;
    }

    public UserStatusInfoDialog canceledOnClickOutside(boolean canceledOnClickOutside) {
        setCanceledOnTouchOutside(canceledOnClickOutside);

        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        setContentView(R.layout.dialog_user_status_info);

        mPositiveActionButton = findViewById(R.id.btn_positive);
        // The listener is read at click time, so it can be set or changed after initViews has run.
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(UserStatusInfoDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }
}
