/*
 * Shows the user's orders as five swipeable pages, one per order source, with a tab strip above
 * them, a filter popup, a search button and an optional tips banner. onCreate opens the login
 * screen if the account is invalid. initView then builds the pager around an adapter over
 * mFragmentList and sets up the banner. initData fills that list, wires the popup and tabs, and
 * jumps to the page given by the "page" extra. The popup's limit buttons only record mLimit; the
 * current page's fragment is asked to query only when OK or Reset is tapped.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evrenia.taoke.fragment.OrderAllFragment;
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

public class OrderListActivity extends BaseActivity<OrderListModel, OrderListView, OrderListPresenter> implements OrderListView, View.OnClickListener {

    private static final String TAG = "OrderListActivity";

    private MagicIndicator mMagicIndicator;
    /**
     * Titles and status codes are parallel arrays: the title at index i goes with status[i], which
     * is both the fragment's argument and the key for the search source. createFragments loops
     * over the titles but indexes status, so both arrays must keep the same length.
     */
    private String[] orderType = new String[]{"全部","淘宝","京东","拼多多","其他"};
    private int[] status = new int[]{0,1,2,3,4};
    private ViewPager mOrderViewPager;
    private List<OrderAllFragment> mFragmentList = new ArrayList<>();
    private ChildFragmentPageAdapter mAdapter;
    private ImageView mBack;

    private LinearLayout llAlert;
    private FocusTextView tvAlertTitle;
    private ImageView ivAlertClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // The login screen is started without returning, so the rest of setup still runs behind
        // it.
        if (!CRAccount.getInstance().isValid()) {
            LoginActivity.showLoginActivity(this);
        }
        setStatusBar();
        // initView must come before initData, because createFragments calls
        // mAdapter.notifyDataSetChanged and the adapter is created in initView.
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

        createFragments();
        initMagicIndicatorAndViewPager();

        Intent intent = getIntent();
        if (intent != null) {
            // With no "page" extra this stays on the first tab.
            int page = intent.getIntExtra("page", 0);
            mOrderViewPager.setCurrentItem(page);
        }
    }

    private void initView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.order_indicator);
        mOrderViewPager=(ViewPager) findViewById(R.id.order_view_pager);
        // The adapter keeps a reference to mFragmentList itself, not a copy made here. The
        // fragments that createFragments adds later show up after its notifyDataSetChanged call.
        mAdapter=new ChildFragmentPageAdapter(getSupportFragmentManager(),mFragmentList);
        mOrderViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        mOrderViewPager.setOffscreenPageLimit(1);
        mBack=(ImageView)findViewById(R.id.back);
        mBack.setOnClickListener(this);

        llAlert = (LinearLayout) this.findViewById(R.id.llAlert);
        tvAlertTitle = (FocusTextView) findViewById(R.id.tvAlertTitle);
        ivAlertClose = (ImageView) findViewById(R.id.ivAlertClose);
        ivAlertClose.setOnClickListener(this);
        llAlert.setOnClickListener(this);

        // The banner appears only when the alert list exists, the tips entry has a non-empty name,
        // and the stored flag is true. That flag defaults to true, so the banner shows until the
        // user closes it.
        if(GlobalData.alertList!=null){
            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_MY_ORDER_TIPS);
            Boolean isShow = PrefUtils.getBoolean(this,"my_order_tips_show",true);
            if(mAlertbean!=null && !TextUtils.isEmpty(mAlertbean.getName()) && isShow){
                llAlert.setVisibility(View.VISIBLE);
                tvAlertTitle.setText(mAlertbean.getName());
                // The close icon appears only in manual-close mode, so other modes offer no close
                // button here.
                if(mAlertbean.getShow_mode() == IntentHelper.SHOWMODE_MANUAL_CLOSE) {
                    ivAlertClose.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void createFragments() {
        // Clearing first keeps a repeated call from appending a second set of five fragments.
        mFragmentList.clear();
        int j=0;
        // j pairs each title with its status, so the fourth title gets
        // OrderAllFragment.newInstance(3).
        for(String s:orderType) {
            OrderAllFragment fragment= OrderAllFragment.newInstance(status[j]);
            mFragmentList.add(fragment);
            j++;
        }
        mAdapter.notifyDataSetChanged();

        // The popup is inflated without a parent, so its width and height are set explicitly
        // below.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_choose_popupwindow, null);
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Animation_Toast);
        // Together with the background listener further down, this lets the popup be dismissed
        // without running a query.
        popupWindow.setOutsideTouchable(true);

        tvReset = (TextView) contentView.findViewById(R.id.tvReset);
        tvOk = (TextView) contentView.findViewById(R.id.tvOk);
        mChoose = (ImageView) findViewById(R.id.choose);
        mSearch = (ImageView) findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(OrderListActivity.this, OrderSearchActivity.class);
                String source = "";
                int curPage = mOrderViewPager.getCurrentItem();
                // The current page picks the source through its status. For example, page 2 has
                // status[2] = 2 and sends "jd". The first tab (status 0) sends an empty string.
                switch (status[curPage]){
                    case 0:
                        source = "";
                        break;
                    case 1:
                        source = "tbk";
                        break;
                    case 2:
                        source = "jd";
                        break;
                    case 3:
                        source = "pdd";
                        break;
                    case 4:
                        source = "other";
                        break;
                }
                intent.putExtra("source", source);
                intent.putExtra("isMyself", true);
                startActivity(intent);
            }
        });

        // A tap on the popup's own background closes it. Child buttons that have their own
        // listeners handle their taps instead.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears and saves the hide-commission flag, selects "no limit" (mLimit
                // becomes 0), closes the popup and queries the current page straight away.
                mHideTkmoney = false;
                setTkmoneyHide(mHideTkmoney);
                PrefUtils.saveBoolean(OrderListActivity.this,"hide_order_commission", mHideTkmoney);
                setQueryLimit(LIMIT_NONE, 0);
                popupWindow.dismiss();
                startQuery();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                startQuery();
            }
        });

        // The limit buttons only move the highlight and set mLimit; nothing is queried until OK or
        // Reset is tapped.
        tvNoLimit = (TextView) contentView.findViewById(R.id.tvNoLimit);
        tvNoLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQueryLimit(LIMIT_NONE, 0);
            }
        });

        tvLimitBeyondOne = (TextView) contentView.findViewById(R.id.tvLimitBeyondOne);
        tvLimitBeyondOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQueryLimit(LIMIT_BEYOND_1, 1);
            }
        });

        tvLimitBeyondFive = (TextView) contentView.findViewById(R.id.tvLimitBeyondFive);
        tvLimitBeyondFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQueryLimit(LIMIT_BEYOND_5, 5);
            }
        });

        mChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps a second tap from showing the popup again while it is already
                // open; it drops below the title bar.
                if(!popupWindow.isShowing())
                    popupWindow.showAsDropDown(findViewById(R.id.title_bar));
            }
        });

        tvHideTkmoney = (TextView) contentView.findViewById(R.id.tvHideTkmoney);
        // The stored value replaces the field's initial true, and is false when nothing has been
        // stored. tvHideTkmoney must be assigned before setTkmoneyHide runs.
        mHideTkmoney = PrefUtils.getBoolean(this,"hide_order_commission", false);
        setTkmoneyHide(mHideTkmoney);
        tvHideTkmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is saved immediately, whether or not OK is tapped afterwards.
                mHideTkmoney = !mHideTkmoney;
                setTkmoneyHide(mHideTkmoney);
                PrefUtils.saveBoolean(OrderListActivity.this,"hide_order_commission", mHideTkmoney);
            }
        });
    }

    /**
     * Asks only the fragment on the visible page to reload with the current mLimit; the other
     * pages are left as they are.
     */
    private void startQuery(){
        // instantiateItem returns the page already held by the fragment manager, including one
        // restored after recreation.
        Object fragment = mAdapter.instantiateItem(mOrderViewPager, mOrderViewPager.getCurrentItem());
        if(fragment!=null && fragment instanceof OrderAllFragment){
            ((OrderAllFragment)fragment).startQuery(mLimit);
        }
    }

    TextView tvHideTkmoney;
    TextView tvNoLimit;
    TextView tvLimitBeyondOne;
    TextView tvLimitBeyondFive;
    TextView tvReset;
    TextView tvOk;
    private ImageView mChoose;
    private ImageView mSearch;
    private PopupWindow popupWindow;
    private boolean isShow = false;
    /**
     * These codes only choose which button is highlighted, and they differ from the threshold
     * value: LIMIT_BEYOND_5 is 2 but is passed with value 5.
     */
    private static final int LIMIT_NONE = 0;
    private static final int LIMIT_BEYOND_1 = 1;
    private static final int LIMIT_BEYOND_5 = 2;
    private boolean isLimit = false;
    private float mLimit = 0;
    private boolean mHideTkmoney = true;
    /**
     * All three buttons are first reset to unselected, then the one matching act is highlighted,
     * so at most one looks selected. An unknown act highlights none but still stores value in
     * mLimit.
     */
    private void setQueryLimit(int act, float value) {
        tvNoLimit.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvNoLimit.setTextColor(Color.BLACK);

        tvLimitBeyondOne.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvLimitBeyondOne.setTextColor(Color.BLACK);

        tvLimitBeyondFive.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvLimitBeyondFive.setTextColor(Color.BLACK);

        if (act == LIMIT_NONE) {
            tvNoLimit.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvNoLimit.setTextColor(Color.RED);
        } else if (act == LIMIT_BEYOND_1) {
            tvLimitBeyondOne.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvLimitBeyondOne.setTextColor(Color.RED);
        } else if (act == LIMIT_BEYOND_5) {
            tvLimitBeyondFive.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvLimitBeyondFive.setTextColor(Color.RED);
        }

        mLimit = value;
    }

    private void setTkmoneyHide(boolean hide) {
        if (hide) {
            tvHideTkmoney.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvHideTkmoney.setTextColor(Color.RED);
        } else {
            tvHideTkmoney.setBackgroundResource(R.drawable.background_popup_buton_unselected);
            tvHideTkmoney.setTextColor(Color.BLACK);
        }
    }

    private void initMagicIndicatorAndViewPager() {

        mMagicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the five titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return orderType == null ? 0 : orderType.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(orderType[index]);
                clipPagerTitleView.setTextColor(Color.parseColor("#DC143C"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap switches the page; the bind call below keeps the indicator
                        // following the pager when the user swipes.
                        mOrderViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float borderWidth = UIUtil.dip2px(context, 1);
                // The highlight fills the navigator height minus a 1dp border at the top and
                // bottom. For example, a 30px navigator at density 3 gives 30 - 2*3 = 24px.
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(lineHeight);
                float roundRadius = context.getResources().getDimension(R.dimen.common_navigator_round_radius);
                indicator.setRoundRadius(roundRadius);
                // Offsetting by one border width keeps the highlight inside the rounded background
                // instead of covering its edge.
                indicator.setYOffset(borderWidth);
                indicator.setColors(Color.parseColor("#DC143C"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mOrderViewPager);
    }


    @Override
    public void showProgress() {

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
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public OrderListView createView() {
        return this;
    }

    /**
     * Serves the fragments from the shared list by position. Because it is a FragmentPagerAdapter,
     * fragments already held by the fragment manager are reused instead of being fetched from
     * getItem again.
     */
    class ChildFragmentPageAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private List<OrderAllFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm,List<OrderAllFragment> fragments) {
            super(fm);
            this.fm=fm;
            this.fragments=fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for any position past the end of the list.
            if(fragments!=null && fragments.size()>position){
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Handles only the back button and the tips banner; the popup and search views have their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ivAlertClose:
                llAlert.setVisibility(View.GONE);
                // Saving false keeps the banner hidden on later visits, because initView checks
                // this flag.
                PrefUtils.saveBoolean(this,"my_order_tips_show",false);
                break;

            case R.id.llAlert:
                // The bean is set only in initView when the alert list holds a tips entry, so the
                // banner tap does nothing without one.
                if(mAlertbean!=null) {
                    IntentHelper.openActivityByScheme(this, mAlertbean);
                }
                break;
        }
    }

    private IntentHelper.OpenBean mAlertbean;
}
