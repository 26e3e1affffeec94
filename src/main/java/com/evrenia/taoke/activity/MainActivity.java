/*
 * Builds or restores one fragment per tab and switches between them with a single show/hide
 * transaction. Navigation, back presses and EventBus events all route through that switch. The
 * FramePresenter handles two background jobs whose results come back through the FrameView
 * callbacks: the update check, which may show a forced or optional update dialog, and the profile
 * refresh.
 */
package com.evrenia.taoke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.event.BadgeMessageEvent;
import com.evrenia.taoke.event.LoginOutEvent;
import com.evrenia.taoke.fragment.BkAllFragment;
import com.evrenia.taoke.fragment.FqAllFragment;
import com.evrenia.taoke.fragment.MainFragment;
import com.evrenia.taoke.fragment.SettingFragment;
import com.evrenia.taoke.model.FrameModel;
import com.evrenia.taoke.model.FrameModelImpl;
import com.evrenia.taoke.model.bean.UpdateResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.FramePresenter;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FrameView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import de.greenrobot.event.EventBus;

/**
 * Main screen: four bottom tabs (home, materials, rankings, mine). Like RobotActivity, switching
 * hides and shows the tab fragments, so each keeps its state. It also runs the daily update check
 * and refreshes the stored profile.
 */
public class MainActivity extends BaseActivity<FrameModel, FrameView, FramePresenter>
        implements FrameView, BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * The array index is the tab index everywhere: 0 home, 1 fq, 2 bk, 3 mine. newTabFragment and
     * the navigation handlers use the same numbering. The tags let the FragmentManager find the
     * fragments again after the activity is recreated.
     */
    private static final String[] TAGS = {"fragment_home", "fragment_fq", "fragment_bk", "fragment_mine"};

    private FragmentManager mFragmentManager;
    private BottomNavigationView mNavigation;
    /**
     * One slot per tag, all filled in onCreate, so no slot is null afterwards.
     */
    private Fragment[] mFragments = new Fragment[TAGS.length];
    /**
     * Read by onBackPressed to decide whether back goes home or leaves.
     */
    private int mLastTabIndex;
    private AlertMsgDialog mUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBar();
        mFragmentManager = getSupportFragmentManager();
        mNavigation = findViewById(R.id.navigation);
        mNavigation.setOnNavigationItemSelectedListener(this);
        mNavigation.setOnNavigationItemReselectedListener(this);
        // Defaults to the home tab when no restored fragment is visible.
        int position = 0;
        for (int i = 0; i < TAGS.length; i++) {
            // Fragments restored by the FragmentManager are reused, so none is added twice.
            Fragment f = mFragmentManager.findFragmentByTag(TAGS[i]);
            // After recreation with the bk tab showing, only i = 2 passes this test, so the screen
            // reopens on tab 2. If several fragments were visible, the last one wins.
            if (f != null && f.isAdded() && !f.isHidden()) {
                position = i;
            }
            mFragments[i] = f != null ? f : newTabFragment(i);
        }
        setFragmentPosition(position);
        EventBus.getDefault().register(this);

        // Only runs when PrefUtils reports a check is due. checkVerResult records the check time
        // whatever the reply is.
        if (PrefUtils.isNeedCheckAppUpdate(this)) {
            presenter.checkUpdate(PackageUtil.getVersionName(this), PackageUtil.getVersionCode(this));
        }
        if (CRAccount.getInstance().isValid()) {
            // Only runs for a logged-in account; onProfileUpdate stores the result.
            presenter.requestUpdateProfile();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops EventBus delivering events to an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private Fragment newTabFragment(int position) {
        switch (position) {
            case 1:
                return new FqAllFragment();
            case 2:
                return new BkAllFragment();
            case 3:
                return new SettingFragment();
            default:
                return new MainFragment();
        }
    }

    /**
     * Hides every other fragment that is already added. The current fragment is added under its
     * tag only the first time, then shown, all in one transaction. commitAllowingStateLoss lets
     * the switch run after state is saved without throwing, but such a switch is not kept if the
     * activity is then recreated.
     */
    private void setFragmentPosition(int position) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment current = mFragments[position];
        for (int i = 0; i < mFragments.length; i++) {
            if (i != position && mFragments[i].isAdded()) {
                ft.hide(mFragments[i]);
            }
        }
        if (!current.isAdded()) {
            ft.add(R.id.fragment, current, TAGS[position]);
        }
        ft.show(current);
        ft.commitAllowingStateLoss();
        mLastTabIndex = position;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_home:
                setFragmentPosition(0);
                break;
            case R.id.navigation_fq:
                setFragmentPosition(1);
                break;
            case R.id.navigation_bk:
                setFragmentPosition(2);
                break;
            case R.id.navigation_mine:
                // The mine tab shows the account: a logged-out user signs in first.
                if (!CRAccount.getInstance().isValid()) {
                    LoginActivity.showLoginActivity(this);
                    // Returning false keeps the previously selected item highlighted while the
                    // login screen opens.
                    return false;
                }
                setFragmentPosition(3);
                break;
        }
        return true;
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        // Reselecting home scrolls it to the top. The cast holds because slot 0 is always created
        // or restored as a MainFragment.
        if (item.getItemId() == R.id.navigation_home) {
            ((MainFragment) mFragments[0]).gotoTop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the home tab; only there does it leave the app.
        if (mLastTabIndex != 0) {
            // setSelectedItemId triggers onNavigationItemSelected, which performs the switch and
            // updates mLastTabIndex to 0.
            mNavigation.setSelectedItemId(R.id.navigation_home);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The cast relies on slot 3 always holding a SettingFragment.
     */
    public void onEventMainThread(BadgeMessageEvent event) {
        ((SettingFragment) mFragments[3]).refreshBadgeView();
    }

    public void onEventMainThread(LoginOutEvent event) {
        // Leaves the mine tab after logout, because that tab requires a valid account.
        mNavigation.setSelectedItemId(R.id.navigation_home);
    }

    @Override
    public void onProfileUpdate(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            CRAccount.getInstance().updateUserInfo(userInfoBean);
        }
    }

    @Override
    public void checkVerResult(UpdateResponse result) {
        // Saved before the reply is validated, so an empty or failed reply still postpones the
        // next check.
        PrefUtils.saveLastAppCheckUpdate(this);
        // A meta code of 0 means success. Any other code, a missing body or an empty download path
        // shows no dialog.
        if (result == null || result.getMeta() == null || result.getMeta().getCode() != 0
                || result.getResponse() == null || TextUtils.isEmpty(result.getResponse().getFull_path())) {
            return;
        }
        final String url = result.getResponse().getFull_path();
        // Only the string "1" makes the update forced; any other value, including null, does not.
        boolean force = "1".equals(result.getResponse().getIs_force());
        PrefUtils.setForceUpdate(this, force);
        // Only the first release note's text is shown. A null or empty list gives empty content.
        String notes = result.getResponse().getRelease_notes() == null || result.getResponse().getRelease_notes().isEmpty()
                ? "" : result.getResponse().getRelease_notes().get(0).getNotes();
        mUpdateDialog = new AlertMsgDialog(this, true).title(R.string.update_dialog_title).content(notes)
                .positiveButtonText(R.string.update_dialog_upgrade).canceledOnClickOutside(false)
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The download address is handed to whichever app handles ACTION_VIEW
                            // for that url.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        // Every button dismisses the dialog, including upgrade on a forced update.
                        dialog.dismiss();
                    }
                });
        // A forced update cannot be cancelled with back and has no ignore button. An optional one
        // gets an ignore button that just closes it.
        if (force) {
            mUpdateDialog.setCancelable(false);
        } else {
            mUpdateDialog.negativeButtonText(R.string.ignore);
        }
        mUpdateDialog.show();
    }

    @Override
    public FrameModel createModel() {
        return new FrameModelImpl();
    }

    @Override
    public FrameView createView() {
        return this;
    }

    @Override
    public FramePresenter createPresenter() {
        return new FramePresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String msg) {
        // Null messages are dropped instead of reaching ToastUtil.
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }
}
