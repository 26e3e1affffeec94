/*
 * Hosts the three robot tabs (home, manage, payment) switched from a bottom navigation bar.
 * mFragments keeps them in a fixed order, 0 to 2, that matches the nav-item cases and
 * getFragmentTag. setFragmentPosition hides every other tab, shows the chosen one and adds it
 * under its tag the first time it is shown. When the activity is recreated, initData reuses
 * fragments the FragmentManager restored by tag instead of creating duplicates. initView must
 * precede initData because initData uses mFragmentManager.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.fragment.RobotHomeFragment;
import com.evrenia.taoke.fragment.RobotManageFragment;
import com.evrenia.taoke.fragment.RobotPaymentFragment;
import com.evrenia.taoke.model.IRobotModel;
import com.evrenia.taoke.model.RobotModelImpl;
import com.evrenia.taoke.presenter.RobotPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IRobotView;

import java.util.ArrayList;
import java.util.List;

public class RobotActivity extends BaseActivity<IRobotModel, IRobotView, RobotPresenter>
        implements IRobotView,
        BottomNavigationView.OnNavigationItemReselectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = RobotActivity.class.getSimpleName();
    /**
     * Index of the tab shown last. It starts at 0, so the first call hides and then shows the home
     * tab.
     */
    private int mLastTabIndex;
    private BottomNavigationView mNavigation;
    /**
     * The list order is the position number used by the navigation handler and getFragmentTag, so
     * the three must stay in step.
     */
    private List<Fragment> mFragments;

    /**
     * These tags are how findFragmentByTag finds fragments restored after recreation.
     */
    private static final String TAG_ROBOT_HOME = "fragment_robot_home";
    private static final String TAG_ROBOT_MANAGE = "fragment_robot_manage";
    private static final String TAG_ROBOT_PAYMENT = "fragment_robot_payment";
    private FragmentManager mFragmentManager;
    private RobotHomeFragment mHomeFragment;
    private RobotManageFragment mManageFragment;
    private RobotPaymentFragment mPaymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_main);
        setStatusBar();
        initView();
        initData();
    }

    private void initData() {
        mFragments = new ArrayList<>();

        // After recreation (for example a rotation) the manager restores fragments that were
        // already added. Reusing them avoids a second, overlapping instance.
        Fragment f0 = mFragmentManager.findFragmentByTag(TAG_ROBOT_HOME);
        if (f0 instanceof RobotHomeFragment) {
            mHomeFragment = (RobotHomeFragment) f0;
        } else {
            mHomeFragment = new RobotHomeFragment();
        }

        mFragments.add(mHomeFragment);
        Fragment f1 = mFragmentManager.findFragmentByTag(TAG_ROBOT_MANAGE);
        if (f1 instanceof RobotManageFragment) {
            mManageFragment = (RobotManageFragment) f1;
        } else {
            mManageFragment = new RobotManageFragment();
        }
        mFragments.add(mManageFragment);
        Fragment f2 = mFragmentManager.findFragmentByTag(TAG_ROBOT_PAYMENT);
        if (f2 instanceof RobotPaymentFragment) {
            mPaymentFragment = (RobotPaymentFragment) f2;
        } else {
            mPaymentFragment = new RobotPaymentFragment();
        }
        mFragments.add(mPaymentFragment);

        // Shows home first. The nav bar's selected item is left as the layout sets it.
        setFragmentPosition(0);
    }

    private void initView() {
        mFragmentManager = getSupportFragmentManager();

        mNavigation = findViewById(R.id.navigation);
        // With a reselect listener set, tapping the current tab calls this listener instead of
        // onNavigationItemSelected, so the no-op handler keeps reselection from rebuilding the
        // transaction.
        mNavigation.setOnNavigationItemReselectedListener(this);
        mNavigation.setOnNavigationItemSelectedListener(this);
    }

    /**
     * 设置当前显示的Fragment
     */
    private void setFragmentPosition(int position) {
        // A single transaction does all the hiding and the show, so the swap is applied together.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment currentFragment = mFragments.get(position);
        // The last index is read before being overwritten with the new position.
        Fragment lastFragment = mFragments.get(mLastTabIndex);
        mLastTabIndex = position;
        ft.hide(lastFragment);
        // Every other added fragment is hidden, not only the last one, which also covers restored
        // fragments that came back visible.
        for (Fragment f : mFragments) {
            if (f != currentFragment && f.isAdded()) {
                ft.hide(f);
            }
        }
        // On first display the fragment goes into the R.id.fragment container under its tag, so a
        // later recreation can find it again.
        if (!currentFragment.isAdded()) {
            mFragmentManager.beginTransaction().remove(currentFragment).commit();
            ft.add(R.id.fragment, currentFragment, getFragmentTag(position));
        }
        ft.show(currentFragment);
        // Allowing state loss lets a tab switch commit even after the activity state has been
        // saved; such a switch may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public IRobotModel createModel() {
        return new RobotModelImpl();
    }

    @Override
    public RobotPresenter createPresenter() {
        return new RobotPresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String msg) {
        // A null message is ignored.
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Ids outside the three cases change nothing, yet returning true still marks the item as
        // selected.
        switch (item.getItemId()) {
            case R.id.navigation_robot_home:
                setFragmentPosition(0);
                break;
            case R.id.navigation_robot_manager:
                setFragmentPosition(1);
                break;
            case R.id.navigation_robot_payment:
                setFragmentPosition(2);
                break;
        }
        return true;
    }

    @Override
    public IRobotView createView() {
        return this;
    }


    /**
     * Maps positions 0 to 2 onto the three tags and returns null for any other position.
     */
    private String getFragmentTag(int position) {
        String tag = null;
        switch (position) {
            case 0:
                tag = TAG_ROBOT_HOME;
                break;
            case 1:
                tag = TAG_ROBOT_MANAGE;
                break;
            case 2:
                tag = TAG_ROBOT_PAYMENT;
                break;
        }
        return tag;
    }
}
