/*
 * Stand-in for the unserved ACProgressLite library (cc.cloudist.acplibrary): a small dialog with
 * a turning "flower" of petals, shading from the theme colour to the fade colour, and a line of
 * text under it.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {
    /** Direction value that turns the flower clockwise; any other value turns it the other way. */
    private static final int DIRECT_CLOCKWISE = 100;
    private static final int PETAL_COUNT = 12;
    private static final long FRAME_DELAY_MS = 80;

    private final Builder mBuilder;
    private FlowerView mFlowerView;

    private ACProgressFlower(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int size = dp(context, 100);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = dp(context, 12);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(size);
        root.setMinimumHeight(size);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 10));
        root.setBackground(background);

        mFlowerView = new FlowerView(context);
        int flowerSize = dp(context, 40);
        root.addView(mFlowerView, new LinearLayout.LayoutParams(flowerSize, flowerSize));
        if (!TextUtils.isEmpty(mBuilder.mText)) {
            TextView textView = new TextView(context);
            textView.setText(mBuilder.mText);
            textView.setTextColor(mBuilder.mThemeColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(context, 8);
            root.addView(textView, lp);
        }
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class FlowerView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mPetal = new RectF();
        private int mStep;
        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                mStep = (mStep + 1) % PETAL_COUNT;
                invalidate();
                postDelayed(this, FRAME_DELAY_MS);
            }
        };

        FlowerView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            postDelayed(mTick, FRAME_DELAY_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(mTick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy);
            float petalWidth = radius / 4;
            mPetal.set(cx - petalWidth / 2, cy - radius, cx + petalWidth / 2, cy - radius / 2.5f);
            boolean clockwise = mBuilder.mDirection == DIRECT_CLOCKWISE;
            for (int i = 0; i < PETAL_COUNT; i++) {
                // The head petal has the theme colour; those behind it fade towards the fade colour.
                int distance = ((clockwise ? mStep - i : i - mStep) % PETAL_COUNT + PETAL_COUNT) % PETAL_COUNT;
                mPaint.setColor(blend(mBuilder.mThemeColor, mBuilder.mFadeColor, distance / (float) (PETAL_COUNT - 1)));
                canvas.save();
                canvas.rotate(360f / PETAL_COUNT * i, cx, cy);
                canvas.drawRoundRect(mPetal, petalWidth / 2, petalWidth / 2, mPaint);
                canvas.restore();
            }
        }

        private int blend(int from, int to, float fraction) {
            int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
            int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
            int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
            int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
            return Color.argb(a, r, g, b);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mDirection = DIRECT_CLOCKWISE;
        private int mThemeColor = Color.WHITE;
        private int mFadeColor = Color.DKGRAY;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder direction(int direction) {
            mDirection = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            mFadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
