/*
 * Loads a list of author types through FqPresenter and shows one ClassfyTypeItemFragment page per
 * type in a ViewPager, with a MagicIndicator strip titled by type name. onCreateView inflates the
 * layout, initView attaches an adapter to the still-empty mFragmentList, and initData sends
 * requestAuthorList. The presenter answers through updateAuthorList, which stores mAuhtorList,
 * builds the pages and then builds or hides the tab strip. Pages and tabs are both read from
 * mAuhtorList in the same order, so tab index and page index match.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.evrenia.taoke.model.FqModel;
import com.evrenia.taoke.model.FqModelImpl;
import com.evrenia.taoke.presenter.FqPresenter;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FqView;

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
 * 朋友圈素材tab，按作者类型分页
 */
public class FqFragment extends BaseFragment<FqModel, FqView, FqPresenter>
        implements FqView,  View.OnClickListener {

    private View mRootView;
    private MagicIndicator mMagicIndicator;
    private ViewPager mBkViewPager;

    private static final String TAG = "FqFragment";

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Null until updateAuthorList runs; its order sets the order of both the pages and the tab
     * titles.
     */
    private List<FriendCircleListAuthorResponse.ResponseBean> mAuhtorList;
    private ChildFragmentPageAdapter mAdapter;

    public FqFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bk, container, false);
        Log.d(TAG, "onCreateView");
        initView(mRootView);
        initData();
        return mRootView;
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mBkViewPager = (ViewPager) view.findViewById(R.id.fragmentViewPager);

        mAdapter = new ChildFragmentPageAdapter(getChildFragmentManager(), mFragmentList);
        mBkViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        mBkViewPager.setOffscreenPageLimit(1);
    }

    private void initData() {
        // Nothing is requested without a presenter. The loading view appears only if the base
        // class has not shown it yet.
        if (presenter != null) {
            if (!isEverShowLoading) {
                showLoading();
            }
            presenter.requestAuthorList();
        }
    }

    private void createFragments() {
        Log.d(TAG, "createFragments");
        mFragmentList.clear();
        // A null or empty author list leaves no pages, but the adapter is still notified below so
        // the pager shows none.
        if(mAuhtorList != null && mAuhtorList.size() > 0){
            for(FriendCircleListAuthorResponse.ResponseBean bean : mAuhtorList){
                ClassfyTypeItemFragment typeFragment = new ClassfyTypeItemFragment();
                typeFragment.setSpecialFragment(true);
                typeFragment.setSpecialType(3);
                // Each page gets its own list address, built from a fixed endpoint with this
                // bean's author type added as the type parameter, and is marked with the "tdm"
                // address type.
                typeFragment.setOtherApiUrl("https://api.itaodamai.com/friend_circle/get_list.json?type=" + bean.getAuthor_type());
                typeFragment.setOtherApiUrlType("tdm");
                typeFragment.setShowTitleBar(false);
                typeFragment.setRetainInstance(true);
                mFragmentList.add(typeFragment);
            }
            Log.d(TAG, "mFragmentList : " + mFragmentList);
        }
        mAdapter.notifyDataSetChanged();
    }

    // 初始化magic indicator + viewPager
    private void initMagicIndicatorAndViewPager() {
        // The strip is built only when there are at least two author types; with zero or one it is
        // hidden, since one page needs no tabs.
        if(mAuhtorList != null && mAuhtorList.size() > 1){
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // Up to four tabs share the strip's width; five or more keep their own widths and the
            // strip scrolls.
            if(mAuhtorList != null && mAuhtorList.size() <=4){
                commonNavigator.setAdjustMode(true);
            }else {
                commonNavigator.setAdjustMode(false);
            }
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mAuhtorList == null ? 0 : mAuhtorList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                    // Normal and selected colors are the same, so titles do not change color when
                    // selected and only the indicator marks the current tab.
                    colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#fe4800"));
                    colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#fe4800"));
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    colorTransitionPagerTitleView.setText(mAuhtorList.get(index).getType_name());
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "click fq tab : index : " + index);
                            mBkViewPager.setCurrentItem(index);
                        }
                    });
                    return colorTransitionPagerTitleView;
                }

                // 下面是指示器部分
                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 30));
                    linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    linePagerIndicator.setColors(Color.parseColor("#FE4800"));
                    // MODE_EXACTLY together with the 30 dp width gives the indicator a fixed
                    // length whatever the title's width.
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    linePagerIndicator.setLineHeight(UIUtil.dip2px(context,2));
                    linePagerIndicator.setColors(Color.parseColor("#FE4800"));
                    linePagerIndicator.setYOffset(UIUtil.dip2px(context, 3));
                    return linePagerIndicator;
                }
            });

            mMagicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(mMagicIndicator, mBkViewPager);
        }else {
            mMagicIndicator.setVisibility(View.GONE);
        }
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
    public FqModel createModel() {
        return new FqModelImpl();
    }

    @Override
    public FqPresenter createPresenter() {
        return new FqPresenter();
    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    /**
     * Pages are built before the tab strip so the pager already has its pages when the strip is
     * bound to it. A null or empty list leaves no pages and a hidden strip.
     */
    @Override
    public void updateAuthorList(List<FriendCircleListAuthorResponse.ResponseBean> msg) {
        Log.d(TAG, "updateAuthorList");
        mAuhtorList = msg;
        createFragments();
        initMagicIndicatorAndViewPager();
    }

    /**
     * The fragment itself is the view the presenter reports back to, through updateAuthorList and
     * showToast.
     */
    @Override
    public FqView createView() {
        return this;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onClick(View v) {

    }
}
