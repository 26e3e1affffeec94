/*
 * Moves the view by the finger's offset from where the press began, measured in raw screen
 * coordinates, and counts the gesture as a drag once that offset passes the system touch slop. On
 * release or cancel it animates to the nearer side edge; a release with no drag inside the click
 * window reports a click first. isNearestLeft works out the side and stores it, so moveToEdge and
 * startAnimate both aim at the same edge. isHiddenToEdge pairs a hiding startAnimate(false) with
 * the later startAnimate(true) or moveToEdge. clampY keeps the vertical position inside the
 * parent.
 */
package com.evrenia.taoke.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that can be dragged around its parent and, when let go, glides to the nearer side edge
 * like a magnet. A short tap without movement is a click and goes to the MagnetViewListener.
 * While a list scrolls it can slide half out over its edge and come back (startAnimate).
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Gap kept between the view and the side edge, in dp.
     */
    public static final int MARGIN_EDGE_DP = 13;
    /**
     * A press released within this time, without moving, is a click.
     */
    private static final long CLICK_TIME_THRESHOLD = 500;
    /**
     * Length in ms of both the edge glide and the half-hide slide.
     */
    private static final long MOVE_DURATION = 300;

    /**
     * Raw press position; the view itself moves during a drag, so view-relative event coordinates
     * would shift under the finger while these stay fixed.
     */
    private float mOriginalRawX;
    private float mOriginalRawY;
    /**
     * View position at the press; each move sets the view to this plus the finger offset.
     */
    private float mOriginalX;
    private float mOriginalY;
    private long mLastTouchDownTime;
    /**
     * Stays true until the next press, so a drag that ends back at its start is still not a click.
     */
    private boolean isMoved;
    private final int mTouchSlop;
    /**
     * Edge gap in pixels; 13 dp at density 2.625 is 34.125, truncated to 34.
     */
    private final int mMarginEdge;

    private MagnetViewListener mMagnetViewListener;
    /**
     * Last side computed by isNearestLeft(); starts on the left.
     */
    private boolean isNearestLeft = true;
    /**
     * True from a hiding startAnimate(false) until the next moveToEdge.
     */
    private boolean isHiddenToEdge = false;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginEdge = (int) (MARGIN_EDGE_DP * context.getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                mLastTouchDownTime = System.currentTimeMillis();
                isMoved = false;
                // Stops a running glide so the drag starts from where the view is now and no
                // animation fights setX.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mOriginalRawX;
                float dy = event.getRawY() - mOriginalRawY;
                // With slop 24, a move of 10 px changes nothing; a later 30 px move sets the flag
                // and the view jumps the whole 30 px to catch up with the finger.
                if (!isMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    isMoved = true;
                }
                if (isMoved) {
                    // X is not clamped; the view may leave the parent sideways until the glide on
                    // release.
                    setX(mOriginalX + dx);
                    setY(clampY(mOriginalY + dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A still press held 500 ms or longer is neither a click nor a drag, but the view
                // still snaps to its edge.
                if (!isMoved && System.currentTimeMillis() - mLastTouchDownTime < CLICK_TIME_THRESHOLD) {
                    dealClickEvent();
                }
                // Runs after a click too, restoring full alpha and undoing any half-hide.
                moveToEdge();
                break;
            case MotionEvent.ACTION_CANCEL:
                moveToEdge();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    protected void dealClickEvent() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(this);
        }
    }

    /**
     * Whether the view's centre is in the left half of its parent. The answer is also kept for
     * the next edge animation.
     */
    protected boolean isNearestLeft() {
        int parentWidth = getParentWidth();
        // A parent width of 0 or less counts as left. Parent 1080, view 200 wide at x 400: centre
        // 500 < 540, so left.
        isNearestLeft = parentWidth <= 0 || getX() + getWidth() / 2f < parentWidth / 2f;
        return isNearestLeft;
    }

    /**
     * Glides to the nearer side edge, leaving MARGIN_EDGE_DP free.
     */
    public void moveToEdge() {
        // Cleared before animating, so a later startAnimate(false) hides again.
        isHiddenToEdge = false;
        // Right side with parent 1080, width 200, margin 34: x = 1080 - 200 - 34 = 846.
        float targetX = isNearestLeft() ? mMarginEdge : getParentWidth() - getWidth() - mMarginEdge;
        animate().x(targetX).y(clampY(getY())).alpha(1f).setDuration(MOVE_DURATION).start();
    }

    /**
     * show false slides the view half out over its nearer edge and dims it; show true brings it
     * back to its place at the edge. A view that is not laid out yet is left alone.
     */
    public void startAnimate(boolean show) {
        if (getWidth() == 0 || getParentWidth() <= 0) {
            return;
        }
        if (show) {
            if (isHiddenToEdge) {
                moveToEdge();
            }
        } else if (!isHiddenToEdge) {
            isHiddenToEdge = true;
            // Leaves half the view past the edge: width 200 in parent 1080 gives x -100 on the
            // left or 980 on the right; Y is left alone.
            float targetX = isNearestLeft() ? -getWidth() / 2f : getParentWidth() - getWidth() / 2f;
            animate().x(targetX).alpha(0.5f).setDuration(MOVE_DURATION).start();
        }
    }

    /**
     * Tells the listener the view is gone; called by whoever takes it off the screen.
     */
    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }

    private float clampY(float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return y;
        }
        float max = parent.getHeight() - getHeight();
        // A parent not laid out yet, or a view taller than its parent, gives max <= 0 and no
        // clamping.
        if (max <= 0) {
            return y;
        }
        // Parent 1920 and view 200 tall give max 1720, so y -50 becomes 0 and y 1800 becomes 1720.
        return Math.max(0, Math.min(y, max));
    }

    private int getParentWidth() {
        if (getParent() instanceof ViewGroup) {
            return ((ViewGroup) getParent()).getWidth();
        }
        // Without a ViewGroup parent, for example when detached, the screen width stands in.
        return getResources().getDisplayMetrics().widthPixels;
    }
}
