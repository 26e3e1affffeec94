/*
 * Maps a page's offset from centre to its scale and alpha, with one clamped linear formula for
 * each.
 */
package com.evrenia.taoke.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Card look for a ViewPager: the centred page is full size and its neighbours shrink and fade as
 * they move away, down to MIN_SCALE and MIN_ALPHA one page off centre.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is 0 for the centred page, -1 one page to the left and 1 one page to the right.
        float offset = Math.min(1f, Math.abs(position));
        // Example: at position 0.5 the offset is 0.5, the scale 0.925 and the alpha 0.8. More than
        // one page off centre, the clamp holds them at 0.85 and 0.6.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
