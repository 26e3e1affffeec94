/*
 * Tests the robot screen that opens from the mine tab. It covers binding a WeChat account by QR
 * code, the home, manage and payment tabs, and how the screen reacts to the codes and states the
 * stub backend returns. qrShowing tells when the QR dialog is up, and tab fetches a tab's fragment
 * by its tag. Scans, expiries and session changes are made through RobotApi, or by editing the
 * robot record it returns, while the screen polls. Counts of requests to each wx_robot endpoint
 * show which calls the app made.
 */
package com.evrenia.taoke.robot;

import static com.evrenia.taoke.robot.RobotApp.assertToast;
import static com.evrenia.taoke.robot.RobotApp.dialog;
import static com.evrenia.taoke.robot.RobotApp.openRobot;
import static com.evrenia.taoke.robot.RobotApp.signIn;
import static com.evrenia.taoke.robot.RobotApp.startApp;
import static com.evrenia.taoke.robot.RobotApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.RobotActivity;
import com.evrenia.taoke.stub.RobotApi;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.widget.CommonDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the robot screen with its home (QR binding, status), manage and payment tabs. */
public class RobotActivityTest extends BackendTest {

    /**
     * True while the latest dialog is a showing CommonDialog, the kind that carries the QR code.
     * Before any dialog exists, dialog() returns null and instanceof is then false.
     */
    private static boolean qrShowing() {
        return dialog() instanceof CommonDialog && dialog().isShowing();
    }

