/*
 * Builds a consent message in code with two tappable spans, then binds it and the buttons in the
 * constructor. Each button tap goes to an OnDialogInputListener together with the message as plain
 * text. Back and outside taps do not close the dialog unless canceledOnClickOutside(true) is
 * called.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.helper.IntentHelper;

/**
 * First-launch consent. The message links to the user agreement and the privacy policy, each
 * opened in the app's web view; the buttons report agree or refuse to the listener.
 */
public class AlertUserProtocolDialog extends Dialog {

    /**
     * The pages the two links open, passed on with titles taken from string resources.
     */
    private static final String URL_AGREEMENT = "http://h5.shop.example/apph5/user_agreement.htm";
    private static final String URL_PRIVACY = "http://h5.shop.example/apph5/private.htm";

    private TextView mTitle;
    private TextView mContent;
    private Button mPositiveActionButton;
    private Button mNegativeActionButton;
    /**
     * Null means the buttons only dismiss.
     */
    private OnDialogInputListener mActionClickListener;

    public AlertUserProtocolDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews();
    }

    public interface OnDialogInputListener {
        /**
         * text is the consent message the user answered.
         */
        void onClick(DialogInterface dialogInterface, int which, String text);
    }

    public AlertUserProtocolDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public AlertUserProtocolDialog clickListener(OnDialogInputListener listener) {
        mActionClickListener = listener;
        return this;
    }

    public AlertUserProtocolDialog positiveButtonText(String text) {
        mPositiveActionButton.setText(text);
        mPositiveActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertUserProtocolDialog negativeButtonText(String text) {
        mNegativeActionButton.setText(text);
        mNegativeActionButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The platform's setCanceledOnTouchOutside(true) also makes the dialog cancelable, so passing
     * true here undoes the setCancelable(false) in initViews.
     */
    public AlertUserProtocolDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void initViews() {
        setContentView(R.layout.dialog_alert_user_protocol);
        // Back must not skip the choice either.
        setCancelable(false);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mPositiveActionButton = findViewById(R.id.btn_positive);
        mNegativeActionButton = findViewById(R.id.btn_negative);
        mContent.setText(buildContent());
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps a tapped link from being painted with a selection highlight.
        mContent.setHighlightColor(Color.TRANSPARENT);

        // The listener must dismiss the dialog itself. With no listener, either button just closes
        // it.
        mPositiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    // The text is read from the view at click time, so it is the built message
                    // with its span markup dropped.
                    mActionClickListener.onClick(AlertUserProtocolDialog.this, DialogInterface.BUTTON_POSITIVE, mContent.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
        mNegativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(AlertUserProtocolDialog.this, DialogInterface.BUTTON_NEGATIVE, mContent.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Order matters: each appendLink call takes the current length as its span start, so the text
     * must be appended in reading order.
     */
    private CharSequence buildContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("欢迎使用！我们非常重视您的个人信息和隐私保护。为了向您提供商品搜索、领券购物、分享赚钱等服务，"
                + "我们会收集和使用您的设备信息、手机号码及订单信息。\n请您在使用前仔细阅读");
        // Link titles come from string resources and are read once, when the message is built.
        appendLink(builder, "《用户协议》", URL_AGREEMENT, getContext().getString(R.string.title_agreement));
        builder.append("和");
        appendLink(builder, "《隐私政策》", URL_PRIVACY, getContext().getString(R.string.title_privacy));
        builder.append("，点击“同意”即表示您已阅读并同意全部条款。");
        return builder;
    }

    /**
     * Example: if builder holds 40 characters, start is 40 and the span covers 40 to 46 for the
     * six-character link text.
     */
    private void appendLink(SpannableStringBuilder builder, String text, final String url, final String title) {
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps the "和" and closing text, which are appended right after, from
        // joining the span.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap passes the page address and its title to IntentHelper.openWebview with
                // this dialog's context.
                IntentHelper.openWebview(getContext(), url, title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with a fixed colour and no underline.
                ds.setColor(Color.parseColor("#F23D3D"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
