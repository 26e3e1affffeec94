/*
 * Shows one ranking board as a swipeable set of category pages, each a ClassfyTypeItemFragment
 * configured for that board. newInstance stores the board's status in the arguments, and onCreate
 * reads it into classfyType before any view is made. onCreateView then wires a ViewPager to an
 * adapter over mFragmentList and fills that list from two parallel arrays of category names and
 * codes. Only after that does it build the MagicIndicator title strip, whose title count is the
 * list size. The pager and the strip are bound, so taps on titles and swipes on pages stay in
 * step.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TdmBkFragment extends Fragment {
    private static final String TAG = "TdmBkFragment";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_STATUS = "status";
    private static final String ARG_BK_TYPE = "type";
    private ViewPager mChildFragmentViewPager;
    private ChildFragmentPageAdapter mChildFragmentPageAdapter;
    private View mRootView;
    /**
     * Shared by reference with mChildFragmentPageAdapter and rebuilt in moniDataRequestEnd.
     */
    private List<ClassfyBaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Category titles; entry i pairs with moniClassifiesTypes[i], and both arrays hold 14 entries.
     */
    private String[] moniClassifies = new String[]{"全部", "母婴", "儿童", "女装", "文体", "美食", "内衣",
            "美妆", "配饰", "鞋品", "箱包", "数码家电", "男装", "居家"};
    /**
     * Category codes passed to each page by index; for example, the second title is paired with 9
     * and the last with 10.
     */
    private Integer[] moniClassifiesTypes = new Integer[]{0, 9, 8, 1, 16, 11, 3,
            4, 5, 6, 7, 12, 2, 10};

    private MagicIndicator mMagicIndicator;
    /**
     * Holds the board status read from the arguments, not a category code; it stays 0 when no
     * arguments were set.
     */
    private int classfyType = 0;
    private TextView tvSearchBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // ARG_STATUS is the value newInstance stored, for example 2 for the parent's second
            // tab.
            classfyType = getArguments().getInt(ARG_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bk, container, false);
        mMagicIndicator = mRootView.findViewById(R.id.magic_indicator);
        mChildFragmentViewPager = mRootView.findViewById(R.id.fragmentViewPager);
        // The adapter must exist before moniDataRequestEnd runs, because that method notifies it
        // after refilling the list.
        mChildFragmentPageAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mChildFragmentViewPager.setAdapter(mChildFragmentPageAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring category lists are
        // not rebuilt on every swipe.
        mChildFragmentViewPager.setOffscreenPageLimit(1);

        moniDataRequestEnd();

        // Runs after the list is filled, so the navigator's getCount sees all 14 pages.
        initMagicIndicatorAndViewPager();
        return mRootView;
    }

    /**
     * 创建碎片
     */
    private void moniDataRequestEnd() {
        ClassfyTypeItemFragment fragment;
        int index = 0;
        // Clearing first stops a rebuilt view from appending a second set of pages to the shared
        // list.
        mFragmentList.clear();
        for (String ctfName : moniClassifies) {
            fragment = new ClassfyTypeItemFragment();
            fragment.setShowEmptyView(true);
            fragment.setClassfyName(ctfName);
            fragment.setSpecialFragment(true);
            fragment.setSpecialType(11);
            fragment.setOtherApiUrl("https://api.ranking-service.example/goods/common/get_ranking_list.json");
            fragment.setOtherApiUrlType("tdm");
            // Every page gets the same board status but its own category code from the parallel
            // array, so index must advance once per name.
            fragment.setBkTypeValue(classfyType);
            fragment.setClassfyTypeValue(moniClassifiesTypes[index]);
            mFragmentList.add(fragment);
            index++;
        }
        // The adapter holds this same list, so notifying it is enough to show the new pages.
        mChildFragmentPageAdapter.notifyDataSetChanged();

    }

    /**
     * Stores the source title alongside the status, but onCreate reads back only the status.
     */
    public static TdmBkFragment newInstance(String source, int status) {
        TdmBkFragment fragment = new TdmBkFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化MagicIndicator，并与其关联上ViewPager
     */
    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Sets where the selected title settles when the strip scrolls, as a fraction of the
        // strip's width.
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Counts pages, not titles; the two agree because every page is built from one
                // entry of moniClassifies.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are equal, so titles do not change color as the
                // selection moves, and only the indicator marks the current page.
                colorTransitionPagerTitleView.setNormalColor(0xFFFE4800);
                colorTransitionPagerTitleView.setSelectedColor(0xFFFE4800);
                // 设置正常状态和选中状态的字体大小
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                colorTransitionPagerTitleView.setText(moniClassifies[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's click selects its own page.
                        mChildFragmentViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Moving the start edge with acceleration and the end edge with deceleration makes
                // the line stretch and then catch up during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(0xFFFE4800);
                // EXACTLY mode draws the line at the fixed 15dp width set above rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#FE4800"));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the strip, so the indicator
        // follows swipes.
        ViewPagerHelper.bind(mMagicIndicator, mChildFragmentViewPager);
    }


    /**
     * 子碎片适配器
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<ClassfyBaseFragment> fragments;

        /**
         * Built on the child fragment manager, so the category pages belong to this board
         * fragment.
         */
        public ChildFragmentPageAdapter(FragmentManager fm, List<ClassfyBaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && fragments.size() > position) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Reads the list's current size, so it reflects the pages added by moniDataRequestEnd.
            return fragments == null ? 0 : fragments.size();
        }
    }
}
