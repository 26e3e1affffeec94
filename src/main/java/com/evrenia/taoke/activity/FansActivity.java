/*
 * Shows a person's fans split into seven tabs, each a FansFragment created with the status code at
 * the same index, in a ViewPager driven by a MagicIndicator title strip. Callers open it through
 * enterFansActivity with a starting tab index. A popup under the title bar toggles a "hide remark
 * name" flag. The flag is kept in PrefUtils under hide_fans_remark_name and, once confirmed, is
 * pushed to the fragment on the current page. onCreate must run initView before initData, because
 * initView creates the adapter that createFragments notifies.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.fragment.FansFragment;
import com.evrenia.taoke.model.FansModel;
import com.evrenia.taoke.model.FansModelImpl;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.presenter.FansPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FansView;
import com.evrenia.taoke.widget.UserStatusInfoDialog;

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

public class FansActivity extends BaseActivity<FansModel, FansView, FansPresenter> implements FansView, View.OnClickListener {
    private MagicIndicator mMagicIndicator;

    private ViewPager mFansViewPager;
    private ChildFragmentPageAdapter mAdapter;
    private ImageView ivBack;
    private PopupWindow popupWindow;
    private TextView tvReset;
    private TextView tvOk;
    private TextView tvHideRemarkName;
    private ImageView ivHelp;
    private ImageView mChoose;

    private static final String KEY_SELECT_INDEX = "KEY_SELECT_INDEX";
    private int selectIndex = 0;
    /**
     * Tab titles and status holds the matching code for each, indexed in parallel; both must have
     * the same length, since createFragments reads status[i] for each title and the title strip
     * reads fansType[index] for each fragment.
     */
    private String[] fansType = {"直属粉丝", "间接粉丝", "直属总监", "间接总监", "合伙人", "微信访客", "已关注团员"};
    private int[] status = {0, 1, 2, 3, 4, 5, 6};
    private List<FansFragment> mFragmentList = new ArrayList<>();
    /**
     * Overwritten from preferences in createFragments before the popup is ever shown, so its
     * initial value is not what the UI starts with.
     */
    private boolean mHideRemarkName = true;

    public static void enterFansActivity(Context context, int index) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra(KEY_SELECT_INDEX, index);
        // The index picks the starting tab in initData; ViewPager clamps out-of-range values, so 9
        // opens the last tab, index 6.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fance_layout);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public FansModel createModel() {
        return new FansModelImpl();
    }

    @Override
    public FansPresenter createPresenter() {
        return new FansPresenter();
    }

    @Override
    public void showToast(String value) {

    }

    @Override
    public void updateResponseError() {
        ToastUtil.showToast(getApplicationContext(), "加载失败，请检查网络后重试");
    }

    @Override
    public FansView createView() {
        return this;
    }

    @Override
    public void updateResponse(WxGuestListResponse response) {
    }

    @Override
    public void updateResponse(FansListResponse response) {
    }

    @Override
    public void updateFansInviterInfoResponse(FansInviterInfoResponse response) {

    }

    @Override
    public void updateFansStatResponse(FansStatResponse response) {

    }

    @Override
    public void updateFansDetailResponse(FansDetailCommonResponse response) {
    }

    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to the first tab.
            mFansViewPager.setCurrentItem(intent.getIntExtra(KEY_SELECT_INDEX, 0));
        }
    }


    private void initView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.fans_indicator);
        mFansViewPager = findViewById(R.id.fans_view_pager);
        // The adapter holds the same list object as mFragmentList, so fragments added later in
        // createFragments become visible after notifyDataSetChanged.
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        mFansViewPager.setAdapter(mAdapter);
        //设置缓存页面个数(前后n个)
        mFansViewPager.setOffscreenPageLimit(1);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private void createFragments() {
        // Clearing first means a repeated call rebuilds the seven fragments instead of appending
        // duplicates.
        mFragmentList.clear();
        int i = 0;
        for (String title : fansType) {
            FansFragment fragment = FansFragment.newInstance(status[i]);
            mFragmentList.add(fragment);
            i++;
        }
        mAdapter.notifyDataSetChanged();
        //隐藏别人备注名按钮部分
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_remark_name_popupwindow, null);
        popupWindow = new PopupWindow(popView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Animation_Toast);
        // Touches outside close the popup without saving, so an unconfirmed toggle only lives in
        // mHideRemarkName until the next open.
        popupWindow.setOutsideTouchable(true);
        tvReset = popView.findViewById(R.id.tvReset);
        tvOk = popView.findViewById(R.id.tvOk);
        ivHelp = findViewById(R.id.ivHelp);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserStatusInfoDialog dialog = new UserStatusInfoDialog(FansActivity.this);
                dialog.show();
            }
        });
        mChoose = findViewById(R.id.ivChoose);
        mChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!popupWindow.isShowing()) {
                    //读取上次保存状态
                    mHideRemarkName = PrefUtils.getBoolean(FansActivity.this, "hide_fans_remark_name", false);
                    popupWindow.showAsDropDown(findViewById(R.id.title_bar));
                    setRemarkNameHide(mHideRemarkName);
                }
            }
        });
        // A tap on the popup's own background closes it without saving, just like an outside
        // touch.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消隐藏
                mHideRemarkName = false;
                // Reset both clears the flag and persists it, then refreshes the visible page.
                PrefUtils.saveBoolean(FansActivity.this, "hide_fans_remark_name", mHideRemarkName);
                popupWindow.dismiss();
                updateRemarkName();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认，保存当前状态
                PrefUtils.saveBoolean(FansActivity.this, "hide_fans_remark_name", mHideRemarkName);
                popupWindow.dismiss();
                updateRemarkName();
            }
        });
        tvHideRemarkName = popView.findViewById(R.id.tvHideRemarkName);
        mHideRemarkName = PrefUtils.getBoolean(this, "hide_fans_remark_name", false);
        // Sets the label's look to match the stored value before the popup is first shown.
        setRemarkNameHide(mHideRemarkName);
        tvHideRemarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the in-memory value and its look; nothing reaches the fragments until
                // OK or reset is pressed.
                mHideRemarkName = !mHideRemarkName;
                setRemarkNameHide(mHideRemarkName);
            }
        });
    }

    /**
     * Selected state uses the selected background with red text, unselected the other background
     * with black text.
     */
    private void setRemarkNameHide(boolean hide) {
        if (hide) {
            tvHideRemarkName.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvHideRemarkName.setTextColor(Color.RED);
        } else {
            tvHideRemarkName.setBackgroundResource(R.drawable.background_popup_buton_unselected);
            tvHideRemarkName.setTextColor(Color.BLACK);
        }
    }

    private void updateRemarkName() {
        // Only the fragment on the current page is told to refresh; other pages keep their old
        // display until they refresh themselves.
        int position = mFansViewPager.getCurrentItem();
        // instantiateItem returns the fragment the pager actually shows, including one restored
        // by the FragmentManager after the activity is recreated.
        mAdapter.startUpdate(mFansViewPager);
        // startUpdate and finishUpdate bracket instantiateItem so the adapter's pending fragment
        // transaction is opened and committed around the lookup.
        Object fragment = mAdapter.instantiateItem(mFansViewPager, position);
        mAdapter.finishUpdate(mFansViewPager);
        if (fragment != null && fragment instanceof FansFragment) {
            ((FansFragment) fragment).updateRemarkName();
        }
    }

    private void initMagicIndicatorAndViewPager() {

        //设置mMagicIndicator的导航器
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the fragment list, so titles and pages always match in
                // number.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colors are the same, so titles do not change color with
                // selection; the indicator line alone marks the current tab.
                colorTransitionPagerTitleView.setNormalColor(0xfffe4800);
                colorTransitionPagerTitleView.setSelectedColor(0xfffe4800);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                if (index == 0) {
                    CRAccount.getInstance().getUserInfo().getDirect_fans_num();
                } else {
                    CRAccount.getInstance().getUserInfo().getIndirect_fans_num();
                }
                colorTransitionPagerTitleView.setText(fansType[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured per title, so tapping a title jumps the pager to
                        // that exact page.
                        mFansViewPager.setCurrentItem(index);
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
                // MODE_EXACTLY draws the line at the fixed 20 dp width set above instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                // This later call replaces the color list set a few lines earlier.
                indicator.setColors(0xfffe4800);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's position and selection in step with pager swipes and page
        // changes.
        ViewPagerHelper.bind(mMagicIndicator, mFansViewPager);
    }

    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<FansFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm, List<FansFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment already exists for the position;
         * out-of-range positions get null.
         */
        @Override
        public Fragment getItem(int position) {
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
