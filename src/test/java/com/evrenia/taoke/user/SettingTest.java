/*
 * Checks the Mine tab and SettingActivity for a signed-in, already authorised account: profile
 * figures, invite code masking and copying, the message badge, and the entries to other screens.
 * openMineTab signs in as 10001 and waits until the earnings report has replaced the layout's
 * default figure. The remaining tests clear the cache, log out, and run the update check through
 * to the install intent. Version and package data come from StubStore and are changed mid-test to
 * trigger an upgrade offer.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.MessageActivity;
import com.evrenia.taoke.activity.OrderListActivity;
import com.evrenia.taoke.activity.PersonInformationActivity;
import com.evrenia.taoke.activity.RobotActivity;
import com.evrenia.taoke.activity.SettingActivity;
import com.evrenia.taoke.fragment.SettingFragment;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import q.rorbin.badgeview.QBadgeView;

public class SettingTest extends UserTestBase {

    /** Signed in as 小淘 (10001, level 3, authorised), on the mine tab. */
    private static MainActivity openMineTab() throws Exception {
        // Signs in through the API, so the Mine tab opens on an account instead of redirecting to
        // login.
        CRAccount.getInstance().setUserInfo(ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, "13800000001", "abc12345").getResponse());
        MainActivity main = startApp();
        click(main, R.id.navigation_mine);
        // The earnings report replaces the layout's 0.00.
        waitFor(() -> main.findViewById(R.id.tvTodayEarn) != null && !"0.00".equals(text(main, R.id.tvTodayEarn)));
        return main;
    }

    @Test
    public void mineTab() throws Exception {
        MainActivity main = openMineTab();
        // The Mine tab is found by its fragment tag and must be the visible SettingFragment.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("fragment_mine");
        assertTrue(mine instanceof SettingFragment && mine.isVisible());
        assertEquals("小淘", text(main, R.id.tvUserName));
        assertEquals("运营总监", text(main, R.id.tvUserLevel));
        assertEquals("128.50", text(main, R.id.tvWithdraw));
        assertEquals("邀请码:TAO001", text(main, R.id.tvInviteCode));
        click(main, R.id.tvHide);
        // Hiding masks the six-character code as five asterisks, so the mask length does not
        // follow the code's.
        assertEquals("邀请码:*****", text(main, R.id.tvInviteCode));
        click(main, R.id.tvCopy);
        assertEquals("邀请码已复制", toast(true));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the unmasked code even though the screen shows the mask.
        assertEquals("TAO001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The badge count is a static field, so it is set directly and the fragment is told to
        // redraw.
        SettingFragment.badgeNewCount = 3;
        ((SettingFragment) mine).refreshBadgeView();
        QBadgeView badge = badge(mine.getView());
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(main, R.id.ivMessage);
        assertEquals(View.GONE, badge.getVisibility());
        // Opening messages hides the badge and also resets the shared count to 0.
        assertEquals(0, SettingFragment.badgeNewCount);
        next(MessageActivity.class);

        click(main, R.id.ivSetting);
        next(SettingActivity.class);
        click(main, R.id.avatar);
        next(PersonInformationActivity.class);
        click(main, R.id.llWoDeDingDan);
        next(OrderListActivity.class);
        click(main, R.id.llRobot);
        next(RobotActivity.class);
        click(main, R.id.taobao_auth);
        // The account is already authorised, so the entry shows a toast instead of opening the
        // authorisation screen.
        assertEquals("您已完成淘宝授权", toast(true));
    }

    @Test
    public void clearCacheAndLogout() throws Exception {
        MainActivity main = openMineTab();
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            // A 3 MB file pushes the cache into megabytes, so the size label ends in MB and
            // changes once the cache is cleared.
            f.setLength(3 * 1024 * 1024);
        }
        click(main, R.id.ivSetting);
        SettingActivity setting = open(SettingActivity.class);
        // The rid row shows the uid and the rid joined by a hyphen.
        assertEquals("10001-2700000001", ((TextView) setting.findViewById(R.id.tvRid)).getText().toString());
        String size = ((TextView) setting.findViewById(R.id.tvCacheSize)).getText().toString();
        assertTrue(size.endsWith("MB"));
        click(setting, R.id.llClearCache);
        // Clearing waits for confirmation in a dialog, and the file is gone right after the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(junk.exists());
        assertNotEquals(size, ((TextView) setting.findViewById(R.id.tvCacheSize)).getText().toString());

        click(setting, R.id.llLoginOut);
        assertTrue(setting.isFinishing());
        assertFalse(CRAccount.getInstance().isValid());
        settle(100);
        // Logging out finishes the settings screen and returns main to its home fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_home").isVisible());
        click(main, R.id.navigation_mine);
        // The Mine tab now needs a signed-in account, so clicking it starts LoginActivity.
        next(LoginActivity.class);
    }

    /** The stand-in first reports the installed version as latest, then offers a newer one. */
    @Test
    public void updateCheckAndDownload() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.ivSetting);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.app_upgrade);
        waitFor(() -> "当前已是最新版本".equals(toast(true)));

        // Raising the version code in StubStore above the installed one turns the next check into
        // an upgrade offer.
        StubStore.get().appPackage().addProperty("version_code", 22121402);
        StubStore.get().appPackage().addProperty("version_name", "3.3");
        click(setting, R.id.app_upgrade);
        // The offer dialog appears asynchronously, so the wait also requires its content view to
        // be present.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1. 首页改版\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        offer.findViewById(R.id.btn_positive).performClick();
        Intent install = null;
        // Polls for up to 200 × 50 ms = 10 s and skips started intents that are not the install
        // action.
        for (int i = 0; i < 200 && install == null; i++) {
            settle(50);
            Intent started = shadowOf(setting).getNextStartedActivity();
            install = started != null && Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction()) ? started : null;
        }
        // The APK is handed over through a content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
        // The download is saved in external cache as the package name plus the version code.
        assertTrue(new File(setting.getExternalCacheDir(), "com.evrenia.taoke_22121402.apk").length() > 0);
    }
}
