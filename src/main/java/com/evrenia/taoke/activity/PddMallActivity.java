/*
 * Shows a tabbed product browser: each category becomes one PddItemListFragment page in a
 * ViewPager, with a MagicIndicator tab strip bound to the pager. initData first builds category
 * beans from three parallel arrays, then createFragments fills the list that the nested adapter
 * shares, and initMagicIndicatorAndViewPager builds tab titles from mCategories. initView must run
 * before initData, because the later steps use the adapter and pager it creates. The presenter can
 * later call updateCategories, which replaces the categories and repeats both build steps. The
 * intent extra "page" picks the starting tab, and the search bar opens UnionSearchActivity.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.fragment.PddItemListFragment;
import com.evrenia.taoke.model.IPddMallModel;
import com.evrenia.taoke.model.PddMallModelImpl;
import com.evrenia.taoke.presenter.PddMallPresenter;
import com.evrenia.taoke.store.hjk.PddCategoryBean;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPddMallView;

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

public class PddMallActivity extends BaseActivity<IPddMallModel, IPddMallView, PddMallPresenter> implements IPddMallView, View.OnClickListener {
    private static final String TAG = "PddMallActivity";

    /**
     * The adapter keeps a reference to the activity's own mFragmentList rather than a copy, so
     * clearing and refilling that list and then calling notifyDataSetChanged changes the pages
     * without building a new adapter.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private List<PddItemListFragment> fragments;
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<PddItemListFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A null list or an out-of-range position returns null rather than throwing; getCount
            // below keeps the pager's positions inside the list.
            if (fragments == null || fragments.size() <= position) {
                return null;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    private LinearLayout mSearchBar;
    private MagicIndicator mMagicIndicator;
    private ViewPager mOrderViewPager;
    private List<PddItemListFragment> mFragmentList = new ArrayList<>();
    /**
     * The three arrays are read together by index and each holds 16 entries, so index i pairs a
     * tab name with its id and API type; changing one array means changing all three in step.
     */
    private String[] mTabNames = {"精选商品", "低价包邮", "品牌清仓", "水果", "美食", "母婴", "百货", "美妆", "女装", "男装", "家纺", "数码配件", "手机", "运动", "鞋包", "电器"};
    private Integer[] mApiType = new Integer[]{1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    private Integer[] mEliteIds = new Integer[]{1, 0, 2, 13, 1, 4, 15, 16, 14, 743, 818, 12162, 11682, 1451, 1281, 18};
    private List<PddCategoryBean> mCategories;
    private ChildFragmentPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdd_mall);
        setStatusBar();
        // initView runs first because initData needs the adapter that createFragments notifies and
        // the pager that setCurrentItem moves.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The loop stops at the shorter of the name and id arrays. For example, index 3 yields a bean
     * with the fourth tab name, id 13 and type 2.
     */
    private void initData() {
        mCategories = new ArrayList<>();
        for (int i = 0; i < mTabNames.length && i < mEliteIds.length; i++) {
            mCategories.add(new PddCategoryBean(mTabNames[i], mEliteIds[i], mApiType[i]));
        }
        createFragments();
        initMagicIndicatorAndViewPager();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, the first tab. The page is set only after the
            // indicator is bound, so the tab strip follows the selection.
            int page = intent.getIntExtra("page", 0);
            mOrderViewPager.setCurrentItem(page);
        }
    }

    private void initView() {
        mMagicIndicator = findViewById(R.id.type_indicator);
        mOrderViewPager = findViewById(R.id.product_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(),
                mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby category lists
        // are not rebuilt on every swipe.
        mOrderViewPager.setOffscreenPageLimit(2);
        findViewById(R.id.back).setOnClickListener(this);
        mSearchBar = findViewById(R.id.llSearchBar);
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PddMallActivity.this, UnionSearchActivity.class);
                // The extra "source" tells UnionSearchActivity which entry point opened it; this
                // screen always passes 2.
                intent.putExtra("source", 2);
                PddMallActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Clearing first means a rebuild from updateCategories replaces the old pages instead of
     * appending to them; one fragment is made per category bean, in list order.
     */
    private void createFragments() {
        mFragmentList.clear();
        PddItemListFragment fragment;
        for (PddCategoryBean bean : mCategories) {
            fragment = PddItemListFragment.newInstance(bean.getCat_id(), bean.getApiType());
            mFragmentList.add(fragment);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With a pivot of 0.75, the selected tab is scrolled to about three quarters of the
        // strip's width rather than to its centre.
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from mFragmentList while titles come from mCategories;
                // createFragments keeps the two the same length, so index never runs past
                // mCategories.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFFFE4800);
                simplePagerTitleView.setSelectedColor(0xFFFE4800);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                simplePagerTitleView.setText(mCategories.get(index).getCat_name());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that index; ViewPagerHelper then
                        // moves the indicator to match.
                        mOrderViewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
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
                indicator.setColors(0xFFFE4800);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // The binding forwards the pager's scroll and selection events to the indicator, so
        // swiping and tapping tabs stay in sync.
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public IPddMallModel createModel() {
        return new PddMallModelImpl();
    }

    @Override
    public PddMallPresenter createPresenter() {
        return new PddMallPresenter();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public IPddMallView createView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Each call builds a new CommonNavigator and a new set of fragments from the supplied list, so
     * the tabs shown always match the latest categories.
     */
    @Override
    public void updateCategories(List<PddCategoryBean> categories) {
        mCategories = categories;
        createFragments();
        initMagicIndicatorAndViewPager();
    }
}
