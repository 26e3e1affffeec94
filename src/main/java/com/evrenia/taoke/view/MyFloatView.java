/*
 * A FloatingMagnetView subclass that forwards each of the three standard view constructors to its
 * parent and adds startHideEdge, which calls the inherited isNearestLeft.
 */
package com.evrenia.taoke.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrenia.taoke.floatview.FloatingMagnetView;

public class MyFloatView extends FloatingMagnetView{
    public MyFloatView(Context context) {
        super(context);
    }

    public MyFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startHideEdge() {
        isNearestLeft();
    }
}
