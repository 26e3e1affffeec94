/*
 * A tabbed product catalogue. A fixed list of category names and ids becomes one list fragment per
 * category inside a ViewPager, and a MagicIndicator tab strip is bound to that pager. onCreate
 * runs initView before initData because initData fills the fragment list through the adapter that
 * initView attaches, then picks the starting tab from the launching Intent's page extra. The
 * search bar opens UnionSearchActivity with source 4, and the back button finishes the activity.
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
import com.evrenia.taoke.fragment.DouyinItemListFragment;
import com.evrenia.taoke.model.DouyinMallModelImpl;
import com.evrenia.taoke.model.IDouyinMallModel;
import com.evrenia.taoke.presenter.DouyinMallPresenter;
import com.evrenia.taoke.store.tdm.DouyinCategoryBean;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IDouyinMallView;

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

public class DouyinMallActivity extends BaseActivity<IDouyinMallModel, IDouyinMallView, DouyinMallPresenter>
        implements IDouyinMallView, View.OnClickListener {
    private static final String TAG = "DouyinMallActivity";

    private List<DouyinItemListFragment> mFragmentList = new ArrayList<>();
    private MagicIndicator mMagicIndicator;
    private ViewPager mOrderViewPager;
    private ChildFragmentPageAdapter mAdapter;

    private LinearLayout mSearchBar;

    private List<DouyinCategoryBean> mCategories;
    /**
     * Paired by index with mEliteIds: the name and the id at the same position form one category.
     */
    private String[] mTabNames = {"精选", "母婴", "儿童", "女装", "美食",
            "内衣", "美妆", "配饰", "鞋品", "箱包",
            "数码", "男装", "居家", "家电", "车品",
            "文体", "宠物", "其他"};
    private Integer[] mEliteIds = {0, 11, 4, 5, 2,
            10, 3, 8, 7, 15,
            12, 6, 1, 13, 16,
            9, 14, 17};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douyin_mall);
        setStatusBar();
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

    private void initData() {
        mCategories = new ArrayList<>();
        // The loop is bounded by both array lengths, so categories are built only for indexes
        // present in both arrays; that is 18 as the arrays stand.
        for (int i=0; i<mTabNames.length && i<mEliteIds.length; ++i) {
            mCategories.add(new DouyinCategoryBean(mTabNames[i], mEliteIds[i], 0));
        }
        // The fragments must exist before the navigator is built, because its getCount reads
        // mFragmentList and its titles read mCategories at the same index.
        createFragments();
        initMagicIndicatorAndViewPager();
        Intent intent = getIntent();
        if (intent != null) {
            mOrderViewPager.setCurrentItem(intent.getIntExtra("page", 0));
        }
    }

    private void initView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.type_indicator);
        mOrderViewPager = (ViewPager) findViewById(R.id.product_view_pager);

        // The adapter keeps a reference to this same mFragmentList, so createFragments can fill
        // the list later and just notify the adapter.
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive, so nearby tabs keep their loaded
        // lists when the user swipes back.
        mOrderViewPager.setOffscreenPageLimit(2);
        findViewById(R.id.back).setOnClickListener(this);

        mSearchBar = (LinearLayout) findViewById(R.id.llSearchBar);
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DouyinMallActivity.this, UnionSearchActivity.class);
                intent.putExtra("source", 4);
                startActivity(intent);
            }
        });
    }

    private void createFragments() {
        // The list is cleared first, so a second call rebuilds the fragments instead of adding
        // another set. Each fragment gets its category's id and 0.
        mFragmentList.clear();
        for (DouyinCategoryBean category : mCategories) {
            DouyinItemListFragment fragment = DouyinItemListFragment.newInstance(category.getCat_id(), 0);
            mFragmentList.add(fragment);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the fragment list, which has one entry per category, so
                // each index is also valid for mCategories below.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are the same, so every tab keeps one text colour and
                // only the line indicator marks the selection.
                colorTransitionPagerTitleView.setNormalColor(0xFFFE4800);
                colorTransitionPagerTitleView.setSelectedColor(0xFFFE4800);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                colorTransitionPagerTitleView.setText(mCategories.get(index).getCat_name());
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager; ViewPagerHelper.bind below carries pager
                        // scrolling back to the indicator.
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
                // MODE_EXACTLY draws the line at the fixed 20dp width set above instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(0xFFFE4800);
                indicator.setYOffset(UIUtil.dip2px(context,3));

                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }

    @Override
    public IDouyinMallView createView() {
        return this;
    }

    @Override
    public IDouyinMallModel createModel() {
        return new DouyinMallModelImpl();
    }

    @Override
    public DouyinMallPresenter createPresenter() {
        return new DouyinMallPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<DouyinItemListFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm, List<DouyinItemListFragment> list) {
            super(fm);
            this.fm = fm;
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns a fragment only for an index inside the shared list and null otherwise.
            // getCount reads the same list, so the pager asks only for indexes below its size.
            if (this.fragments != null && this.fragments.size() > i) {
                return this.fragments.get(i);
            }
            return null;
        }

        @Override
        public int getCount() {
            return this.fragments == null ? 0 : this.fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
