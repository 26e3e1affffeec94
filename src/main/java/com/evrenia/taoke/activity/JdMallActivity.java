/*
 * Shows a tabbed product browser: a fixed table of tab names, ids and api types is zipped into
 * CategoryBean entries, one JdItemListFragment is built per entry, and a MagicIndicator title
 * strip is bound to a ViewPager whose adapter reads the same fragment list. onCreate must run
 * initView before initData, because building the fragments notifies the adapter that initView
 * creates. updateCategories replaces the category list and rebuilds both the fragments and the
 * titles, and a generation counter folded into the item ids makes the pager treat rebuilt
 * fragments as new. The search bar opens UnionSearchActivity with source 1, and the back view
 * finishes the activity.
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
import com.evrenia.taoke.fragment.JdItemListFragment;
import com.evrenia.taoke.model.IJdMallModel;
import com.evrenia.taoke.model.JdMallModelImpl;
import com.evrenia.taoke.presenter.JdMallPresenter;
import com.evrenia.taoke.store.hjk.CategoryBean;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IJdMallView;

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

public class JdMallActivity extends BaseActivity<IJdMallModel, IJdMallView, JdMallPresenter> implements IJdMallView, View.OnClickListener {
    private static final String TAG = JdMallActivity.class.getSimpleName();

    private MagicIndicator mMagicIndicator;
    private ViewPager mOrderViewPager;
    private ChildFragmentPageAdapter mAdapter;
    /**
     * Shared by reference with ChildFragmentPageAdapter, so clearing and refilling it here changes
     * what the pager shows; its order matches mCategories index for index.
     */
    private List<JdItemListFragment> mFragmentList = new ArrayList<>();
    /**
     * Bumped on each rebuild and placed in the upper 32 bits of the item ids, so fragments from an
     * earlier rebuild never share an id with the current ones.
     */
    private int mFragmentGeneration;
    private List<CategoryBean> mCategories;
    private LinearLayout mSearchBar;
    private String[] mTabNames = {"全部", "数码", "办公", "家用电器", "食品饮料", "服饰内衣", "美妆护肤", "母婴", "家居日用", "图书", "生鲜", "家庭清洁",
            "好券商品", "超级大卖场", "9.9专区", "潮流范儿", "精致生活", "数码配件", "品质家电"};
    /**
     * All three tables hold 19 entries and are read at the same index, so an entry added to one
     * must be added to the other two.
     */
    private Integer[] mApiType = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1};
    private Integer[] mEliteIds = {0, 652, 670, 737, 1320, 1315, 1316, 1319, 1620, 1713, 12218, 15901, 1, 2, 10, 11, 12, 13, 14};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_mall);
        setStatusBar();
        // initView must come first: it creates mAdapter, which createFragments notifies during
        // initData.
        initView();
        initData();
    }

    @Override
    public IJdMallModel createModel() {
        return new JdMallModelImpl();
    }

    @Override
    public IJdMallView createView() {
        return this;
    }

    @Override
    public JdMallPresenter createPresenter() {
        return new JdMallPresenter();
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

    private void initData() {
        mCategories = new ArrayList<>();
        // Builds one category per tab name and stops early if mEliteIds is shorter; with the
        // current tables this gives 19 categories, the first pairing the name at index 0 with id 0
        // and api type 2.
        for (int i = 0; i < mTabNames.length; i++) {
            if (i < mEliteIds.length) {
                mCategories.add(new CategoryBean(mTabNames[i], mEliteIds[i], mApiType[i]));
            } else {
                break;
            }
        }

        createFragments();
        initMagicIndicatorAndViewPager();

        // The optional "page" extra picks the starting tab and defaults to 0, the first tab.
        Intent args = getIntent();
        if (args != null) {
            mOrderViewPager.setCurrentItem(args.getIntExtra("page", 0));
        }
    }

    private void initView() {
        mMagicIndicator = ((MagicIndicator) findViewById(R.id.type_indicator));
        mOrderViewPager = ((ViewPager) findViewById(R.id.product_view_pager));
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(),mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive instead of destroying them.
        mOrderViewPager.setOffscreenPageLimit(2);

        findViewById(R.id.back).setOnClickListener(this);
        mSearchBar = (LinearLayout) findViewById(R.id.llSearchBar);
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JdMallActivity.this,UnionSearchActivity.class);
                intent.putExtra("source",1);
                startActivity(intent);
            }
        });
    }

    private void createFragments() {
        // Clearing before refilling keeps a second call, such as from updateCategories, from
        // appending duplicate pages.
        mFragmentList.clear();
        mFragmentGeneration++;
        for (CategoryBean category : mCategories) {
            JdItemListFragment fragment = JdItemListFragment.newInstance(category.getId(), category.getApiType());
            mFragmentList.add(fragment);
        }
        // Since getItemPosition returns POSITION_NONE, this makes the pager drop its current pages
        // and request new ones from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows the fragment list, which createFragments keeps the same
                // length as mCategories, read by index in getTitleView.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // The normal and selected colors are the same, so titles do not change color on
                // selection; only the line indicator marks the current tab.
                colorTransitionPagerTitleView.setNormalColor(0xFFFE4800);
                colorTransitionPagerTitleView.setSelectedColor(0xFFFE4800);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                colorTransitionPagerTitleView.setText(mCategories.get(index).getName());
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
                // MODE_EXACTLY draws the line at the fixed 20dp width set above rather than at the
                // title width.
                indicator.setMode(indicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(0xFFFE4800);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator; each call installs a
        // fresh navigator, so titles are rebuilt from the current categories.
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }

    @Override
    public void showToast(String toast) {
        ToastUtil.showToast(this, toast);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateCategories(List<CategoryBean> categories) {
        // The new list feeds both the titles, read by index, and the fragments, so the two are
        // rebuilt together from it.
        mCategories = categories;
        createFragments();
        initMagicIndicatorAndViewPager();
    }

    /**
     * Pager adapter over the activity's shared fragment list; it has no copy of its own, so the
     * list's contents decide the pages.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private List<JdItemListFragment> fragments;
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<JdItemListFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // An out-of-range position yields null instead of throwing.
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

        @Override
        public long getItemId(int position) {
            // Example: generation 2 and position 3 give (2 << 32) | 3 = 8589934595, so the same
            // position in a new generation gets a different id and FragmentPagerAdapter does not
            // reuse the old fragment it stored under the previous id.
            return ((long) mFragmentGeneration << 32) | position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged remove and re-add
            // all pages.
            return POSITION_NONE;
        }

    }
}
