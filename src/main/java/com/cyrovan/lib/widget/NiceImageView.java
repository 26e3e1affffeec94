/*
 * Clips everything the image view draws to a rounded rectangle whose corner radius is a fixed dp
 * value, converted to pixels once in the constructor. onSizeChanged rebuilds the clip outline from
 * the view's current bounds. onDraw then applies that outline around the normal image drawing,
 * inside a save and restore pair.
 */
package com.cyrovan.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with rounded corners: whatever is drawn, Glide targets included, is clipped to a
 * rounded rectangle of CORNER_RADIUS_DP.
 */
public class NiceImageView extends AppCompatImageView {

    private static final float CORNER_RADIUS_DP = 6f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mCornerRadius;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is fixed at construction: 6 dp on a screen with density 2.0 gives 12 px, and
        // a later configuration change does not recompute it.
        mCornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // reset drops the previous outline; without it each resize would add another rounded
        // rectangle to the same path.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip again, so the clip affects only the image
        // drawn by super.onDraw.
        canvas.restoreToCount(saveCount);
    }
}
