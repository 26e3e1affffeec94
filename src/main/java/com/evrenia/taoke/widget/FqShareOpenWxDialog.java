/*
 * Wraps a view built by the caller in a centred dialog sized to its content. The constructor wires
 * the two optional buttons, and both dismiss first. The open button then asks the package manager
 * for WeChat's launch intent and starts it, or falls back to a toast. A touch outside the dialog
 * also closes it.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.ToastUtil;

/**
 * Shown after the images and text of a share are ready: the caller's view explains the next step,
 * its tvOpenWeixin view opens WeChat and its tvCancel view closes the dialog. Either view may be
 * missing from the given layout.
 */
public class FqShareOpenWxDialog extends Dialog {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public FqShareOpenWxDialog(Context context, View contentView) {
        super(context, R.style.FqShareDialog);
        setContentView(contentView);
        View openWx = contentView.findViewById(R.id.tvOpenWeixin);
        if (openWx != null) {
            openWx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before launching, so the dialog is already gone when the user
                    // comes back from WeChat.
                    dismiss();
                    openWechat();
                }
            });
        }
        View cancel = contentView.findViewById(R.id.tvCancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setCanceledOnTouchOutside(true);
        // The window settings are skipped when getWindow returns null. WRAP_CONTENT in both
        // directions lets the content view decide the dialog's size.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Starts WeChat by its package; without WeChat installed only a toast is shown.
     */
    private void openWechat() {
        Context context = getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // A null intent means no launchable app has that package. The dialog is already dismissed
        // at this point, so only the toast remains.
        if (intent == null) {
            ToastUtil.showToast(context, "未安装微信");
            return;
        }
        // The dialog's context need not be an activity, and starting an activity from another kind
        // of context needs FLAG_ACTIVITY_NEW_TASK. The flag also puts WeChat in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
