/*
 * Stand-in for the unserved MagicIndicator library: the container view a CommonNavigator tab
 * strip lives in. ViewPagerHelper feeds it the pager's page events, which it passes on to the
 * navigator.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator mNavigator;

    /** The pager and listener of the last bind, so a second bind does not deliver twice. */
    ViewPager mBoundPager;
    ViewPager.OnPageChangeListener mBoundListener;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the navigator shown. The new one builds its titles and indicator from its adapter
     * and starts on the page the bound pager shows, if any.
     */
    public void setNavigator(CommonNavigator navigator) {
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        removeAllViews();
        if (mNavigator != null) {
            addView(mNavigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mNavigator.onAttachToMagicIndicator();
            if (mBoundPager != null) {
                // Unlike the MagicIndicator library, whose setNavigator only attaches the new
                // navigator and never reads a pager's current page, this stub also selects the
                // bound pager's page at once.
                mNavigator.onPageSelected(mBoundPager.getCurrentItem());
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }
}
