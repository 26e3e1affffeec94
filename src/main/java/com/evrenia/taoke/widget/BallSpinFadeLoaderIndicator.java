/*
 * A Drawable that animates itself: start() runs an endless linear ValueAnimator whose value
 * becomes mFraction and triggers a redraw. draw() derives every dot's position, size and alpha
 * from that one number and the current bounds. stop() drops the animator, so the next start()
 * builds a new one from 0.
 */
package com.evrenia.taoke.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Eight dots on a circle that grow and fade one after another, so the bright dot seems to run
 * round the circle. One cycle takes CYCLE_DURATION ms.
 */
public class BallSpinFadeLoaderIndicator extends Drawable implements Animatable {

    private static final int BALL_COUNT = 8;
    private static final long CYCLE_DURATION = 1000;
    private static final float MIN_SCALE = 0.4f;
    /**
     * The lowest dot alpha on the 0–255 scale, before the drawable's own alpha is applied.
     */
    private static final int MIN_ALPHA = 77;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Where the cycle is, from 0 to 1.
     */
    private float mFraction = 0f;

    public BallSpinFadeLoaderIndicator() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#F23D3D"));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The dots fit the smaller side. For a size of 100, the dots have radius 10 and sit on a
        // circle of radius 40, so their outer edges reach 50 from the centre.
        float size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float ballRadius = size / 10f;
        float circleRadius = size / 2f - ballRadius;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The paint's alpha holds the value from setAlpha. Each dot scales it and then restores
        // it, so the next dot starts from the same base.
        int baseAlpha = mPaint.getAlpha();
        for (int i = 0; i < BALL_COUNT; i++) {
            // Each dot runs the same grow-and-fade curve, started 1/8 of a cycle after the one
            // before it.
            float phase = (mFraction + 1f - (float) i / BALL_COUNT) % 1f;
            // Adding 1 before % keeps the phase between 0 and 1, since Java's % keeps the sign of
            // the dividend. Example with mFraction 0.25: dot 2 has phase 0, full size and alpha
            // 255; dot 1 has phase 0.125, scale 0.925 and alpha 232; dot 3 has phase 0.875, scale
            // 0.475 and alpha 99.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - phase);
            int alpha = (int) (MIN_ALPHA + (255 - MIN_ALPHA) * (1f - phase));
            // The angle grows with i, and screen y points down, so the bright dot moves clockwise.
            double angle = 2 * Math.PI * i / BALL_COUNT;
            float x = cx + (float) (circleRadius * Math.cos(angle));
            float y = cy + (float) (circleRadius * Math.sin(angle));
            mPaint.setAlpha(alpha * baseAlpha / 255);
            canvas.drawCircle(x, y, ballRadius * scale, mPaint);
            mPaint.setAlpha(baseAlpha);
        }
    }

    @Override
    public void start() {
        // The guard stops a second animator from being created over a running one.
        if (isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            // Listeners are removed so no more updates reach this drawable. mFraction keeps its
            // last value, so drawing while stopped shows that frame.
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the dots are partly transparent and the space between them is empty.
        return PixelFormat.TRANSLUCENT;
    }
}
