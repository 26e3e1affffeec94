/*
 * Hosts a tab strip over a ViewPager of four FansOrderFragment pages, one per order status, all
 * filtered to the platform chosen by the "type" argument. onCreate reads that argument, then
 * onCreateView builds the pager adapter first, creates the pages, and only then wires the
 * indicator, because the indicator's tab count and titles come from the page list. startQuery
 * forwards a query to whichever page is showing. The BlackView callbacks are no-ops.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.utils.CrScreenUtils;
import com.evrenia.taoke.view.BlackView;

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

public class FansOrderAllFragment extends BaseFragment<BlackModel, BlackView, BlackPresenter> implements BlackView {
    private MagicIndicator mMagicIndicator;
    private ViewPager mOrderViewPager;
    private ChildFragmentPageAdapter mAdapter;
    /**
     * Used when the fragment has no arguments; newInstance overwrites it through the "type" bundle
     * entry.
     */
    private int mType = TYPE_ORDER_TAOBAO;
    public static final int TYPE_ORDER_ALL = 0;
    public static final int TYPE_ORDER_TAOBAO = 1;
    public static final int TYPE_ORDER_JD = 2;
    public static final int TYPE_ORDER_PDD = 3;
    public static final int TYPE_ORDER_OTHER = 4;

    /**
     * Tab titles and status codes are parallel arrays: the page at index i gets title orderType[i]
     * and status status[i], so both must keep the same length and order.
     */
    private String[] orderType = {"全部", "即将到账", "已到账", "无效订单"};
    private int[] status = {0, 1, 2, 3};
    /**
     * Kept as a field that outlives the view, so createFragments clears it before refilling to
     * avoid duplicate pages when the view is rebuilt.
     */
    private List<FansOrderFragment> mFragmentList = new ArrayList<>();

    public static FansOrderAllFragment newInstance(int type) {
        FansOrderAllFragment fragment = new FansOrderAllFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }

    public void startQuery(float time) {
        // Forwards the query only to the page currently shown. instantiateItem returns the page the
        // pager actually holds, including one restored by the fragment manager.
        mAdapter.startUpdate(mOrderViewPager);
        Fragment mCurrentFragment = (Fragment) mAdapter.instantiateItem(mOrderViewPager, mOrderViewPager.getCurrentItem());
        mAdapter.finishUpdate(mOrderViewPager);
        if (mCurrentFragment != null && mCurrentFragment instanceof FansOrderFragment) {
            ((FansOrderFragment) mCurrentFragment).startQuery(time);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because createFragments calls notifyDataSetChanged on
        // the adapter that initView creates.
        View view = inflater.inflate(R.layout.fragment_order_all, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mMagicIndicator = view.findViewById(R.id.order_indicator);
        mOrderViewPager = view.findViewById(R.id.order_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current page alive, so nearby status tabs keep their
        // state while swiping.
        mOrderViewPager.setOffscreenPageLimit(1);
    }

    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();
    }

    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView
                        = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are the same, so titles never change colour; only
                // the line indicator marks the selected tab.
                colorTransitionPagerTitleView.setNormalColor(0xfffe4800);
                colorTransitionPagerTitleView.setSelectedColor(0xfffe4800);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                colorTransitionPagerTitleView.setText(orderType[index]);
                // Each title is a quarter of the screen width, so the four tabs exactly fill the
                // strip.
                colorTransitionPagerTitleView.setWidth(CrScreenUtils.getScreenWidth() / 4);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrderViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FE4800"));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(0xfffe4800);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding links the indicator to the pager's scroll and page-change events, so the line
        // follows swipes as well as tab taps.
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }

    private void createFragments() {
        mFragmentList.clear();
        int index = 0;
        for(String key : orderType) {
            // The platform code comes from mType: taobao, JD, PDD and other map to their codes,
            // and TYPE_ORDER_ALL or any other value passes an empty string.
            FansOrderFragment fragment = FansOrderFragment.newInstance(mType == TYPE_ORDER_TAOBAO ? "tbk"
                    : (mType == TYPE_ORDER_JD ? "jd" :
                        (mType == TYPE_ORDER_PDD ? "pdd" : (
                                (mType == TYPE_ORDER_OTHER ? "other" : "")))), status[index]);
            mFragmentList.add(fragment);
            index++;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Serves the prebuilt pages by position; after a restore the fragment manager may hand back
     * its own saved pages instead of these instances, which is why startQuery asks instantiateItem
     * for the current page.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<FansOrderFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm, List<FansOrderFragment> fragments){
            super(fm);
            this.fm=fm;
            this.fragments=fragments;
        }
        @Override
        public Fragment getItem(int position) {
            // Positions past the end of the list return null.
            if (fragments!=null && fragments.size()>position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments==null ? 0 : fragments.size();
        }
    }

    @Override
    public void setTextData(String data) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String text) {

    }
}
