/*
 * Stand-in for the unserved MagicIndicator library: a title of the CommonNavigator tab strip.
 * The navigator reports the selection and, while the pager scrolls, how far the indicator has
 * entered or left each title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while the indicator still covers the title, 1 once it has left it
     * @param leftToRight  true while the pager moves towards higher page indexes
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 before the indicator reaches the title, 1 once it covers it
     * @param leftToRight  true while the pager moves towards higher page indexes
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
