/*
 * Stand-in for the unserved TagFlowLayout library (com.github.hymanme.tagflowlayout): a tag chip
 * that can be selected; a tap turns its selection on or off and it is drawn filled while
 * selected.
 */
package com.github.hymanme.tagflowlayout.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MutSelectedTagView extends TextView {
    private static final int NORMAL_TEXT_COLOR = 0xFF666666;
    private static final int NORMAL_BACKGROUND_COLOR = 0xFFF5F5F5;
    private static final int SELECTED_COLOR = 0xFFFE4800;

    private final GradientDrawable mBackground = new GradientDrawable();

    public MutSelectedTagView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int horizontal = (int) (12 * density + 0.5f);
        int vertical = (int) (5 * density + 0.5f);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mBackground.setCornerRadius(14 * density);
        setBackground(mBackground);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
            }
        });
        updateLook();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateLook();
    }

    private void updateLook() {
        // setSelected runs from TextView's constructor, before the field is set.
        if (mBackground == null) {
            return;
        }
        mBackground.setColor(isSelected() ? SELECTED_COLOR : NORMAL_BACKGROUND_COLOR);
        setTextColor(isSelected() ? Color.WHITE : NORMAL_TEXT_COLOR);
    }
}
