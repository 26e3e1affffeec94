/*
 * Shows a tabbed ranking screen with one PhbFragment per title in phbType, each created with the
 * matching code from status, paged by a ViewPager whose tab strip is a MagicIndicator. onCreate
 * runs initView, which builds the pager adapter over the still-empty mFragmentList, then initData,
 * which fills that list, binds the indicator and jumps to the tab index from the Intent. A popup
 * opened from the choose icon toggles a stored hide-remark-name flag; confirming or resetting
 * saves it in preferences and tells the visible fragment to refresh. The activity is its own
 * presenter view, and only the error callback of those view hooks does anything.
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
import com.evrenia.taoke.fragment.PhbFragment;
import com.evrenia.taoke.model.PhbModel;
import com.evrenia.taoke.model.PhbModelImpl;
import com.evrenia.taoke.model.bean.PhbListResponse;
import com.evrenia.taoke.presenter.PhbPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.PhbView;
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

public class PaihangActivity extends BaseActivity<PhbModel, PhbView, PhbPresenter> implements PhbView, View.OnClickListener {

    private MagicIndicator mMagicIndicator;
    private ViewPager mPaihangViewPager;
    private ImageView ivBack;
    /**
     * Intent extra naming the tab to open; initData reads it with 0 as the default.
     */
    private static final String KEY_SELECT_INDEX = "KEY_SELECT_INDEX";
    private int selectIndex = 0;

    /**
     * Static launcher; index is a tab position (0 to 4 for the five titles), passed on to
     * setCurrentItem, which clamps values outside that range.
     */
    public static void enterPhbActivity(Context context, int index) {
        Intent intent = new Intent(context, PaihangActivity.class);
        intent.putExtra(KEY_SELECT_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phb_layout);
        setStatusBar();
        // initView must come first because createFragments, called from initData, calls
        // notifyDataSetChanged on the adapter built in initView.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public PhbModel createModel() {
        return new PhbModelImpl();
    }

    @Override
    public PhbPresenter createPresenter() {
        return new PhbPresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void updateResponse(PhbListResponse response) {
    }

    @Override
    public void updateResponseError() {
        ToastUtil.showToast(getApplicationContext(), "加载失败，请检查网络后重试");
    }

    @Override
    public void showToast(String message) {
    }

    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();
        Intent intent = getIntent();
        if (intent != null) {
            // Set after the indicator is bound, so the tab strip also moves to the starting page.
            int index = intent.getIntExtra(KEY_SELECT_INDEX, 0);
            mPaihangViewPager.setCurrentItem(index);
        }
    }

    private void initView() {
        mMagicIndicator = findViewById(R.id.fans_indicator);
        mPaihangViewPager = findViewById(R.id.fans_view_pager);
        // The adapter keeps this list reference while it is still empty; createFragments later
        // fills the same list in place, which is why it is never replaced.
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        mPaihangViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        mPaihangViewPager.setOffscreenPageLimit(1);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private ImageView mChoose;
    private PopupWindow popupWindow;
    private TextView tvReset, tvOk, tvHideRemarkName;
    private ImageView ivHelp;
    /**
     * Tab titles, parallel by index to status, so both arrays must keep the same length.
     */
    private String[] phbType = {"直属粉丝", "当日新增直粉", "当日自推收益", "本月自推收益", "总自推收益"};
    /**
     * Per-tab code passed to PhbFragment.newInstance; entry i belongs to the title phbType[i].
     */
    private int[] status = {0, 1, 11, 21, 31};

    class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        public ChildFragmentPageAdapter(FragmentManager fm, List<PhbFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        private List<PhbFragment> fragments;

        /**
         * Returns null past the end of the list, though getCount follows the same list so the
         * pager does not ask for such positions.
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

    private ChildFragmentPageAdapter mAdapter;
    private List<PhbFragment> mFragmentList = new ArrayList<>();

    /**
     * Rebuilds the tab fragments, then builds the remark-name popup and hooks up the help and
     * choose icons and the popup buttons, so it must run once the layout is set.
     */
    private void createFragments() {
        mFragmentList.clear();
        int index = 0;
        // index walks status alongside the titles; type only sets how many times the loop runs.
        for (String type : phbType) {
            PhbFragment fragment = PhbFragment.newInstance(status[index]);
            mFragmentList.add(fragment);
            index++;
        }

        mAdapter.notifyDataSetChanged();
        View popupview = LayoutInflater.from(this).inflate(R.layout.layout_remark_name_popupwindow, null);
        popupWindow = new PopupWindow(popupview);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Animation_Toast);
        popupWindow.setOutsideTouchable(true);
        tvReset = popupview.findViewById(R.id.tvReset);
        tvOk = popupview.findViewById(R.id.tvOk);
        ivHelp = findViewById(R.id.ivHelp);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserStatusInfoDialog(PaihangActivity.this).show();
            }
        });
        mChoose = findViewById(R.id.ivChoose);
        mChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!popupWindow.isShowing()) {
                    // The saved flag is reloaded each time the popup opens, so a toggle left
                    // unconfirmed on an earlier opening is dropped.
                    mHideRemarkName = PrefUtils.getBoolean(PaihangActivity.this, "hide_fans_remark_name", false);
                    popupWindow.showAsDropDown(findViewById(R.id.title_bar));
                    setRemarkNameHide(mHideRemarkName);
                }
            }
        });
        // Tapping the popup's own background closes it without saving or refreshing.
        popupview.setOnClickListener(new View.OnClickListener() {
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
                // Reset clears the flag, saves it and refreshes the visible tab, unlike a plain
                // dismiss.
                mHideRemarkName = false;
                PrefUtils.saveBoolean(PaihangActivity.this, "hide_fans_remark_name", mHideRemarkName);
                popupWindow.dismiss();
                updateRemarkName();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK stores whatever state the toggle button left in mHideRemarkName.
                PrefUtils.saveBoolean(PaihangActivity.this, "hide_fans_remark_name", mHideRemarkName);
                popupWindow.dismiss();
                updateRemarkName();
            }
        });


        tvHideRemarkName = popupview.findViewById(R.id.tvHideRemarkName);
        mHideRemarkName = PrefUtils.getBoolean(this, "hide_fans_remark_name", false);
        setRemarkNameHide(mHideRemarkName);
        tvHideRemarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory flag and the button's look change here; nothing is stored
                // until OK or reset.
                mHideRemarkName = !mHideRemarkName;
                setRemarkNameHide(mHideRemarkName);
            }
        });
    }

    /**
     * Working copy of the stored preference; its initial true is overwritten in createFragments
     * before the popup can open.
     */
    private boolean mHideRemarkName = true;

    /**
     * Selected state shows the selected background with red text, unselected shows the other
     * background with black text.
     */
    private void setRemarkNameHide(boolean hideRemarkName) {
        if (hideRemarkName) {
            tvHideRemarkName.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvHideRemarkName.setTextColor(0xFFFF0000);
        } else {
            tvHideRemarkName.setBackgroundResource(R.drawable.background_popup_buton_unselected);
            tvHideRemarkName.setTextColor(0xFF000000);
        }
    }

    private void updateRemarkName() {
        // instantiateItem returns the fragment the pager shows, also one restored after the
        // activity is recreated, so only the current tab is told to refresh. Other tabs are not
        // updated here.
        mAdapter.startUpdate(mPaihangViewPager);
        Object fragment = mAdapter.instantiateItem(mPaihangViewPager, mPaihangViewPager.getCurrentItem());
        mAdapter.finishUpdate(mPaihangViewPager);
        if (fragment != null && (fragment instanceof PhbFragment)) {
            ((PhbFragment) fragment).updateRemarkName();
        }
    }

    private void initMagicIndicatorAndViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mFragmentList, so createFragments has to fill it before
                // this navigator is set.
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are the same, so only the line indicator marks the
                // chosen tab.
                simplePagerTitleView.setNormalColor(0xFFFE4800);
                simplePagerTitleView.setSelectedColor(0xFFFE4800);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                String title = phbType[index];

                if (index == 0) {
                    CRAccount.getInstance().getUserInfo().getDirect_fans_num();
                } else {
                    CRAccount.getInstance().getUserInfo().getIndirect_fans_num();
                }
                simplePagerTitleView.setText(title);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title click jumps to its own page.
                        mPaihangViewPager.setCurrentItem(index);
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
                // In MODE_EXACTLY the line takes the fixed 20dp width set above instead of the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(0xFFFE4800);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scrolls and page selections to the indicator, keeping the
        // highlighted tab and the pager in step.
        ViewPagerHelper.bind(mMagicIndicator, mPaihangViewPager);
    }

    @Override
    public PhbView createView() {
        return this;
    }
}
