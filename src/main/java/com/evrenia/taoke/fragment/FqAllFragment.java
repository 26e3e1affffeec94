/*
 * Hosts three fixed material tabs in a ViewPager under a MagicIndicator strip, and switches the
 * host activity's status bar color as the fragment is shown or hidden. onCreateView inflates the
 * layout, initView hooks the pager to an adapter over mFragmentList, and initData fills that list
 * and then builds the tab strip from bkType. The list holds an FqFragment first and then two
 * ClassfyTypeItemFragment pages that differ only in special type. Tab titles come from bkType and
 * pages from mFragmentList, so the two must keep the same length and order. The status bar turns
 * transparent when the fragment becomes visible and white when it is hidden, driven by
 * setUserVisibleHint, onResume and onHiddenChanged.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.BaseActivity;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class FqAllFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private MagicIndicator mMagicIndicator;
    private ViewPager mBkViewPager;

    private static final String TAG = "FqAllFragment";
    /**
     * Tab titles by index; each index must match the page at the same index built in
     * createFragments.
     */
    private String[] bkType = {"爆品素材", "宣传素材","日签素材"};
    private int[] bkStatus = {1, 2,3};

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ChildFragmentPageAdapter mAdapter;

    public FqAllFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        compactLowSdkStatusBar(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when the pager marks this fragment visible and it is not hidden; otherwise resuming
        // a background page would turn the bar transparent.
        if (getUserVisibleHint() && (!isHidden())) {
            compactLowSdkStatusBar(true);
        }
        Log.d(TAG, "onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        compactLowSdkStatusBar(!hidden);
        Log.d(TAG, "onHiddenChanged");
    }

    /**
     * Casts the host to BaseActivity, so a host of any other type throws ClassCastException here.
     * Visible gives a transparent status bar, not visible gives white.
     */
    private void compactLowSdkStatusBar(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.TRANSPARENT);
        } else {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bk_list, container, false);
        Log.d(TAG, "onCreateView");
        initView(mRootView);
        initData();
        return mRootView;
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.bk_indicator);
        mBkViewPager = (ViewPager) view.findViewById(R.id.bk_view_pager);

        // The adapter keeps the same list object that createFragments fills later, so
        // notifyDataSetChanged there is enough to show the pages.
        mAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mBkViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps both other pages alive from any current page, so
        // switching tabs does not recreate them.
        mBkViewPager.setOffscreenPageLimit(2);
    }

    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();
    }

    private void createFragments() {
        Log.d(TAG, "createFragments");
        // Cleared first so that running this again does not add a second set of pages.
        mFragmentList.clear();

        //爆品
        FqFragment baopinFragment = new FqFragment();
        mFragmentList.add(baopinFragment);

        //宣传 8
        ClassfyTypeItemFragment xuanchuanFragment = new ClassfyTypeItemFragment();
        // The second and third pages are set up the same way apart from the special type, 8 here
        // and 9 below.
        xuanchuanFragment.setSpecialFragment(true);
        xuanchuanFragment.setSpecialType(8);
        xuanchuanFragment.setShowTitleBar(false);
        xuanchuanFragment.setRetainInstance(true);
        mFragmentList.add(xuanchuanFragment);

        //日签 9
        ClassfyTypeItemFragment rqFragment = new ClassfyTypeItemFragment();
        rqFragment.setSpecialFragment(true);
        rqFragment.setSpecialType(9);
        rqFragment.setShowTitleBar(false);
        rqFragment.setRetainInstance(true);
        mFragmentList.add(rqFragment);

        Log.d(TAG, "mFragmentList : " + mFragmentList);
        mAdapter.notifyDataSetChanged();
    }

    // 初始化magic indicator + viewPager
    private void initMagicIndicatorAndViewPager() {
        mMagicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode makes the three titles share the strip's width instead of taking their own
        // text width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return bkType == null ? 0 : bkType.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(bkType[index]);
                clipPagerTitleView.setTextColor(Color.parseColor("#DC143C"));
                // The text is red, and the part covered by the indicator is drawn white.
                clipPagerTitleView.setClipColor(Color.WHITE);
                int hPadding = UIUtil.dip2px(context, 20);
                clipPagerTitleView.setPadding(hPadding, 0, hPadding, 0);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "click fq tab : index : " + index);
                        mBkViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineHeight = context.getResources().getDimension(R.dimen
                        .common_navigator_height);
                float roundRadius = context.getResources().getDimension(R.dimen
                        .common_navigator_round_radius);
                float yOffset = UIUtil.dip2px(context, 1);
                // The line is the navigator height minus the offset at top and bottom, so it sits
                // inside the strip; a 32 px height with a 3 px offset gives a 26 px line.
                indicator.setLineHeight(lineHeight - 2 * yOffset);
                indicator.setRoundRadius(roundRadius);
                indicator.setYOffset(yOffset);
                indicator.setColors(Color.parseColor("#DC143C"));
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Binding makes swipes move the indicator; taps on titles move the pager through their own
        // click listeners.
        ViewPagerHelper.bind(mMagicIndicator, mBkViewPager);
    }

    // 以动态创建方式,直接设置Fragment给ViewPager
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;               //存放fragment的列表
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {        //获取当前的fragment
            return (fragments != null && fragments.size() > position) ? fragments.get(position)
                    : null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();  //个数
        }

    }

    @Override
    public void onClick(View v) {

    }
}
