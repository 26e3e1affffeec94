/*
 * Stand-in for the unserved ACProgressLite library (cc.cloudist.acplibrary): a plain dialog that
 * shows its text in the theme colour on a dark box. It draws no flower, so direction and the fade
 * colour change nothing.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {
    private final Builder mBuilder;

    private ACProgressFlower(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(getContext());
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xCC000000);
        textView.setTextColor(mBuilder.mThemeColor);
        textView.setText(mBuilder.mText);
        setContentView(textView);
    }

    public static class Builder {
        private final Context mContext;
        private int mThemeColor = Color.WHITE;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder direction(int direction) {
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
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
