/*
 * Lets TextView measure as usual, then trims the measured height by the spacing found under the
 * last visible line, unless the parent fixed the height. getLastLineSpacing reads that spacing
 * from the layout that super.onMeasure has just built.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose line spacing is only put between lines. A plain TextView also adds the extra
 * spacing under the last line on older platforms, which leaves a gap at the bottom; here the
 * measured height drops that gap.
 */
public class LineSpacingTextView extends AppCompatTextView {

    public LineSpacingTextView(Context context) {
        super(context);
    }

    public LineSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the parent is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int extra = getLastLineSpacing();
        if (extra > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extra);
        }
    }

    /**
     * The spacing under the last shown line: its full height minus the height of its text. 0 when
     * the layout is not ready or the platform already left the spacing out.
     */
    private int getLastLineSpacing() {
        Layout layout = getLayout();
        if (layout == null) {
            return 0;
        }
        // Only lines up to getMaxLines are shown, so the last shown line is used rather than the
        // last line of the text.
        int lineCount = Math.min(layout.getLineCount(), getMaxLines());
        if (lineCount <= 0) {
            return 0;
        }
        int lastLine = lineCount - 1;
        int lineHeight = layout.getLineBottom(lastLine) - layout.getLineTop(lastLine);
        int textHeight = layout.getLineDescent(lastLine) - layout.getLineAscent(lastLine);
        // A line from top 40 to bottom 70 is 30 tall; with ascent -20 and descent 5 its text is 25
        // tall, so 5 px are trimmed. A negative result, as with spacing below 1, counts as 0.
        int extra = lineHeight - textHeight;
        return Math.max(0, extra);
    }
}
