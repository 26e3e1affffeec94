/*
 * Drives an auto-rotating ViewPager carousel with dot indicators. create binds the views, the
 * fluent setters adjust height ratio, spacing and corner rounding, and setNewData or addData feed
 * a list that notifyDataSetChanged pads with a copy of the last item in front and of the first
 * item at the end whenever there are at least two items. Swiping or timing onto a copy is
 * corrected by onPageChanged, which jumps without animation to the matching real page. A Timer
 * posts ticks through BannerHandler to the creating thread, and onDestroy must be called to stop
 * it.
 */
package com.evrenia.taoke.store.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.CrScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner的控制组件
 */
public class Banner implements ViewPager.OnPageChangeListener, IBanner.IHandler2Banner {

    private static final String TAG = "Banner";

    /**
     * Timer period in milliseconds; the first tick and every later one come 8000 ms apart.
     */
    private int TIME = 8000;
    /**
     * A tick is ignored when a page was selected less than this many milliseconds ago, so a manual
     * swipe is not followed at once by an automatic one.
     */
    private long MIN_TIME = 5000;
    /**
     * Height as a fraction of the usable width; with a 1080 px screen and no spacing, 1080 *
     * 0.4375 = 472.5, stored as 472 px.
     */
    private double mScaleXY = 0.4375;
    private int mSpaceX = 0;

    private boolean isRound = true;
    private Context mContext;
    private RelativeLayout mViewRoot;//根布局
    private ViewPager mViewPager;
    private LinearLayout mIndications;//指示器根布局

    /**
     * 定时器
     */
    private Timer mTimer;
    /**
     * Built during create, so it is bound to the looper of the thread that creates the banner;
     * ticks from the Timer thread reach the views only through it.
     */
    private BannerHandler mHandler = new BannerHandler(this);
    private BannerAdapter mAdapter;
    /**
     * Both are indices into the padded list, so with three items they range over 0 to 4, not 0 to
     * 2.
     */
    private int mCurrPosition, mLastPosition;
    private List<ActivityBean> mData;
    private boolean mPadded; //mData是否已包含首尾两个副本
    private long mLastTime; //最近一次的页面切换时间


    /**
     * @param root 根布局
     */
    public static Banner create(Activity root) {
        // The window's decor view lets the three banner views be found anywhere in the activity
        // layout.
        return create(root.getWindow().getDecorView());
    }

    /**
     * Only looks up the views; no adapter, height or timer exists until data arrives through
     * setNewData or addData.
     */
    public static Banner create(View root) {
        Banner banner = new Banner();
        banner.mData = new ArrayList<>();
        banner.mContext = BaseApplication.getContext();
        banner.mViewRoot = root.findViewById(R.id.banner_rl_root);
        banner.mIndications = root.findViewById(R.id.banner_ll_indication);
        banner.mViewPager = root.findViewById(R.id.banner_vp);
        return banner;
    }

    /**
     * 图片宽高比例 0-1
     *
     * @param scaleXY
     */
    public Banner scaleXy(double scaleXY) {
        // Read only by setHeight, which runs once when the adapter is first built, so later
        // changes do not resize the banner.
        mScaleXY = scaleXY;
        return this;
    }


    public Banner setRound(boolean round) {
        // Copied into the adapter when it is created; changing it after the first data load leaves
        // the current pages as they are.
        isRound = round;
        return this;
    }


    /**
     * @param spaceX 水平间距 dp
     */
    public Banner spaceX(int spaceX) {
        mSpaceX = spaceX;
        return this;
    }


    /**
     * 设置数据源
     *
     * @param data
     */
    public void setNewData(List<ActivityBean> data) {
        // Clearing also drops any copies, so mPadded is reset before addData; otherwise unpad
        // would remove from an empty list and throw.
        this.mData.clear();
        mPadded = false;
        addData(data);
    }

    public void addData(List<ActivityBean> data) {
        // The copies are removed first so the new items go right after the real last item instead
        // of after the trailing copy; notifyDataSetChanged then re-adds the copies around the
        // combined list.
        unpad();
        // A null list adds nothing, but the existing items are still re-padded and the views
        // refreshed.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    private void unpad() {
        if (mPadded) {
            mData.remove(mData.size() - 1);
            mData.remove(0);
            mPadded = false;
        }
    }

