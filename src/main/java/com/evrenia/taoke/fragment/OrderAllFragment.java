/*
 * Hosts a tabbed pager of four OrderFragment pages, one for each order status, all for the single
 * platform chosen by the "type" argument. onCreate reads the type. onCreateView then builds the
 * pager and its adapter, fills the shared page list, and binds a title indicator to the pager.
 * startQuery passes a status query to whichever page is currently shown. The BlackView callbacks
 * it implements do nothing.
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

public class OrderAllFragment extends BaseFragment<BlackModel, BlackView, BlackPresenter> implements BlackView {

    /**
     * 查询全部
     */
    public static final int TYPE_ORDER_ALL = 0;

    /**
     * 查询淘宝订单
     */
    public static final int TYPE_ORDER_TAOBAO = 1;

    /**
     * 查询京东订单
     */
    public static final int TYPE_ORDER_JD = 2;

    /**
     * 查询拼多多订单
     */
    public static final int TYPE_ORDER_PDD = 3;

    /**
     * 查询其他订单
     */
    public static final int TYPE_ORDER_OTHER = 4;

    /**
     * The tab titles fix the page count. Title i is paired with status[i] in createFragments, so
     * both arrays must stay the same length.
     */
    private String[] orderType = new String[]{"全部", "即将到账", "已到账", "无效订单"};
    private int[] status = new int[]{0, 1, 2, 3};
    private ViewPager mOrderViewPager;
    private ChildFragmentPageAdapter mAdapter;
    /**
     * The pager adapter and the navigator adapter both read this list, so it is refilled in place
     * rather than replaced.
     */
    private List<OrderFragment> mFragmentList = new ArrayList<>();
    /**
     * This default applies only when no arguments are set. With arguments but no "type" key,
     * getInt returns 0, which is TYPE_ORDER_ALL.
     */
    private int mType = TYPE_ORDER_TAOBAO;
    private MagicIndicator mMagicIndicator;

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    public static OrderAllFragment newInstance(int type) {
        // The type is kept in the arguments Bundle rather than a field, so it is still available
        // in onCreate when the system recreates the fragment.
        OrderAllFragment activationFragment = new OrderAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        activationFragment.setArguments(bundle);
        return activationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }

    public void startQuery(float status) {
        // FragmentPagerAdapter.instantiateItem returns the fragment already attached for this
        // position, or adds it in a pending transaction. finishUpdate commits that transaction,
        // which is why it comes straight after.
        Fragment fragment = (Fragment) mAdapter.instantiateItem(mOrderViewPager, mOrderViewPager.getCurrentItem());
        mAdapter.finishUpdate(mOrderViewPager);
        // The instanceof test already rejects null, so only a live OrderFragment receives the
        // query.
        if (fragment != null && fragment instanceof OrderFragment) {
            ((OrderFragment) fragment).startQuery(status);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_all, container, false);
        // initView has to run first because createFragments calls mAdapter.notifyDataSetChanged.
        // In the opposite order, mAdapter would still be null.
        initView(view);
        initData();
        return initLoadingStatusViewIfNeed(view);
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.order_indicator);
        mOrderViewPager = (ViewPager) view.findViewById(R.id.order_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive, so with four tabs at most three
        // pages are held at a time.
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
                // The tab count follows the page list, so it stays at four as long as orderType
                // has four titles.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

                // The normal and selected colours are the same, so only the line indicator marks
                // the current tab.
                colorTransitionPagerTitleView.setNormalColor(0xFFFE4800);
                colorTransitionPagerTitleView.setSelectedColor(0xFFFE4800);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                colorTransitionPagerTitleView.setText(orderType[index]);
                // Each title takes a quarter of the screen width, so the four tabs fill it
                // exactly, e.g. 1080 / 4 = 270 px each.
                colorTransitionPagerTitleView.setWidth(CrScreenUtils.getScreenWidth() / 4);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager. The bind call below then carries
                        // the scroll back to the indicator.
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
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#FE4800"));
                // MODE_EXACTLY draws the line at the fixed 20 dp width set above instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setColors(0xFFFE4800);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-selection events to the indicator so the line
        // follows swipes.
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }

    private void createFragments() {
        // Clearing first stops a repeated onCreateView from stacking a second set of four pages
        // onto the list.
        mFragmentList.clear();
        int index = 0;
        for (String type : orderType) {
            String platform = "";
            // Any type other than the four listed, including TYPE_ORDER_ALL, matches no case, so
            // the pages get the empty platform string.
            switch (mType) {
                case TYPE_ORDER_TAOBAO:
                    platform = "tbk";
                    break;
                case TYPE_ORDER_JD:
                    platform = "jd";
                    break;
                case TYPE_ORDER_PDD:
                    platform = "pdd";
                    break;
                case TYPE_ORDER_OTHER:
                    platform = "other";
                    break;
            }

            // Page i is created with status[i]. For example, the third title is paired with status
            // 2.
            OrderFragment fragment = OrderFragment.newInstance(platform, status[index]);
            mFragmentList.add(fragment);
            index++;
        }
        // The adapter was attached before the list was filled, so it must be told the page count
        // changed from zero.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void setTextData(String data) {

    }

    class ChildFragmentPageAdapter extends FragmentPagerAdapter {

        private List<OrderFragment> fragments;
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<OrderFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A position beyond the list gives null instead of throwing.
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
