/*
 * Hosts a BallSpinFadeLoaderIndicator drawable and ties it to the view's life. setIndicator swaps
 * drawables and keeps the running state, size changes recompute centred square bounds, and onDraw
 * only asks the indicator to draw. The indicator redraws the view through the callback set on it,
 * which verifyDrawable accepts. It is stopped by hide and when the view leaves its window.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Shows an animated indicator in its centre. show() makes it visible and starts the animation,
 * hide() stops it and removes the view from the layout. Without setIndicator it uses a
 * BallSpinFadeLoaderIndicator.
 */
public class LoadingView extends View {

    /**
     * The size used for wrap_content. resolveSize keeps a parent's exact size or a smaller limit.
     */
    private static final int DEFAULT_SIZE_DP = 40;

    private BallSpinFadeLoaderIndicator mIndicator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndicator(new BallSpinFadeLoaderIndicator());
    }

    public void setIndicator(BallSpinFadeLoaderIndicator indicator) {
        // The same instance has nothing to swap, and stopping it here would halt an animation that
        // is running.
        if (mIndicator == indicator) {
            return;
        }
        boolean running = false;
        if (mIndicator != null) {
            running = mIndicator.isRunning();
            mIndicator.stop();
            // The old indicator's callback is cleared so it can no longer invalidate this view.
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        if (mIndicator != null) {
            mIndicator.setCallback(this);
            // Bounds are set at once, because onSizeChanged does not run again for a view that is
            // already laid out. Before layout the size is 0, and the bounds stay empty until
            // onSizeChanged.
            updateIndicatorBounds(getWidth(), getHeight());
            if (running) {
                mIndicator.start();
            }
        }
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (mIndicator != null) {
            mIndicator.start();
        }
    }

    public void hide() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        setVisibility(View.GONE);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds(w, h);
    }

    /**
     * The indicator is a centred square, as large as the padded area allows.
     */
    private void updateIndicatorBounds(int w, int h) {
        if (mIndicator == null) {
            return;
        }
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // A 100 x 60 view with 10 px padding on every side leaves 80 x 40, giving a 40 px square
        // at left 30, top 10. A negative area clamps to 0.
        int size = Math.max(0, Math.min(width, height));
        int left = getPaddingLeft() + (width - size) / 2;
        int top = getPaddingTop() + (height - size) / 2;
        mIndicator.setBounds(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator != null) {
            mIndicator.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        super.onDetachedFromWindow();
    }
}
