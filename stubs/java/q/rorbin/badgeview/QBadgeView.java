/*
 * Stand-in for the unserved BadgeView library (q.rorbin.badgeview): a count badge drawn at the
 * top-right corner of a target view. bindTarget puts the target and the badge into one frame in
 * the target's place.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private float mPadding;
    private int mBadgeNumber;
    private View mTarget;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(11));
        mPadding = dp(5);
        setVisibility(GONE);
    }

    public void setBadgeTextSize(float size, boolean isDpValue) {
        mTextPaint.setTextSize(isDpValue ? dp(size) : size);
        invalidate();
    }

    public void setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        invalidate();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /** Shows the number, "99+" above 99; 0 or less hides the badge. */
    public void setBadgeNumber(int badgeNumber) {
        // A negative number hides the badge here, where the library draws a dot without text; the
        // library's setter also returns the badge for chaining.
        mBadgeNumber = badgeNumber;
        setVisibility(badgeNumber > 0 && mTarget != null ? VISIBLE : GONE);
        invalidate();
    }

    public void hide(boolean animate) {
        // The animate flag is ignored; the library animates the badge away when it is true.
        mBadgeNumber = 0;
        setVisibility(GONE);
    }

    public void bindTarget(View target) {
        // A null target is ignored, and one without a ViewGroup parent is kept unwrapped; the
        // library throws IllegalStateException in both cases.
        if (target == null) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTarget = target;
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup targetParent = (ViewGroup) target.getParent();
            int index = targetParent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            targetParent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            if (targetParent instanceof RelativeLayout) {
                // Siblings are placed relative to the target's id.
                container.setId(target.getId());
            }
            targetParent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setBadgeNumber(mBadgeNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber <= 0) {
            return;
        }
        String text = mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + mPadding * 2;
        float width = Math.max(height, mTextPaint.measureText(text) + mPadding * 2);
        float margin = dp(1);
        mBadgeRect.set(getWidth() - width - margin, margin, getWidth() - margin, margin + height);
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBackgroundPaint);
        float baseline = mBadgeRect.centerY() - (fm.descent + fm.ascent) / 2;
        canvas.drawText(text, mBadgeRect.centerX(), baseline, mTextPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
