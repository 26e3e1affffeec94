/*
 * A ScrollView subclass that forwards each scroll position change to at most one listener, which
 * is registered through a setter. It adds no nested-scrolling behavior of its own.
 */
package com.evrenia.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GradationNestedScrollView extends ScrollView {
    /**
     * Holds at most one listener; a later set call replaces it, and setting null turns forwarding
     * off.
     */
    private ScrollViewListener scrollViewListener = null;

    public GradationNestedScrollView(Context context) {
        super(context);
    }

    public GradationNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradationNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handling runs before the listener is told of the change.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener registered, the change is simply not forwarded.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Gets the current and previous offsets; for example, y=120 with oldy=100 means the content
     * moved 20 pixels.
     */
    public interface ScrollViewListener {
        void onScrollChanged(GradationNestedScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
