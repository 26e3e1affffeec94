/*
 * Shows a signed-in user's fan orders in five swipeable tabs, one per order source, each backed by
 * a FansOrderAllFragment built with its source code from status. A MagicIndicator strip is bound
 * to the ViewPager, so tapping a title or swiping keeps both in step. A drop-down filter popup
 * lets the user pick a minimum amount (none, 1 or 5) and toggle a saved hide-commission flag.
 * Confirming or resetting reruns the query on the visible tab only. A dismissible banner from
 * GlobalData.alertList and a search button that passes the current tab's source complete the
 * screen, and initView must run before initData because createFragments notifies the adapter
 * created there.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.GlobalData;
import com.evrenia.taoke.fragment.FansOrderAllFragment;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.OrderListModel;
import com.evrenia.taoke.model.OrderListModelImpl;
import com.evrenia.taoke.presenter.OrderListPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.OrderListView;
import com.evrenia.taoke.widget.FocusTextView;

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

public class FansOrderListActivity extends BaseActivity<OrderListModel, OrderListView, OrderListPresenter> implements OrderListView, OnClickListener {
    private static final String TAG = "FansOrderListActivity";
    private ImageView mBack;
    private MagicIndicator mMagicIndicator;
    private ViewPager mOrderViewPager;
    private ChildFragmentPageAdapter mAdapter;
    /**
     * Tab titles. Their order must match status and the source codes in the search handler,
     * because a tab index is looked up in both.
     */
    private String[] orderType = {"全部", "淘宝", "京东", "拼多多", "其他"};
    /**
     * Per-tab source code passed to each fragment and to search; index 0 is the all-sources tab.
     */
    private int[] status = {0, 1, 2, 3, 4};
    /**
     * Shared by reference with mAdapter, so filling this list in createFragments is what the pager
     * shows.
     */
    private List<FansOrderAllFragment> mFragmentList = new ArrayList<>();
    private LinearLayout llAlert;
    private FocusTextView tvAlertTitle;
    private ImageView ivAlertClose;
    /**
     * Banner config taken from GlobalData.alertList, kept so that a tap on the banner can open its
     * target.
     */
    private IntentHelper.OpenBean mAlertbean;
    private ImageView mChoose;
    private ImageView mSearch;
    private PopupWindow popupWindow;
    TextView tvReset;
    TextView tvOk;
    /**
     * Selects which limit button is highlighted; the matching amount is passed to setQueryLimit
     * separately.
     */
    private static final int LIMIT_NONE=0;
    private static final int LIMIT_BEYOND_1=1;
    private static final int LIMIT_BEYOND_5=2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_order_list);

        // An invalid account only opens the login screen; the setup below still runs.
        if (!CRAccount.getInstance().isValid()) {
            LoginActivity.showLoginActivity(this);
        }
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

    /**
     * Builds the fragments before binding the indicator, then honours an optional "page" extra
     * (default 0, the all-sources tab) to choose the starting tab.
     */
    private void initData() {
        createFragments();
        initMagicIndicatorAndViewPager();
        Intent intent = getIntent();
        if (null != intent)
            mOrderViewPager.setCurrentItem(intent.getIntExtra("page", 0));
    }

    private void initView() {
        mMagicIndicator = findViewById(R.id.order_indicator);
        mOrderViewPager = findViewById(R.id.order_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        mOrderViewPager.setOffscreenPageLimit(0);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);

        llAlert = findViewById(R.id.llAlert);
        tvAlertTitle = findViewById(R.id.tvAlertTitle);
        ivAlertClose = findViewById(R.id.ivAlertClose);
        ivAlertClose.setOnClickListener(this);
        llAlert.setOnClickListener(this);

        // The banner appears only when the alert list exists, holds a team-order-tips entry with a
        // non-empty name, and the user has not closed it before (the preference defaults to true).
        if (null != GlobalData.alertList) {
            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_TEAM_ORDER_TIPS);
            Boolean isShow = PrefUtils.getBoolean(this, "team_order_tips_show", true);
            if (null != mAlertbean && !TextUtils.isEmpty(mAlertbean.getName()) && isShow) {
                llAlert.setVisibility(View.VISIBLE);
                tvAlertTitle.setText(mAlertbean.getName());
                // The close icon is offered only in manual-close mode; in any other mode the
                // banner cannot be hidden here.
                if (mAlertbean.getShow_mode() == IntentHelper.SHOWMODE_MANUAL_CLOSE) {
                    ivAlertClose.setVisibility(View.VISIBLE);
                }
            }
        }

        mChoose = findViewById(R.id.choose);
        mSearch = findViewById(R.id.search);
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FansOrderListActivity.this, OrderSearchActivity.class);
                // Maps the visible tab to a source code for the search screen. For example, the
                // third tab (index 2) gives status 2 and source "jd", while the first tab sends an
                // empty source.
                int pageType = status[mOrderViewPager.getCurrentItem()];
                String type = "";
                switch (pageType) {
                    case 0:
                        type = "";
                        break;
                    case 1:
                        type = "tbk";
                        break;
                    case 2:
                        type = "jd";
                        break;
                    case 3:
                        type = "pdd";
                        break;
                    case 4:
                        type = "other";
                        break;
                }
                intent.putExtra("source", type);
                startActivity(intent);

            }
        });

        // The filter popup spans the full width below the title bar and closes on an outside touch
        // or a tap on its own background.
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_choose_popupwindow, null);
        popupWindow = new PopupWindow(popView);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Animation_Toast);
        popupWindow.setOutsideTouchable(true);

        tvReset = popView.findViewById(R.id.tvReset);
        tvOk = popView.findViewById(R.id.tvOk);
        // Reset restores both filters to their defaults, saves the commission flag and reruns the
        // query on the current tab.
        tvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mHideTkmoney = false;
                setTkmoneyHide(mHideTkmoney);
                PrefUtils.saveBoolean(FansOrderListActivity.this, "hide_order_commission", mHideTkmoney);
                setQueryLimit(LIMIT_NONE, 0f);
                popupWindow.dismiss();
                startQuery();
            }
        });

        // Confirm only closes the popup and queries, because the limit buttons have already
        // updated mLimit and the commission toggle has saved itself.
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                startQuery();
            }
        });

        // The limit buttons only change the highlight and mLimit; nothing is queried until OK or
        // Reset is tapped.
        tvNoLimit = popView.findViewById(R.id.tvNoLimit);
        tvNoLimit.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                setQueryLimit(LIMIT_NONE, 0f);
            }
        });

        tvLimitBeyondOne = popView.findViewById(R.id.tvLimitBeyondOne);
        tvLimitBeyondOne.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                setQueryLimit(LIMIT_BEYOND_1, 1f);
            }
        });

        tvLimitBeyondFive = popView.findViewById(R.id.tvLimitBeyondFive);
        tvLimitBeyondFive.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                setQueryLimit(LIMIT_BEYOND_5, 5f);
            }
        });

        popView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        mChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(findViewById(R.id.title_bar));
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        // Must be assigned before setTkmoneyHide runs, which styles it from the saved preference
        // (default false).
        tvHideTkmoney = popView.findViewById(R.id.tvHideTkmoney);
        mHideTkmoney = PrefUtils.getBoolean(this, "hide_order_commission", false);
        setTkmoneyHide(mHideTkmoney);
        tvHideTkmoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling saves the flag at once, without waiting for the OK button.
                mHideTkmoney = !mHideTkmoney;
                setTkmoneyHide(mHideTkmoney);
                PrefUtils.saveBoolean(FansOrderListActivity.this, "hide_order_commission", mHideTkmoney);
            }
        });

    }

    /**
     * instantiateItem returns the fragment the pager already holds for the current position, so
     * the query reaches the visible tab and not a new instance.
     */
    private void startQuery() {
        Fragment fragment = (Fragment) mAdapter.instantiateItem(mOrderViewPager, mOrderViewPager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof FansOrderAllFragment) {
                ((FansOrderAllFragment) fragment).startQuery(mLimit);
            }
        }
    }

    /**
     * Minimum amount sent with each query; 0 means no limit.
     */
    private float mLimit = 0f;

    /**
     * Resets all three limit buttons to the unselected style, then highlights the one matching
     * limitType. An unknown type leaves none highlighted but still stores limit.
     */
    private void setQueryLimit(int limitType, float limit) {
        tvNoLimit.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvNoLimit.setTextColor(Color.BLACK);

        tvLimitBeyondOne.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvLimitBeyondOne.setTextColor(Color.BLACK);

        tvLimitBeyondFive.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvLimitBeyondFive.setTextColor(Color.BLACK);
        if(limitType==LIMIT_NONE) {
            tvNoLimit.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvNoLimit.setTextColor(Color.RED);
        } else if(limitType==LIMIT_BEYOND_1) {
            tvLimitBeyondOne.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvLimitBeyondOne.setTextColor(Color.RED);
        } else if(limitType==LIMIT_BEYOND_5) {
            tvLimitBeyondFive.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvLimitBeyondFive.setTextColor(Color.RED);
        }
        mLimit = limit;
    }
    /**
     * Overwritten from preferences in initView before any use, so its initial true never reaches
     * the UI.
     */
    private boolean mHideTkmoney = true;
    TextView tvHideTkmoney;
    TextView tvNoLimit;
    TextView tvLimitBeyondOne;
    TextView tvLimitBeyondFive;
    private void setTkmoneyHide(boolean hide) {
        if (hide) {
            tvHideTkmoney.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvHideTkmoney.setTextColor(Color.RED);
        } else {
            tvHideTkmoney.setBackgroundResource(R.drawable.background_popup_buton_unselected);
            tvHideTkmoney.setTextColor(Color.BLACK);
        }
    }
    /**
     * Creates one fragment per title and passes the parallel status value, so the fifth title gets
     * status 4. mAdapter must already exist.
     */
    private void createFragments() {
        mFragmentList.clear();
        int index = 0;
        for (String type : orderType) {
            FansOrderAllFragment fragment = FansOrderAllFragment.newInstance(status[index++]);
            mFragmentList.add(fragment);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initMagicIndicatorAndViewPager() {
        mMagicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return null == orderType ? 0 : orderType.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(orderType[index]);
                // Crimson text with a white clip colour, so the part of a title covered by the
                // crimson indicator turns white.
                simplePagerTitleView.setTextColor(Color.parseColor("#DC143C"));
                simplePagerTitleView.setClipColor(Color.WHITE);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOrderViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float borderWidth = UIUtil.dip2px(context, 1);
                // The pill fills the navigator height minus a 1dp border top and bottom, so a 30dp
                // bar gives a 28dp pill. Offsetting it by one border leaves equal gaps above and
                // below.
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(lineHeight);
                float roundRadius = context.getResources().getDimension(R.dimen.common_navigator_round_radius);
                indicator.setRoundRadius(roundRadius);
                indicator.setYOffset(borderWidth);
                indicator.setColors(Color.parseColor("#DC143C"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator so the two stay in
        // sync.
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }

    @Override
    public OrderListModel createModel() {
        return new OrderListModelImpl();
    }

    @Override
    public OrderListPresenter createPresenter() {
        return new OrderListPresenter();
    }

    @Override
    public OrderListView createView() {
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToast(this, text);
    }

    /**
     * Handles back, a banner tap and banner close. Closing also saves the preference, so the
     * banner stays hidden on later visits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.llAlert:
                if (null != mAlertbean) {
                    IntentHelper.openActivityByScheme(this, mAlertbean);
                }
                break;
            case R.id.ivAlertClose:
                llAlert.setVisibility(View.GONE);
                PrefUtils.saveBoolean(this, "team_order_tips_show", false);
                break;
        }
    }

    /**
     * Pager adapter over the shared fragment list; getItem returns null for a position past the
     * end of the list.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private List<FansOrderAllFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm, List<FansOrderAllFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (this.fragments != null && this.fragments.size() > position) {
                return this.fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (this.fragments == null) {
                return 0;
            }
            return this.fragments.size();
        }
    }


}
