/*
 * Hosts three ranking lists in a ViewPager under a MagicIndicator tab strip. It also switches the
 * host activity's status bar between transparent and white as this fragment becomes visible or
 * hidden. onCreateView inflates the layout, initView creates the pager adapter over mFragmentList,
 * and initData fills that list and builds the indicator. The adapter must exist before
 * createFragments runs, because that method calls notifyDataSetChanged. Tab titles and status
 * codes are parallel arrays, so tab i shows bkType[i] and its child gets bkStatus[i].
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

public class BkAllFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MainFragment";

    private MagicIndicator mMagicIndicator;
    private ViewPager mBkViewPager;
    private View mRootView;
    /**
     * Tab titles; their order sets the pager order and has to line up with bkStatus.
     */
    private String[] bkType = {"实时销量榜", "今日爆单榜", "昨日爆单榜"};
    /**
     * Status code passed to the child at the same index, so the second title gets 2.
     */
    private int[] bkStatus = {1, 2, 3};
    /**
     * Shared with the adapter by reference, so filling it in createFragments changes what the
     * pager shows.
     */
    private List<BkFragment> mFragmentList = new ArrayList<>();

    private ChildFragmentPageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A parent pager calls this as the page gains or loses focus, so the status bar follows the
     * page the user sees.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        compactLowSdkStatusBar(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when this fragment is both the visible page and not hidden, so a resumed page
        // that is off screen leaves the status bar alone.
        if (getUserVisibleHint() && !isHidden()) {
            compactLowSdkStatusBar(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        compactLowSdkStatusBar(!hidden);
    }

    /**
     * Requires the host to be a BaseActivity; any other activity makes the cast throw, and a
     * detached fragment has a null activity.
     */
    private void compactLowSdkStatusBar(boolean visible) {
        if (visible) {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.TRANSPARENT);
        } else {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bk_list, container, false);
        mMagicIndicator = (MagicIndicator) mRootView.findViewById(R.id.magic_indicator);
        initView(mRootView);
        initData();
        return mRootView;
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.bk_indicator);
        mBkViewPager = (ViewPager) view.findViewById(R.id.bk_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mBkViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive, so with three tabs, sitting on the
        // middle tab keeps all three loaded.
        mBkViewPager.setOffscreenPageLimit(1);
    }

    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();
    }

    private void createFragments() {
        // Clearing first means a repeated call rebuilds three fragments instead of appending three
        // more.
        mFragmentList.clear();
        int index = 0;
        for (String s : bkType) {
            // index advances with the loop, so titles and statuses pair by position; bkStatus must
            // be at least as long as bkType, or this throws.
            BkFragment bkFragment = BkFragment.newInstance(s, bkStatus[index]);
            mFragmentList.add(bkFragment);
            index++;
        }
        // Needed because the list is filled after the adapter was already set on the pager.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * FragmentPagerAdapter over the shared list; the pager asks getItem for a position only when
     * no fragment is attached for it yet, and otherwise reuses the existing one.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private List<BkFragment> fragments;
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<BkFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A missing list or an out-of-range position gives null instead of throwing; getCount
            // keeps the pager from asking for such positions.
            if (fragments == null || fragments.size() <= position) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    private void initMagicIndicatorAndViewPager() {
        mMagicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode makes the titles share the indicator width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return bkType == null ? 0 : bkType.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Text is drawn in crimson and switches to white where the indicator line covers
                // it, so the selected title reads white on the crimson line.
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(bkType[index]);
                clipPagerTitleView.setTextColor(Color.parseColor("#DC143C"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                int padding = UIUtil.dip2px(context, 20);
                clipPagerTitleView.setPadding(padding, 0, padding, 0);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is this title's own position, so a tap jumps the pager to the
                        // matching list.
                        mBkViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float roundRadius = context.getResources().getDimension(R.dimen.common_navigator_round_radius);
                // The line is raised by yOffset from the bottom and shortened by twice that,
                // leaving a 1dp gap above and below; a 30dp navigator height, for example, gives a
                // 28dp line.
                float yOffset = UIUtil.dip2px(context, 1);
                indicator.setLineHeight(lineHeight - yOffset * 2);
                indicator.setRoundRadius(roundRadius);
                indicator.setYOffset(yOffset);
                indicator.setColors(Color.parseColor("#DC143C"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection to the indicator, so the highlight follows
        // swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, mBkViewPager);
    }
}
