/*
 * A SpannableStringBuilder whose two append overloads ignore null text instead of failing, and
 * whose span-taking append returns this subtype so calls can be chained.
 */
package com.evrenia.taoke.helper;

import android.text.SpannableStringBuilder;

public class SpannableBuilderExt extends SpannableStringBuilder {
    public SpannableBuilderExt() {
        super("");
    }

    public SpannableBuilderExt(CharSequence text) {
        super(text, 0, text.length());
    }

    public SpannableBuilderExt(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        if (text == null) {
            return this;
        }
        int len = length();
        // A zero-width replace at the end inserts the text, and the builder is returned unchanged
        // when text is null.
        return replace(len, len, text, 0, text.length());
    }

    @Override
    public SpannableBuilderExt append(CharSequence text, Object what, int flags) {
        if (text == null) {
            return this;
        }
        // The start is captured before appending, so for "ab" plus "cd" the span covers 2 to 4.
        int start = length();
        append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
