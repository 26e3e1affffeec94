/*
 * Draws a two-colour linear gradient over its whole area. setGradient stores the colours and turns
 * drawing on, setHorizontal picks the axis, and onSizeChanged follows a new size. All three go
 * through updateShader, which puts the gradient into the shared paint that onDraw fills one
 * rectangle with.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills itself with a two-colour linear gradient, left to right when horizontal, otherwise top to
 * bottom. Nothing is drawn until setGradient has been called.
 */
public class GradientView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartColor;
    private int mEndColor;
    /**
     * False until setGradient runs; while false, updateShader and onDraw do nothing. So calling
     * setHorizontal before setGradient only records the axis.
     */
    private boolean hasGradient = false;
    private boolean isHorizontal = false;

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours are ARGB ints, e.g. 0xff4a38f7.
     */
    public void setGradient(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        hasGradient = true;
        updateShader();
        invalidate();
    }

    public void setHorizontal(boolean horizontal) {
        // An unchanged value is ignored, so no shader is rebuilt and no redraw is asked for.
        if (isHorizontal != horizontal) {
            isHorizontal = horizontal;
            updateShader();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    /**
     * The shader spans the current size, so it is rebuilt whenever the size or a setting changes.
     */
    private void updateShader() {
        if (!hasGradient) {
            return;
        }
        // Horizontal on a 200 x 40 view gives a line from (0,0) to (200,0), and vertical gives
        // (0,0) to (0,40). Before the first layout both sizes are 0, which is why onSizeChanged
        // rebuilds the shader.
        float endX = isHorizontal ? getWidth() : 0;
        float endY = isHorizontal ? 0 : getHeight();
        mPaint.setShader(new LinearGradient(0, 0, endX, endY, mStartColor, mEndColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasGradient) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
