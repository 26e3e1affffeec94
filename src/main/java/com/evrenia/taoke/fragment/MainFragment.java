/*
 * Shows the home screen's category tabs: a MagicIndicator title bar over a ViewPager whose pages
 * are one category fragment per title, plus a search bar that opens UnionSearchActivity. The
 * category set depends on SourceManager's source: source 1 uses the
 * moniClassifies/moniClassifiesTypes pair, any other value uses mDtkCategories/mDtkCategoryTypes.
 * onCreateView builds the pager adapter first, then fills mFragmentList, then builds the
 * navigator. The adapter and the navigator both read that one shared list. Page changes show the
 * floating view only on the ClassfyTypeAllFragment page.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.UnionSearchActivity;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.floatview.utils.FloatViewUtil;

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

public class MainFragment extends Fragment {
    private static final String TAG = "MainFragment";
    private View mRootView;
    private MagicIndicator mMagicIndicator;
    private ViewPager mChildFragmentViewPager;

    /**
     * One list shared by reference with ChildFragmentPageAdapter, so clearing or adding here
     * changes the adapter's data directly; its index equals the tab index.
     */
    private List<ClassfyBaseFragment> mFragmentList = new ArrayList<ClassfyBaseFragment>();

    /**
     * Titles for source 1, parallel to moniClassifiesTypes: both hold 18 entries and are matched
     * by position.
     */
    private String[] moniClassifies = new String[]{
            "全部", "母婴", "儿童", "女装", "美食",
            "内衣", "美妆", "配饰", "鞋品", "箱包",
            "数码", "男装", "居家", "家电", "车品",
            "文体", "宠物", "其他"
    };
    /**
     * Type value for the title at the same index, e.g. index 3 "女装" gets 1 and index 1 "母婴" gets
     * 9.
     */
    private Integer[] moniClassifiesTypes = new Integer[]{
            0, 9, 8, 1, 11,
            3, 4, 5, 6, 7,
            12, 2, 10, 13, 15,
            16, 17, 14
    };

    private TextView tvSearchBar;

    private ChildFragmentPageAdapter mChildFragmentPageAdapter;

    private String[] mDtkCategories;
    private int[] mDtkCategoryTypes;

    /**
     * Fills the category arrays here, so a Fragment rebuilt through this no-arg constructor has
     * them too.
     */
    public MainFragment() {
        mDtkCategories = new String[]{
                "全部", "女装", "母婴", "美妆", "居家日用",
                "鞋品", "美食", "文娱车品", "数码家电",
                "男装", "内衣", "箱包", "配饰",
                "户外运动", "家装家纺"};
        // Each value equals its own index, e.g. "鞋品" at index 5 gets 5.
        mDtkCategoryTypes = new int[]{
                0, 1, 2, 3, 4,
                5, 6, 7, 8, 9, 10,
                11, 12, 13, 14};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        mMagicIndicator = mRootView.findViewById(R.id.magic_indicator);
        mChildFragmentViewPager = mRootView.findViewById(R.id.fragmentViewPager);
        // The adapter must exist before moniDataRequestEnd runs, because that method calls
        // notifyDataSetChanged on it.
        mChildFragmentPageAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mChildFragmentViewPager.setAdapter(mChildFragmentPageAdapter);
        // Keeps one page on each side of the current page alive.
        mChildFragmentViewPager.setOffscreenPageLimit(1);
        mChildFragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards the list lookup against a position past the end of mFragmentList.
                if (mFragmentList.size() > position) {
                    ClassfyBaseFragment classfyBaseFragment = mFragmentList.get(position);
                    if (classfyBaseFragment != null && classfyBaseFragment instanceof ClassfyTypeAllFragment) {
                        showFloatView(true);
                    } else {
                        showFloatView(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //搜索栏
        tvSearchBar = mRootView.findViewById(R.id.tvSearchBar);
        tvSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UnionSearchActivity.class);
                startActivity(intent);
            }
        });

        // Runs before initMagicIndicatorAndViewPager so the navigator's getCount sees the filled
        // list.
        moniDataRequestEnd();//将类目信息放进Fragment列表中用来展示
        initMagicIndicatorAndViewPager();

        return mRootView;
    }

    //分类列表初始化完毕，加入fragment列表，通过magicIndicator初始化展示下即可
    private void moniDataRequestEnd() {
        // Clearing first makes mFragmentList.size() equal to the loop's current index in both
        // branches, which is how each title finds its parallel type value.
        mFragmentList.clear();
        if (SourceManager.getInstance().getSource() == 1) {
            for (String item : moniClassifies) {
                ClassfyBaseFragment fragment;
                if (item.equalsIgnoreCase("全部")) {
                    fragment = new ClassfyTypeAllFragment();
                } else {
                    fragment = new ClassfyTypeItemFragment();
                }
                fragment.setClassfyName(item);
                // In this branch "全部" also gets a type value, 0 from the first slot.
                fragment.setClassfyTypeValue(moniClassifiesTypes[mFragmentList.size()]);
                mFragmentList.add(fragment);
            }
        } else {
            for (String item : mDtkCategories) {
                ClassfyBaseFragment fragment;
                if (item.equalsIgnoreCase("全部")) {
                    fragment = new ClassfyTypeAllFragment();
                } else {
                    fragment = new ClassfyTypeItemFragment();
                    // In this branch the "全部" page gets no type value; only item pages get one.
                    fragment.setClassfyTypeValue(mDtkCategoryTypes[mFragmentList.size()]);
                }
                fragment.setClassfyName(item);
                mFragmentList.add(fragment);
            }
        }
        // Tells the pager that the shared list has changed so it re-reads the count.
        mChildFragmentPageAdapter.notifyDataSetChanged();
    }

    private void showFloatView(boolean show) {
        if (show) {
            FloatViewUtil.showFloatView(requireActivity());
        } else {
            FloatViewUtil.hideFloatView(requireActivity());
        }
    }

    //初始化magicIndicator和ViewPager
    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Sets the pivot fraction the navigator uses when it scrolls to keep the selected title in
        // view.
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragmentList == null ? 0 : mFragmentList.size();
            }
            //得到每个标题的内容展示
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.WHITE);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // Uses the same source check as moniDataRequestEnd, so the title at index matches
                // the fragment at that index.
                String[] titles = SourceManager.getInstance().getSource() == 1 ? moniClassifies : mDtkCategories;
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager to that tab.
                        mChildFragmentViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            //得到每个标题的Indicator样式
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#00c853"));
                // MODE_EXACTLY gives the line the fixed width set above, 15dp, instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.WHITE);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the title colors
        // and the line follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mChildFragmentViewPager);
    }

    /**
     * Forwards to the fragment on the current page; instantiateItem keeps the list entries
     * pointing at the shown instances, so the call reaches the visible fragment.
     */
    public void gotoTop() {
        if (mChildFragmentViewPager != null) {
            int currentIndex = mChildFragmentViewPager.getCurrentItem();
            mFragmentList.get(currentIndex).gotoTop();
        }
    }

    /**
     * True only when the view exists and the first tab, "全部" in both category sets, is selected.
     */
    public boolean isHomeFragment() {
        if (mChildFragmentViewPager == null) {
            return false;
        }
        if (mChildFragmentViewPager.getCurrentItem() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Pages come from the shared mFragmentList, not from new instances.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<ClassfyBaseFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm, List<ClassfyBaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && fragments.size() > position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The manager may hand back a fragment it restored, so keep the list pointing at it.
            Object item = super.instantiateItem(container, position);
            // Replaces an entry only when the returned object is the list's element type and the
            // position is in range.
            if (item instanceof ClassfyBaseFragment && fragments != null && fragments.size() > position) {
                fragments.set(position, (ClassfyBaseFragment) item);
            }
            return item;
        }
    }

}
