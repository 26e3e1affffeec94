/*
 * Hosts two ranking tabs inside a ViewPager driven by a MagicIndicator title strip, each tab a
 * TdmBkFragment built from the parallel title and status arrays. onCreateView inflates the layout
 * and calls initView, which wires the pager to an adapter over mFragmentList. Only then does
 * initData fill that list and build the navigator, since both steps need the adapter and pager to
 * exist. The adapter holds the same list object, so refilling the list and notifying the adapter
 * is enough to update the pages. Separately, the three visibility callbacks set the host
 * activity's status bar to transparent while this fragment is shown and to white while it is not.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

public class TdmBkAllFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TdmBkAllFragment";
    private MagicIndicator mMagicIndicator;
    private ViewPager mBkViewPager;
    /**
     * Tab titles; position i pairs with bkStatus[i], so both arrays must keep the same length.
     */
    private String[] bkType = new String[]{"实时榜", "全天榜"};
    /**
     * Status handed to the child at the same position: the first tab gets 1, the second gets 2.
     */
    private int[] bkStatus = new int[]{1, 2};
    /**
     * Shared by reference with mAdapter and refilled by createFragments.
     */
    private List<TdmBkFragment> mFragmentList = new ArrayList<>();
    private ChildFragmentPageAdapter mAdapter;
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fires when a parent ViewPager switches pages, so the status bar follows whether this page is
     * the one on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        compactLowSdkStatusBar(isVisibleToUser);
    }


    /**
     * 当嵌入的页面从新可见时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        //!isHidden()-->handle isShow, getUserVisibleHint()-->handle isHide
        if (getUserVisibleHint() && !isHidden()) {
            // Both checks are needed because neither setUserVisibleHint nor onHiddenChanged fires
            // on resume, so the bar is reset here only when this page is the current pager page
            // and is not hidden.
            compactLowSdkStatusBar(true);
        }
    }

    /**
     * 调用于FragmentManager的hide或show
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden means not visible, so the flag is inverted before it is passed on.
        compactLowSdkStatusBar(!hidden);
    }


    /**
     * Requires the host activity to be a BaseActivity, or the cast fails; the bar is transparent
     * while this fragment is visible and white while it is not.
     */
    private void compactLowSdkStatusBar(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.TRANSPARENT);
        } else {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.WHITE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bk_list, container, false);
        mMagicIndicator = mRootView.findViewById(R.id.magic_indicator);
        // initView must run before initData, because createFragments notifies mAdapter and the
        // navigator binds to mBkViewPager, and both are created in initView.
        initView(mRootView);
        initData();
        return mRootView;
    }

    private void initView(View mRoot) {
        mMagicIndicator = (MagicIndicator) mRoot.findViewById(R.id.bk_indicator);
        mBkViewPager = (ViewPager) mRoot.findViewById(R.id.bk_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mBkViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of one keeps both tab fragments alive while switching
        // between them.
        mBkViewPager.setOffscreenPageLimit(1);
    }

    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 创建碎片
     */
    private void createFragments() {
        TdmBkFragment fragment;
        int index = 0;
        // Clearing first stops a repeated view creation from appending duplicate tabs to the
        // shared list.
        mFragmentList.clear();
        for (String ctfName : bkType) {
            // index walks bkStatus in step with bkType; for example, the second title gets status
            // 2 through newInstance.
            fragment = TdmBkFragment.newInstance(ctfName, bkStatus[index]);
            mFragmentList.add(fragment);
            index++;
        }
        // The adapter holds this same list, so notifying it is enough to expose the new pages.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化标题和viewpager
     */
    private void initMagicIndicatorAndViewPager() {
        mMagicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count comes from the titles, which matches the pages because createFragments
                // builds one page per title.
                return bkType == null ? 0 : bkType.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(bkType[index]);
                clipPagerTitleView.setTextColor(Color.parseColor("#DC143C"));
                // Text outside the indicator is drawn in the title color, and the part over the
                // filled indicator is drawn in white, which gives a pill-style selection.
                clipPagerTitleView.setClipColor(Color.WHITE);
                int naviPadding = UIUtil.dip2px(context, 20);
                clipPagerTitleView.setPadding(naviPadding, 0, naviPadding, 0);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's listener selects its own page.
                        mBkViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float naviHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float roundRadius = context.getResources().getDimension(R.dimen.common_navigator_round_radius);

                float lineHeight = UIUtil.dip2px(context, 1);
                // The indicator fills the navigator's height less one dp at top and bottom; with a
                // 30dp navigator it is 28dp tall and is raised 1dp by the Y offset.
                indicator.setLineHeight(naviHeight - 2 * lineHeight);
                indicator.setRoundRadius(roundRadius);
                indicator.setYOffset(lineHeight);
                indicator.setColors(Color.parseColor("#DC143C"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlight follows swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, mBkViewPager);
    }

    /**
     * 子碎片适配器
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<TdmBkFragment> fragments;   //创建一个碎片集合fragments

        /**
         * Built on the child fragment manager passed in, so the tab pages belong to this fragment
         * rather than to the activity.
         */
        public ChildFragmentPageAdapter(FragmentManager fm, List<TdmBkFragment> fragments) {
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
            return fragments == null ? 0 : fragments.size();
        }

    }
}
