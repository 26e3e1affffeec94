/*
 * Exercises the advisor and customer-service screens, the WeChat id and invite-code editors, and
 * the home float view. It asserts both the UI and the signed-in user's record in the stub store.
 * Each test signs in through RobotApp.signIn, whose returned JsonObject is the stored user itself,
 * so edits the app makes show up in it directly. RobotApp.next only peeks at the started-activity
 * queue, so each navigation from main is preceded by clearNextStartedActivities; otherwise next
 * would rebuild the earlier screen.
 */
package com.evrenia.taoke.robot;

import static com.evrenia.taoke.robot.RobotApp.assertToast;
import static com.evrenia.taoke.robot.RobotApp.dialog;
import static com.evrenia.taoke.robot.RobotApp.next;
import static com.evrenia.taoke.robot.RobotApp.signIn;
import static com.evrenia.taoke.robot.RobotApp.startApp;
import static com.evrenia.taoke.robot.RobotApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.floatview.FloatingView;
import com.evrenia.taoke.request.ApiRequest;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job 3: advisor and customer service, advisor settings, own WeChat id, the home float view. */
public class AdvisorTest extends BackendTest {

    /**
     * Fills a field, taps its submit button and lets the app work for up to 800 ms, so the request
     * and its toast finish before the caller checks.
     */
    private static void type(Activity screen, int field, String text, int submit) throws InterruptedException {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(submit).performClick();
        settle(800, 100);
    }

    @Test
    public void floatViewAdvisorWeixinAndAdvisorSettingsFromTheApp() throws Exception {
        JsonObject user = signIn("10002", true);
        // Raises the stored user to level 3 and refreshes the account from the profile, so the app
        // starts with the new level.
        user.addProperty("level", 3);
        CRAccount.getInstance().updateUserInfo(ApiRequest.requestUpdateProfile());
        MainActivity main = startApp();

        View floating = FloatingView.get().getView();
        // The float view must sit in the main screen's own window, not in a separate one.
        assertTrue(floating.isAttachedToWindow() && floating.getRootView() == main.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point count as a tap, which starts the web view
        // screen.
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());

        main.findViewById(R.id.navigation_mine).performClick();
        settle(300, 100);
        main.findViewById(R.id.llCustomerService).performClick();
        Activity advisor = next(main);
        String shown = texts(advisor.getWindow().getDecorView());
        // Both the advisor's and the customer service's WeChat ids appear; tvAdvisorBtn copies the
        // advisor's id to the clipboard.
        assertTrue(shown, shown.contains("xiaotao_wx") && shown.contains("kefu_wx01"));
        advisor.findViewById(R.id.tvAdvisorBtn).performClick();
        ClipboardManager clip = (ClipboardManager) advisor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xiaotao_wx", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // next only peeks at the queue, so the earlier started intent is cleared first; otherwise
        // next would return the advisor screen again.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvModifyWeixin).performClick();
        Activity weixin = next(main);
        type(weixin, R.id.name, "ahua_new_wx", R.id.submit);
        assertTrue(until(weixin::isFinishing, 5000));
        // The saved id reaches both the stored user and the account cache.
        assertEquals("ahua_new_wx", user.get("weixin").getAsString());
        assertEquals("ahua_new_wx", CRAccount.getInstance().getUserInfo().getWeixin());

        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvModifyInviteCode).performClick();
        // The invite-code entry first shows a dialog whose positive button leads on to the feature
        // screen.
        dialog().findViewById(R.id.btn_positive).performClick();
        Activity feature = next(main);
        type(feature, R.id.etAdvisorMsg, "每天分享好物", R.id.tvSubmitAdvisorMsg);
        assertToast("修改导师宣言成功");
        assertEquals("每天分享好物", user.get("declaration").getAsString());
        type(feature, R.id.etInviteCode, "ahua88", R.id.tvSubmitInviteCode);
        assertToast("修改邀请码成功");
        assertEquals("ahua88", user.get("invite_code").getAsString());
        assertEquals("ahua88", CRAccount.getInstance().getUserInfo().getInvite_code());
    }

    @Test
    public void inviteCodeRulesServerRefusalEmptyWeixinAndLevelGate() throws Exception {
        JsonObject user = signIn("10001", true);
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_mine).performClick();
        settle(300, 100);
        main.findViewById(R.id.tvModifyInviteCode).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        Activity feature = next(main);
        // Each pair is an input and the toast it must give. All three fail the length or
        // letter-count checks, so no modify_invite_code request is sent.
        String[][] refused = {{"ab12", "邀请码至少需要5位"}, {"abcd12345", "邀请码最多只能7位"}, {"a1b2c3", "邀请码至少包含2个字母"}};
        for (String[] c : refused) {
            type(feature, R.id.etInviteCode, c[0], R.id.tvSubmitInviteCode);
            assertEquals(c[0], c[1], toast());
        }
        assertEquals(0, count("/user/modify_invite_code.json"));
        // TAO002 passes the local checks but the server refuses it as already used, so the stored
        // code stays TAO001.
        type(feature, R.id.etInviteCode, "TAO002", R.id.tvSubmitInviteCode);
        assertToast("该邀请码已被使用");
        assertEquals("TAO001", user.get("invite_code").getAsString());

        // Signing in again resets the stub store and the account, so this half of the test starts
        // afresh as 10003.
        user = signIn("10003", true);
        main = startApp();
        main.findViewById(R.id.navigation_mine).performClick();
        settle(300, 100);
        main.findViewById(R.id.tvModifyWeixin).performClick();
        Activity weixin = next(main);
        // Submit is disabled while the WeChat id field is empty and is enabled once it has text.
        assertFalse(weixin.findViewById(R.id.submit).isEnabled());
        ((EditText) weixin.findViewById(R.id.name)).setText("dazhuang_wx");
        assertTrue(weixin.findViewById(R.id.submit).isEnabled());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvModifyInviteCode).performClick();
        // For 10003 the invite-code entry gives only a notice dialog whose button closes it, and
        // no screen is started.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("知道了"));
        dialog().findViewById(R.id.btn_positive).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