    /**
     * Looks up a tab's fragment by the tag it was registered under in the activity's fragment
     * manager; the result is null if that tab has not been added yet.
     */
    private static Fragment tab(Activity robot, String tag) {
        return ((FragmentActivity) robot).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void bindsWechatByQrCodeThenManagesIt() throws Exception {
        signIn("10002", true);
        robotInService("10002");
        Activity robot = openRobot(startApp());
        assertTrue(until(RobotActivityTest::qrShowing, 5000));
        Dialog qr = dialog();

        // Scans the code on the stub for this user. The screen's polling then picks up the login
        // and closes the QR dialog, hence the long wait below.
        assertTrue(RobotApi.scan("10002", "wxid_ahua", "阿花助手"));
        assertTrue(until(() -> !qr.isShowing(), 10000));
        settle(300, 100);
        String home = texts(tab(robot, "fragment_robot_home").getView());
        // The home tab must show the nickname, the WeChat id and the online state.
        assertTrue(home, home.contains("阿花助手") && home.contains("微信ID：wxid_ahua") && home.contains("在线"));

        robot.findViewById(R.id.navigation_robot_manager).performClick();
        settle(300, 100);
        Fragment manage = tab(robot, "fragment_robot_manage");
        assertTrue(manage.isVisible());
        assertTrue(texts(manage.getView()).contains("微信ID：wxid_ahua"));
        manage.getView().findViewById(R.id.copy_id).performClick();
        ClipboardManager clip = (ClipboardManager) robot.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wxid_ahua", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Logout clears both the account's robot info and the wxid in the stub's robot record.
        manage.getView().findViewById(R.id.logout).performClick();
        assertToast("退出成功");
        assertNull(CRAccount.getInstance().getRobotInfo());
        assertEquals("", RobotApi.robot("10002").get("wxid").getAsString());

        robot.findViewById(R.id.navigation_robot_payment).performClick();
        settle(300, 100);
        assertTrue(tab(robot, "fragment_robot_payment").isVisible());
        // Switching to payment shows its fragment and hides manage.
        assertFalse(manage.isVisible());
    }

    @Test
    public void mineTabAsksForTaobaoAuthorisationFirst() throws Exception {
        // Signed in without Taobao authorisation, the robot entry asks for it with an
        // AlertOAuthDialog and starts no screen.
        signIn("10002", false);
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_mine).performClick();
        settle(300, 100);
        main.findViewById(R.id.llRobot).performClick();
        settle(300, 100);
        assertTrue(dialog() instanceof AlertOAuthDialog && dialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void code17005ClosesTheRobotScreenWithTheServerText() throws Exception {
        // Without robotInService, opening the robot screen as 10003 ends in the expiry dialog. Its
        // button closes the screen before any QR code is fetched.
        signIn("10003", true);
        Activity robot = openRobot(startApp());
        // The until result is ignored; the assertion below reports it if the dialog never shows.
        until(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("到期"), 5000);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("您的微信机器人已到期，请续费后使用"));
        dialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(robot.isFinishing());
        assertEquals(0, count("/wx_robot/get_qr.json"));
    }

    @Test
    public void code500ExpiredQrCodeStopsPollingUntilRefreshed() throws Exception {
        signIn("10002", true);
        robotInService("10002");
        Activity robot = openRobot(startApp());
        assertTrue(until(RobotActivityTest::qrShowing, 5000));
        // Expiring the code makes the next check answer with the expired toast. From then on, the
        // check count must stay the same over four seconds of settling, which shows that polling
        // has stopped.
        RobotApi.expireQrCodes("10002");
        assertToast(robot.getString(R.string.toast_qrcode_expired));
        int checks = count("/wx_robot/check_qr.json");
        settle(4000, 100);
        assertEquals(checks, count("/wx_robot/check_qr.json"));

        // The dialog's positive button asks for a new code, which is the second get_qr request;
        // after that a scan binds as usual.
        dialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(until(() -> count("/wx_robot/get_qr.json") == 2, 5000));
        settle(300, 100);
        assertTrue(RobotApi.scan("10002", "wxid_ahua", "阿花助手"));
        assertTrue(until(() -> texts(robot.getWindow().getDecorView()).contains("微信ID：wxid_ahua"), 10000));
    }

    @Test
    public void offlineRobotLogsInAgainWhileItsSessionHolds() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        JsonObject stored = RobotApi.robot("10001");
        // A robot that is neither logged in nor online but still has a valid session is restored
        // by one re_login, without any QR code.
        stored.addProperty("login", false);
        stored.addProperty("online", false);
        Activity robot = openRobot(startApp());
        assertTrue(until(() -> texts(robot.getWindow().getDecorView()).contains("在线"), 5000));
        assertEquals(1, count("/wx_robot/re_login.json"));
        assertEquals(0, count("/wx_robot/get_qr.json"));

        // With the session marked invalid, a freshly built screen tries re_login a second time and
        // then falls back to the QR dialog.
        stored.addProperty("login", false);
        stored.addProperty("_session_valid", false);
        Robolectric.buildActivity(RobotActivity.class, new Intent()).setup();
        assertTrue(until(RobotActivityTest::qrShowing, 5000));
        assertEquals(2, count("/wx_robot/re_login.json"));
    }

    @Test
    public void logoutShowsQrCodeAndCancellingLeaves() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        Activity robot = openRobot(startApp());
        // Logout from the home tab clears the wxid and shows a new QR code. Cancelling that dialog
        // sends cancel_login once and closes the screen.
        robot.findViewById(R.id.tvLogout).performClick();
        assertTrue(until(RobotActivityTest::qrShowing, 5000));
        assertEquals("", RobotApi.robot("10001").get("wxid").getAsString());
        dialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(until(() -> count("/wx_robot/cancel_login.json") == 1, 5000));
        assertTrue(robot.isFinishing());
    }

    @Test
    public void code17001QuickShareWithoutRobotOffersTheRobotScreen() throws Exception {
        signIn("10002", true);
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_fq).performClick();
        settle(500, 100);
        ViewPager pager = main.findViewById(R.id.bk_view_pager);
        // The second page of the fq tab holds the materials whose quick share is tried; 1.5 s is
        // given for the page to load.
        pager.setCurrentItem(1);
        settle(1500, 100);
        Fragment materials = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        materials.getView().findViewById(R.id.tvQuickShare).performClick();
        until(() -> count("/wx_robot/send_friend_circle.json") == 1, 5000);
        settle(500, 100);
        // The send_friend_circle answer turns into a dialog saying no robot is logged in, and its
        // button starts RobotActivity.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("您还没有登录微信机器人"));
        dialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(RobotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
