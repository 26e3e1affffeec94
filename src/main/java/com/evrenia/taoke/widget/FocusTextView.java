/*
 * Sets up every instance for a looping single-line marquee in each constructor. Overriding
 * isFocused then meets the marquee's focus condition without the view ever taking real focus.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that scrolls as a marquee without having focus: it always reports itself
 * focused, so the marquee keeps running while other views hold focus.
 */
public class FocusTextView extends AppCompatTextView {

    public FocusTextView(Context context) {
        super(context);
        initMarquee();
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    private void initMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * Returns true for every caller, so any code that asks this view whether it is focused also
     * gets true.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
