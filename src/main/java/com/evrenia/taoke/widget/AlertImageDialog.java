/*
 * Shows an image in a popup dialog with a close button, loaded either from a URL or from a
 * drawable resource. With the URL constructor, a tap on the image passes openBean to
 * IntentHelper.openActivityByScheme, calls PrefUtils.saveInteger with the key home_pop_show_count
 * and 0, and then closes the dialog. The resource constructor wires only the close button.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.utils.PrefUtils;

public class AlertImageDialog extends Dialog {
    ImageView ivPopup;
    IntentHelper.OpenBean openBean;
    String imageUrl;
    String json;

    public AlertImageDialog(Context context, String imageUrl, IntentHelper.OpenBean openBean, String json) {
        super(context, R.style.common_dialog_style);
        this.openBean = openBean;
        this.imageUrl = imageUrl;
        this.json = json;
        initViews();
    }

    public AlertImageDialog canceledOnClickOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void initViews() {
        setContentView(R.layout.dialog_popup_image);
        ivPopup = findViewById(R.id.ivPopup);
        ivPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the dialog's context and runs before dismiss, so the target opens while the
                // popup is still attached.
                IntentHelper.openActivityByScheme(getContext(),openBean);
                PrefUtils.saveInteger(getContext(), "home_pop_show_count", 0);
                dismiss();
            }
        });
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Glide starts the load during construction, before show is called, and puts the image
        // into ivPopup once it arrives.
        Glide.with(getContext()).load(imageUrl).into(ivPopup);
    }

    /**
     * Leaves openBean and imageUrl null and sets no click handler on the image, so only ivClose
     * reacts to taps.
     */
    public AlertImageDialog(Context context,int imageResId) {
        super(context, R.style.common_dialog_style);
        setContentView(R.layout.dialog_popup_image);
        ivPopup = findViewById(R.id.ivPopup);
        ivPopup.setImageResource(imageResId);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
