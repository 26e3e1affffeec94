/*
 * Shows a row of category tabs above a ViewPager, with one ClassfyTypeItemFragment page per
 * category. onCreate reads the int passed by newInstance. onCreateView then does three things in
 * order: it creates the pager adapter over mFragmentList, fills that list from the two parallel
 * category arrays, and builds the tab navigator. mFragmentList is one shared object read by the
 * pager adapter and the navigator, so page count, tab count and tab titles all line up by index.
 * The adapter must exist before the list is filled, because filling ends with notifyDataSetChanged
 * on it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BkFragment extends Fragment {
    private static final String TAG = "BkFragment";

    private static final String ARG_BK_TYPE = "type";
    private static final String ARG_STATUS = "status";
    private static final String ARG_SOURCE = "source";

    private View mRootView;
    private MagicIndicator mMagicIndicator;
    private List<ClassfyBaseFragment> mFragmentList = new ArrayList<>();

    /**
     * Tab titles, parallel to moniClassifiesTypes. Both arrays hold 18 entries, and entry i of
     * each describes page i.
     */
    private String[] moniClassifies = {"全部", "母婴", "儿童", "女装", "美食", "内衣", "美妆", "配饰", "鞋品", "箱包", "数码", "男装", "居家", "家电", "车品", "文体", "宠物", "其他"};
    /**
     * Type value handed to the page at the same index. For example, index 3 ("女装") gets type 1 and
     * index 10 ("数码") gets 12.
     */
    private Integer[] moniClassifiesTypes = {0, 9, 8, 1, 11, 3, 4, 5, 6, 7, 12, 2, 10, 13, 15, 16, 17, 14};
    private ChildFragmentPageAdapter mChildFragmentPageAdapter;
    private ViewPager mChildFragmentViewPager;
    private TextView tvSearchBar;
    /**
     * Value read from ARG_STATUS. It stays 0 when the fragment was created without arguments.
     */
    private int classfyType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent. newInstance always writes this key from
            // bkTypeValue.
            classfyType = getArguments().getInt(ARG_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bk, container, false);
        mMagicIndicator = mRootView.findViewById(R.id.magic_indicator);

        mChildFragmentViewPager = mRootView.findViewById(R.id.fragmentViewPager);
        // The adapter keeps a reference to mFragmentList itself, so pages added later become
        // visible once notifyDataSetChanged runs.
        mChildFragmentPageAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mChildFragmentViewPager.setAdapter(mChildFragmentPageAdapter);
        // Keeps one neighbouring page on each side alive besides the current one.
        mChildFragmentViewPager.setOffscreenPageLimit(1);

        // Must run after the adapter is set, since it notifies it, and before the navigator is
        // built, whose getCount reads the filled list.
        moniDataRequestEnd();
        initMagicIndicatorAndViewPager();
        return mRootView;
    }



    private void moniDataRequestEnd() {
        // The list is a field that outlives the view. Without clearing, a second onCreateView on
        // the same instance would append another 18 pages.
        mFragmentList.clear();
        int index = 0;
        for (String resBean : moniClassifies) {
            ClassfyTypeItemFragment fragment = new ClassfyTypeItemFragment();
            // Every page gets the same flags, special type 6 and bk type. Only its name and type
            // value differ.
            fragment.setShowEmptyView(true);
            fragment.setClassfyName(resBean);
            fragment.setSpecialFragment(true);
            fragment.setSpecialType(6);
            fragment.setBkTypeValue(classfyType);
            // Relies on both arrays having the same length. A shorter types array would throw
            // ArrayIndexOutOfBoundsException here.
            fragment.setClassfyTypeValue(moniClassifiesTypes[index]);
            mFragmentList.add(fragment);

            index++;
        }
        mChildFragmentPageAdapter.notifyDataSetChanged();
    }


    /**
     * Packs both values into the arguments Bundle, which survives the framework recreating the
     * fragment, unlike plain fields.
     */
    public static BkFragment newInstance(String source, int bkTypeValue) {
        BkFragment fragment = new BkFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, bkTypeValue);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }



    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the fragment list, while getTitleView indexes moniClassifies.
                // Both have 18 entries after moniDataRequestEnd.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

                // Normal and selected colors are identical, so titles keep one color, and the
                // indicator line marks the selected tab.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FE4800"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FE4800"));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                colorTransitionPagerTitleView.setText(moniClassifies[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager. The binding below then moves the
                        // indicator to match.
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
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FE4800"));
                // MODE_EXACTLY draws the line at the fixed 15dp width set above rather than the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#FE4800"));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the line tracks
        // swipes.
        ViewPagerHelper.bind(mMagicIndicator, mChildFragmentViewPager);
    }



    /**
     * Serves pages straight from the list it was given instead of creating fragments on demand.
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
            // Positions past the end of the list yield null instead of throwing.
            if (fragments != null && fragments.size() > position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
