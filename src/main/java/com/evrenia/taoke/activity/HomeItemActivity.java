/*
 * Shows a themed product listing chosen by the "type" extra, as a ViewPager of category fragments
 * under a tab indicator. `onCreate` reads the intent extras, sets the title from the type and the
 * banner image, and then takes one of two paths. When "isTdmGoodList" is set, a single fragment
 * gets the scheme URL and the indicator is hidden. Otherwise one `ClassfyTypeItemFragment` is made
 * per name in `moniClassifies`, and the indicator is built to match. The pager adapter and
 * indicator both read `mFragmentList`, so it must be filled before the indicator is bound.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.PullToRefreshRecyclerView;
import com.bumptech.glide.Glide;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.fragment.ClassfyBaseFragment;
import com.evrenia.taoke.fragment.ClassfyTypeItemFragment;
import com.evrenia.taoke.model.HomeItemModel;
import com.evrenia.taoke.model.HomeItemModelImpl;
import com.evrenia.taoke.presenter.HomeItemPresenter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.view.HomeItemView;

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

/**
 * 首页分类页面
 */
public class HomeItemActivity extends BaseActivity<HomeItemModel, HomeItemView, HomeItemPresenter> implements HomeItemView {
    //特卖类型
    public static final int TYPE_ITEM_99 = 0;//9块9包邮
    /**
     * These values select the title in `onCreate` and are passed to each fragment as its special
     * type.
     */
    public static final int TYPE_ITEM_GY = 1; //高佣排名
    public static final int TYPE_ITEM_DE = 2; //大额优惠券
    public static final int TYPE_ITEM_FQ = 3;//发圈
    public static final int TYPE_ITEM_39 = 4;//超低价
    public static final int TYPE_ITEM_BK = 5;//今日爆款
    public static final int TYPE_ITEM_BD = 6;
    public static final int TYPE_ITEM_TDM = 7;
    public static final int TYPE_ITEM_XCSC = 8;
    public static final int TYPE_ITEM_ZARQ = 9;
    public static final int TYPE_ITEM_HDK = 10;
    public static final int TYPE_ITEM_BD_TDM = 11;

    private ChildFragmentPageAdapter mChildFragmentPageAdapter; //viewpager的adapter
    /**
     * Taken from the "type" extra; defaults to `TYPE_ITEM_99` when the extra is missing.
     */
    private int type = 0; //类型

    private int mainColor = Color.parseColor("#FB3C5D");//主色

    private List<ClassfyBaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Parallel to `moniClassifiesTypes` by index. For example, "女装" at index 3 pairs with category
     * value 1, and "其他" at index 17 pairs with 14.
     */
    private String[] moniClassifies = new String[]{"全部", "母婴", "儿童", "女装", "美食", "内衣", "美妆", "配饰", "鞋品", "箱包", "数码", "男装", "居家", "家电", "车品", "文体", "宠物", "其他"};
    private Integer[] moniClassifiesTypes = new Integer[]{0, 9, 8, 1, 11, 3, 4, 5, 6, 7, 12, 2, 10, 13, 15, 16, 17, 14};
    private MagicIndicator mMagicIndicator; //顶部指示器
    private ViewPager mChildFragmentViewPager; //viewpager