    public ActivityBean getItem(int position) {
        // Indexes the padded list, so a position reported by the click listener can be passed
        // straight in; the first and last positions hold copies.
        return mData.get(position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * 设置布局高度
     *
     * @param view
     */
    private void setHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Fallback for a view without layout params; its 300 dp height is replaced on the next
        // line anyway.
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CrScreenUtils.dp2px(mContext, 300));
        }
        // Width minus the horizontal spacing converted from dp, times mScaleXY; e.g. 1080 px minus
        // 32 px of spacing gives 1048 * 0.4375 = 458 px.
        lp.height = (int) ((CrScreenUtils.getScreenWidth() - CrScreenUtils.dp2px(mContext, mSpaceX)) * mScaleXY);
        view.setLayoutParams(lp);
    }

    /**
     * 通知数据变化
     */
    public void notifyDataSetChanged() {
        // With no data nothing is built: no adapter, no dots and no timer.
        if (mData == null || mData.size() == 0) {
            Log.w(TAG, "data empty");
            return;
        }
        unpad();
        // Padding trace for [A, B, C]: appending the first item gives [A, B, C, A], then inserting
        // the item at size - 2 (C) at the front gives [C, A, B, C, A]; the real pages are
        // positions 1 to 3.
        if (mData.size() > 1) {
            mData.add(mData.get(0));
            mData.add(0, mData.get(mData.size() - 2));
            mPadded = true;
        }
        // The adapter already holds this same list object, so notifying it and rebuilding the dots
        // is enough; listener and timer were set up on the first call.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            addPoint();
            return;
        }

        setHeight(mViewRoot);

        mAdapter = new BannerAdapter(mContext, mData);
        mAdapter.setRound(isRound);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Start on the first real item instead of on the leading copy.
        if (mData.size() > 1) {
            mViewPager.setCurrentItem(1);
        }
        mAdapter.setOnPositionClickListener(onPositionClickListener);
        addPoint();
        start();
    }

    private void addPoint() {
        mIndications.removeAllViews();
        // One dot per padded entry, with the dots at the two copy positions hidden so the visible
        // dots match the real items; with a single item no copy exists and that item's only dot is
        // hidden as well.
        for (int i = 0; i < mData.size(); i++) {
            View view = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CrScreenUtils.dp2px(mContext, 7), CrScreenUtils.dp2px(mContext, 7));
            lp.setMargins(CrScreenUtils.dp2px(mContext, 2), 0, CrScreenUtils.dp2px(mContext, 2), 0);
            view.setLayoutParams(lp);
            if (i == mCurrPosition) {
                view.setBackgroundResource(R.drawable.shape_circle_white);
            } else {
                view.setBackgroundResource(R.drawable.shape_circle_tranwhite);
            }
            mIndications.addView(view, i);
            if (i == 0 || i == mData.size() - 1) {
                view.setVisibility(View.GONE);
            }
        }
    }


    private void start() {
        // At most one timer per banner, so repeated data updates do not add more ticks.
        if (mTimer != null) {
            return;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only sends a message and leaves
                // the views to the handler's thread.
                mHandler.sendEmptyMessage(BannerHandler.TIMER);
            }
        }, TIME, TIME);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // The Timer thread keeps sending ticks until it is cancelled; resetting the field lets
        // start schedule a new timer later.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 定时切换
     */
    @Override
    public void onTimer() {
        // The absolute difference keeps the check working if the system clock moves backwards.
        if (Math.abs(System.currentTimeMillis() - mLastTime) < MIN_TIME) {
            return;
        }
        if (mAdapter == null || mData == null || mData.size() == 0) {
            return;
        }
        // Advances one page in the padded list: in [C, A, B, C, A], position 3 goes to 4 (the copy
        // of A), and the PAGECHANGE handling that follows the tick moves it on to 1.
        mViewPager.setCurrentItem((mCurrPosition + 1) % mData.size());
    }

    /**
     * 图片第一张与最后一张交界问题
     */
    @Override
    public void onPageChanged() {
        // Waits 100 ms so an animated move onto a copy can finish, then reads mCurrPosition and
        // jumps without animation: position 0 goes to size - 2 and the last position goes to 1,
        // e.g. 0 to 3 and 4 to 1 in a five-entry padded list.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrPosition == 0) {
                    mViewPager.setCurrentItem(mData.size() - 2, false);
                }
                if (mCurrPosition == mData.size() - 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }, 100);
    }

    @Override
    public void onPageSelected(int position) {

        // The previous index is kept so selectPoint can dim the old dot without redrawing every
        // one.
        mLastPosition = mCurrPosition;
        mCurrPosition = position;
        selectPoint();
        // This timestamp is what onTimer compares against MIN_TIME.
        mLastTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(BannerHandler.PAGECHANGE);
    }

    private void selectPoint() {

        // getChildAt returns null for an index outside the dots, so both views are checked before
        // use.
        View view = mIndications.getChildAt(mCurrPosition);
        View viewLast = mIndications.getChildAt(mLastPosition);
        if (view != null) {
            view.setBackgroundResource(R.drawable.shape_circle_white);
        }
        if (viewLast != null) {
            viewLast.setBackgroundResource(R.drawable.shape_circle_tranwhite);
        }
    }

    private BannerAdapter.OnPositionClickListener onPositionClickListener;

    public void setOnPositionClickListener(BannerAdapter.OnPositionClickListener onPositionClickListener) {
        // Stored as well as forwarded, so an adapter created later on the first data load also
        // receives it; reported positions are padded indices that work with getItem.
        this.onPositionClickListener = onPositionClickListener;
        if (mAdapter != null) {
            mAdapter.setOnPositionClickListener(onPositionClickListener);
        }

    }
}
