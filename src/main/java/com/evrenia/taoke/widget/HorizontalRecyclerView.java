/*
 * Decides for each gesture whether this row or its parent scrolls. On the down event it blocks the
 * parent from intercepting. On each move it hands the gesture back once the drag is more vertical
 * than the touch slop and more vertical than sideways. On up or cancel it lifts the block. The
 * start point in mDownX and mDownY is shared by the down and move steps, and every event still
 * goes on to RecyclerView.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that sits inside a vertically scrolling parent. Once a drag is clearly
 * sideways, the parent is asked not to take the touch, so the row scrolls instead of the page; a
 * mostly vertical drag is left to the parent.
 */
public class HorizontalRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocked from the first event, so the parent cannot claim the drag before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // With a slop of 16, a move of 30 down and 10 across gives the drag to the parent,
                // while 10 down and 30 across keeps it here. Once released, the parent is not
                // blocked again before the next down.
                if (dy > mTouchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released at the end so the parent starts the next gesture unblocked.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
