/*
 * Keeps the on/off state in isChecked and the thumb's drawn position in mProgress, which lags
 * behind while a slide runs. Both a tap (performClick) and setChecked go through toggle. toggle
 * flips the state and moves mProgress to 0 or 1, either at once or through a ValueAnimator, and
 * calls the listener only for taps. onDraw takes the track colour and the thumb position from
 * mProgress alone, so every change needs only an invalidate.
 */
package com.evrenia.taoke.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener; setChecked changes the state quietly, without calling the listener. The thumb slides
 * when the effect is enabled and jumps otherwise.
 */
public class SwitchButton extends View {

    private static final int COLOR_CHECKED = Color.parseColor("#51D367");
    private static final int COLOR_UNCHECKED = Color.parseColor("#DDDDDD");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_SHADOW = Color.parseColor("#33000000");
    /**
     * Milliseconds per slide. A slide that starts part-way still takes the whole duration.
     */
    private static final long ANIMATION_DURATION = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();

    private boolean isChecked = false;
    private boolean enableEffect = true;
    private boolean shadowEffect = true;
    /**
     * Thumb position from 0 (off, left) to 1 (on, right).
     */
    private float mProgress = 0f;
    /**
     * The running slide, or null. At most one runs, because toggle cancels the one before.
     */
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * A tap on an enabled switch ends here, before any click listener set from outside.
     */
    @Override
    public boolean performClick() {
        // Toggled before super, so a click listener set from outside already reads the new state.
        toggle(enableEffect, true);
        return super.performClick();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state is ignored, since toggle would otherwise flip the switch to
        // the other side.
        if (checked == isChecked) {
            return;
        }
        toggle(enableEffect, false);
    }

    /**
     * Whether the thumb slides to its new side.
     */
    public void setEnableEffect(boolean enable) {
        this.enableEffect = enable;
    }

    /**
     * Whether the thumb casts a small shadow on the track.
     */
    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        invalidate();
    }

    /**
     * Flipped first so the animation target and the listener both see the new state.
     */
    private void toggle(boolean animate, boolean notify) {
        isChecked = !isChecked;
        float target = isChecked ? 1f : 0f;
        if (mAnimator != null) {
            // Cancelled so that a quick second toggle does not leave two animators writing
            // mProgress.
            mAnimator.cancel();
            mAnimator = null;
        }
        if (animate) {
            // Starts from the current mProgress. Toggling at 0.4 on the way to 1 slides back from
            // 0.4 to 0.
            mAnimator = ValueAnimator.ofFloat(mProgress, target);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = target;
            invalidate();
        }
        if (notify && mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * Without a size from the layout the switch is 52 x 30 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the default is 104 x 60 px plus padding, kept unless the parent gives an
        // exact size or a smaller limit.
        int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            // With the animator gone nothing would finish the slide, so the thumb is put where the
            // state says.
            mProgress = isChecked ? 1f : 0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout, or when padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height, so the track's ends are half-circles.
        float radius = height / 2f;

        mTrackRect.set(left, top, left + width, top + height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(COLOR_UNCHECKED, COLOR_CHECKED, mProgress));
        if (!isEnabled()) {
            // A disabled track is drawn at half alpha. The next setColor resets alpha, so the
            // thumb stays opaque.
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // The gap between thumb and track edge is a fifteenth of the height, at least 2 px. A 60
        // px track gives radius 30, inset 4 and thumb radius 26, and the thumb centre runs from
        // left + 30 to left + width - 30.
        float inset = Math.max(2f, height / 15f);
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = left + width - radius;
        float cx = startX + (endX - startX) * mProgress;
        float cy = top + radius;
        if (shadowEffect) {
            mPaint.setColor(COLOR_SHADOW);
            // The shadow is the thumb circle moved down by half the inset, drawn first so the
            // thumb hides all but its lower edge.
            canvas.drawCircle(cx, cy + inset / 2f, thumbRadius, mPaint);
        }
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, cy, thumbRadius, mPaint);
    }

    /**
     * Mixes each ARGB channel linearly and truncates toward zero. At fraction 0.5, red 0xDD (221)
     * and 0x51 (81) give 221 + (81 - 221) * 0.5 = 151.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