    private TextView tvTitle;
    private ImageView ivBack, ivBanner;
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Chooses between the single-fragment scheme-URL list and the per-category list in `onCreate`.
     */
    private Boolean isTdmGoodList = false; //是否是TDM商品列表页
    private String mTdmSchemeUrl = ""; //TDM配置的跳转链接
    private String mTitle = ""; //标题
    private String mBanner = ""; //图片路径
    private Boolean isShowSearchBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_item);
        setStatusBar();
        isTdmGoodList = getIntent().getBooleanExtra("isTdmGoodList", false); //是否为TDM商品列表页
        mTdmSchemeUrl = getIntent().getStringExtra("schemeUrl");
        mTitle = getIntent().getStringExtra("title");
        mBanner = getIntent().getStringExtra("image_ext");
        isShowSearchBar = getIntent().getBooleanExtra("show_searchbar", false);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                finish();
            }
        });

        {
            mMagicIndicator = findViewById(R.id.magic_indicator);
            ivBanner = findViewById(R.id.ivBanner);
            mChildFragmentViewPager = findViewById(R.id.fragmentViewPager);
            // The adapter holds the same list object, so the later clear/add calls plus
            // `notifyDataSetChanged` are enough to change the pages.
            mChildFragmentPageAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
            mChildFragmentViewPager.setAdapter(mChildFragmentPageAdapter);
            // Keeps one page on each side of the current one alive.
            mChildFragmentViewPager.setOffscreenPageLimit(1);
        }

        type = getIntent().getIntExtra("type", 0);
        // Any type not listed below, such as `TYPE_ITEM_BD_TDM` or an unknown value, keeps this
        // default title.
        String title = "9块9包邮";
        switch (type) {
            case TYPE_ITEM_99:
                title = "9块9包邮";
                // Cuts the categories down to one tab, so `initHdkGoodList` makes a single
                // fragment with category value 0 and no tab bar is needed.
                moniClassifies = new String[]{"全部"};
                mMagicIndicator.setVisibility(View.GONE);
                break;
            case TYPE_ITEM_GY:
                title = "高佣排名";
                break;
            case TYPE_ITEM_DE:
                title = "大额优惠券";
                break;
            case TYPE_ITEM_FQ:
                title = "发圈";
                break;
            case TYPE_ITEM_39:
                title = "超低价";
                moniClassifies = new String[]{"全部"};
                mMagicIndicator.setVisibility(View.GONE);
                break;
            case TYPE_ITEM_BK:
                title = "今日爆款";
                break;
            case TYPE_ITEM_BD:
                title = "9块9包邮";
                break;
            case TYPE_ITEM_ZARQ:
                title = "9块9包邮";
                break;
            case TYPE_ITEM_XCSC:
                title = "9块9包邮";
                break;
            case TYPE_ITEM_TDM:
                title = mTitle;
                break;
            case TYPE_ITEM_HDK:
                title = mTitle;
                break;
        }

        // The banner is shown only when the "image_ext" extra has content; Glide loads it into the
        // image view.
        if (StringUtils.isNotEmpty(mBanner)) {
            ivBanner.setVisibility(View.VISIBLE);
            Glide.with(HomeItemActivity.this).load(mBanner).into(ivBanner);
        } else {
            ivBanner.setVisibility(View.GONE);
        }

        {
            // On the scheme-URL path the indicator is hidden and never given a navigator; the
            // category path builds the fragments before the indicator, because the indicator's
            // count comes from `mFragmentList`.
            if (isTdmGoodList) {
                initTdmGoodList(type);
                mMagicIndicator.setVisibility(View.GONE);
            } else {
                initHdkGoodList();
                //创建指示器以及实例化viewpager
                initMagicIndicatorAndViewPager();
            }
        }
        tvTitle.setText(title);
    }

    @Override
    public HomeItemModel createModel() {
        return new HomeItemModelImpl();
    }

    @Override
    public HomeItemPresenter createPresenter() {
        return new HomeItemPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {

    }

    /**
     * HDK分类列表
     */
    private void initHdkGoodList() {
        // Builds one fragment per current name, so the page count always equals the length of
        // `moniClassifies` after the type-specific trimming.
        mFragmentList.clear();
        int index = 0;
        for (String classifyName : moniClassifies) {
            ClassfyBaseFragment fragment = new ClassfyTypeItemFragment();
            fragment.setClassfyName(classifyName);
            //下面三行代码是对特卖页面做特殊处理。
            fragment.setSpecialFragment(true);
            fragment.setSpecialType(type);
            // The running index keeps each name paired with its value; `moniClassifies` is never
            // longer than `moniClassifiesTypes`, so the lookup stays in range.
            fragment.setClassfyTypeValue(moniClassifiesTypes[index]);
            mFragmentList.add(fragment);
            index++;
        }
        mChildFragmentPageAdapter.notifyDataSetChanged();
    }

    /**
     * TDM商品列表
     */
    private void initTdmGoodList(int type) {
        mFragmentList.clear();
        // This path makes no category tabs: one fragment gets the type, scheme URL, search-bar
        // flag and an empty view.
        ClassfyTypeItemFragment fragment = new ClassfyTypeItemFragment();
        fragment.setSpecialFragment(true);
        fragment.setSpecialType(type);
        fragment.setSpecialSchemeUrl(mTdmSchemeUrl);
        fragment.setShowSearchBar(isShowSearchBar);
        fragment.setShowEmptyView(true);
        mFragmentList.add(fragment);
        mChildFragmentPageAdapter.notifyDataSetChanged();
    }

    //创建指示器以及实例化viewpager
    private void initMagicIndicatorAndViewPager() {
        //顶部指示器 创建
        CommonNavigator commonNavigator = new CommonNavigator(BaseApplication.getContext());
        commonNavigator.setScrollPivotX(0.75F); //标题滚动
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the fragment list, while the tab text is read from
                // `moniClassifies` by the same index; both line up because the fragments were made
                // from those names.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are the same, so the underline indicator is what
                // marks the current tab.
                colorTransitionPagerTitleView.setNormalColor(mainColor);
                colorTransitionPagerTitleView.setSelectedColor(mainColor);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                colorTransitionPagerTitleView.setText(moniClassifies[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager; the `bind` call below carries pager
                        // swipes back to the indicator.
                        mChildFragmentViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(UIUtil.dip2px(context, 15)); //指示器宽度
                indicator.setRoundRadius(UIUtil.dip2px(context, 3)); //指示器圆角半径
                indicator.setStartInterpolator(new AccelerateInterpolator()); //设置线的样式
                indicator.setEndInterpolator(new DecelerateInterpolator(2f)); //设置线的样式
                indicator.setColors(Color.parseColor("#000000")); //指示器颜色
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY); //线的宽度固定
                indicator.setLineHeight(UIUtil.dip2px(context, 2)); //指示器线的高度
                indicator.setColors(mainColor);
                indicator.setYOffset(UIUtil.dip2px(context, 3)); //指示器线的位置
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator); //设置指示器
        // Links pager scroll and page-change events to the indicator so the underline follows
        // swipes.
        ViewPagerHelper.bind(mMagicIndicator, mChildFragmentViewPager); //viewpager与指示器绑定
    }

    private void hideInputMethod() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the back button's window token to hide the keyboard before `finish`.
            imm.hideSoftInputFromWindow(ivBack.getWindowToken(), 0);
        }
    }

    //分页adapter
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private List<ClassfyBaseFragment> fragments;
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<ClassfyBaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns null for positions past the end of the list.
            if (fragments != null && fragments.size() > i) {
                return fragments.get(i);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    public HomeItemView createView() {
        return this;
    }
}
