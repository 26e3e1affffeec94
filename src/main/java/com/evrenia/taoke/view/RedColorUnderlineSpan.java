/*
 * A clickable text span that draws its text red and without an underline.
 */
package com.evrenia.taoke.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RedColorUnderlineSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // ClickableSpan's default first applies the link colour and turns the underline on, so the
        // two lines below must come after it to override both.
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.RED);
        textPaint.setUnderlineText(false);// 去掉下划线
    }

    @Override
    public void onClick(View widget) {

    }
}
