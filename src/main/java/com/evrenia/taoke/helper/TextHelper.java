/*
 * Copies the text into a SpannableBuilderExt and puts a UrlSpan on each match of URL_PATTERN.
 * Clicking a span opens its link through IntentHelper.openWebview with mContext and an empty
 * title.
 */
package com.evrenia.taoke.helper;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别文字中的链接，点击后在应用内打开
 */
public class TextHelper {

    private static final Pattern URL_PATTERN = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");

    private Context mContext;

    public TextHelper(Context context) {
        mContext = context;
    }

    /**
     * Every http(s) link in the text gets a clickable span.
     */
    public SpannableBuilderExt identifyUrl(String content) {
        SpannableBuilderExt ext = new SpannableBuilderExt(content == null ? "" : content);
        // Null content gives an empty builder without spans.
        if (content == null) {
            return ext;
        }
        Matcher matcher = URL_PATTERN.matcher(content);
        while (matcher.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end of a link out of
            // its span.
            ext.setSpan(new UrlSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ext;
    }

    private class UrlSpan extends ClickableSpan {
        private final String mUrl;

        UrlSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            IntentHelper.openWebview(mContext, mUrl, "");
        }
    }
}
