/*
 * Shows a dialog on the low-commission layout whose background, close button background, two
 * titles and content can be changed through chained setters that each return the dialog. The
 * constructor inflates the layout, fills the content with HTML-formatted text from a string
 * resource, and turns off closing by a touch outside. The btn_i_know and btn_close buttons both
 * just dismiss the dialog.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrenia.taoke.R;

public class AlertCommonBackgroundDialog extends Dialog implements View.OnClickListener {
    LinearLayout llBackground;
    TextView tvContent;
    TextView tvTitle1;
    TextView tvTitle2;
    Button btn_i_know;
    Button btn_close;

    public AlertCommonBackgroundDialog(Context context) {
        super(context, R.style.common_dialog_style);
        initViews(context);
        // Runs after initViews, so by default a touch outside does not close the dialog; calling
        // canceledOnClickOutside(true) afterwards allows it.
        canceledOnClickOutside(false);
    }

    @Override
    public void onClick(View v) {

    }

    public AlertCommonBackgroundDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_alert_low_commission);
        llBackground = findViewById(R.id.llBackground);
        tvContent = findViewById(R.id.tvContent);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);
        btn_i_know = findViewById(R.id.btn_i_know);
        btn_close = findViewById(R.id.btn_close);
        // Html.fromHtml renders the resource's markup as styled text. setContent later replaces
        // this with the plain string it is given and parses no markup.
        tvContent.setText(Html.fromHtml(context.getResources().getString(R.string.low_commission_content)));

        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each setter checks its view for null, so it simply returns this when the layout has no such
     * id.
     */
    public AlertCommonBackgroundDialog setTitle1(String title){
        if (tvTitle1 != null){
            tvTitle1.setText(title);
        }
        return this;
    }

    public AlertCommonBackgroundDialog setTitle2(String title){
        if (tvTitle2 != null){
            tvTitle2.setText(title);
        }
        return this;
    }

    public AlertCommonBackgroundDialog setContent(String content){
        if (tvContent != null){
            tvContent.setText(content);
        }
        return this;
    }

    /**
     * backId is a drawable resource id, resolved through the dialog's context when this is called;
     * the Drawable overloads apply the given drawable as it is.
     */
    public AlertCommonBackgroundDialog setLayoutBackground(int backId){
        if (llBackground != null){
            llBackground.setBackground(getContext().getDrawable(backId));
        }
        return this;
    }

    public AlertCommonBackgroundDialog setLayoutBackground(Drawable drawable){
        if (llBackground != null){
            llBackground.setBackground(drawable);
        }
        return this;
    }

    /**
     * Changes only the close button's background, while its click handler from initViews still
     * dismisses the dialog.
     */
    public AlertCommonBackgroundDialog setCloseBackground(int backId){
        if (btn_close != null){
            btn_close.setBackground(getContext().getDrawable(backId));
        }
        return this;
    }

    public AlertCommonBackgroundDialog setCloseBackground(Drawable drawable){
        if (btn_close != null){
            btn_close.setBackground(drawable);
        }
        return this;
    }
}
