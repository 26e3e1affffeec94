/*
 * Stand-in for the unserved MagicIndicator library: ties a MagicIndicator to a ViewPager so the
 * tab strip follows the pages (swipes move the indicator and the selected title).
 */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The library's bind only adds a listener; this stub first drops the one from an earlier
        // bind, so rebinding does not double the events.
        if (magicIndicator.mBoundPager != null && magicIndicator.mBoundListener != null) {
            magicIndicator.mBoundPager.removeOnPageChangeListener(magicIndicator.mBoundListener);
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        };
        viewPager.addOnPageChangeListener(listener);
        magicIndicator.mBoundPager = viewPager;
        magicIndicator.mBoundListener = listener;
        // The pager may already stand on another page than the first.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
