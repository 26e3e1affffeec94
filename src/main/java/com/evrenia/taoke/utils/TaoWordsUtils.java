/*
 * Finds Tao words in shared text with regular expressions. Each public extractor picks the default
 * or strict pattern, unless the caller gives a regex that compiles, and passes it to extract,
 * which collects distinct matches in order and, in strict mode, drops those without a letter.
 * isValid runs the strict search on the text as given and again after removeEmoji, which walks the
 * text by code point.
 */
package com.evrenia.taoke.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 淘口令识别。A Tao word is 8 to 12 letters and digits between two delimiters, and every word
 * found is returned with its delimiters, e.g. "￥AbCd1234Ef￥".
 */
public class TaoWordsUtils {

    private static final String TAG = "TaoWordsUtils";

    /**
     * A run of 13 or more letters and digits between delimiters never matches, because the closing
     * delimiter must come right after at most 12.
     */
    private static final String WORD = "[A-Za-z0-9]{8,12}";

    /**
     * Any currency sign, bracket or slash on either side: ￥AbCd1234Ef(, (AbCd1234Ef) ...
     */
    private static final Pattern DEFAULT_PATTERN = Pattern.compile(
            "[\\p{Sc}(（/]" + WORD + "[\\p{Sc})）/]");

    /**
     * The same currency sign on both sides, a pair of brackets, or a pair of slashes that is not
     * part of a link path.
     */
    private static final Pattern STRICT_PATTERN = Pattern.compile(
            "(\\p{Sc})" + WORD + "\\1"
                    + "|\\(" + WORD + "\\)"
                    + "|（" + WORD + "）"
                    + "|(?<![A-Za-z0-9./:_\\-])/" + WORD + "/(?![A-Za-z0-9])");

    /**
     * Run on the whole match, delimiters included, so with the built-in patterns it rejects
     * all-digit words such as ￥12345678￥.
     */
    private static final Pattern HAS_LETTER = Pattern.compile("[A-Za-z]");

    /**
     * @param regex a pattern typed by the user, matched as a whole; null or empty uses the
     *              default delimiters. A pattern that does not compile also falls back to them.
     * @param max   at most this many words; 0 or less means no limit
     * @return the distinct words in the order they appear, never null
     */
    public static List<String> extractTaoWords(String text, String regex, int max) {
        // The default pattern picks its opening and closing delimiters independently, so
        // ￥AbCd1234Ef/ matches too.
        Pattern pattern = DEFAULT_PATTERN;
        if (!TextUtils.isEmpty(regex)) {
            try {
                pattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                Log.w(TAG, "bad tao word pattern: " + regex);
            }
        }
        return extract(text, pattern, max, false);
    }

    /**
     * Like extractTaoWords, but the delimiters must pair up and the word must hold a letter, so
     * prices, phone numbers and link paths are not taken for Tao words.
     */
    public static List<String> extractTaoWordsStrict(String text, String regex, int max) {
        // In the strict pattern the currency sign is captured and \1 requires the same sign to
        // close. The slash form must not follow a letter, digit, dot, slash, colon, underscore or
        // hyphen, nor precede a letter or digit, so com/AbCd1234/x inside a link fails.
        Pattern pattern = STRICT_PATTERN;
        if (!TextUtils.isEmpty(regex)) {
            try {
                pattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                Log.w(TAG, "bad tao word pattern: " + regex);
            }
        }
        return extract(text, pattern, max, true);
    }

    /**
     * True when the text carries a Tao word, as a Taobao share text does.
     */
    public static boolean isValid(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return false;
        }
        // Trace: ￥😀AbCd1234Ef￥ fails as given, since the emoji sits between the sign and the word,
        // but removing the emoji gives ￥AbCd1234Ef￥, which matches. A max of 1 stops each search
        // at the first word.
        return extractTaoWordsStrict(text, null, 1).size() > 0
                || extractTaoWordsStrict(removeEmoji(text, ""), null, 1).size() > 0;
    }

    /**
     * Puts replacement in place of each emoji. Joiners, variation selectors and skin-tone
     * modifiers that belong to an emoji are dropped, so one emoji sequence may still give more
     * than one replacement.
     */
    public static String removeEmoji(String text, String replacement) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String replace = replacement == null ? "" : replacement;
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            // Components are tested first because skin tones lie inside the emoji range below and
            // would otherwise each become a replacement; for a keycap such as 1 followed by FE0F
            // and 20E3, only the digit is kept.
            if (isEmojiComponent(codePoint)) {
                // dropped
            } else if (isEmoji(codePoint)) {
                builder.append(replace);
            } else {
                builder.appendCodePoint(codePoint);
            }
            // codePointAt reads a surrogate pair as one code point and charCount steps over both
            // halves, so a supplementary emoji is handled once and never split.
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    private static List<String> extract(String text, Pattern pattern, int max, boolean needLetter) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        Set<String> words = new LinkedHashSet<>();
        Matcher matcher = pattern.matcher(text);
        // Matches are found left to right; the LinkedHashSet drops repeats but keeps the order of
        // first appearance, and max counts distinct words, so the same word found twice counts
        // once.
        while (matcher.find()) {
            String word = matcher.group();
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            if (needLetter && !HAS_LETTER.matcher(word).find()) {
                continue;
            }
            words.add(word);
            if (max > 0 && words.size() >= max) {
                break;
            }
        }
        result.addAll(words);
        return result;
    }

    private static boolean isEmojiComponent(int codePoint) {
        return codePoint == 0x200D                                   // zero width joiner
                || codePoint == 0xFE0E || codePoint == 0xFE0F        // variation selectors
                || codePoint == 0x20E3                               // keycap
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)    // skin tones
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);   // tags
    }

    private static boolean isEmoji(int codePoint) {
        // A flag is two regional indicator code points in this range, so it becomes two
        // replacements.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)        // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)      // misc symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)      // misc technical
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)      // stars, arrows
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)      // arrows
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x3297 || codePoint == 0x3299;
    }
}
