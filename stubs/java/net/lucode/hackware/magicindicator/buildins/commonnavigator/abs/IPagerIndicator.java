/*
 * Stand-in for the unserved MagicIndicator library: the indicator drawn under the titles of a
 * CommonNavigator. It is told where the titles sit and follows the pager's scroll position.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library passes PositionData, not Rect, and adds onPageSelected and onPageScrollStateChanged.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Bounds of each title, in the coordinates of the indicator's own view. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
