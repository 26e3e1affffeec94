/*
 * Covers each way into an account from LoginActivity: password, SMS code, WeChat and carrier
 * one-tap, with QuickRegister taking over when the phone is unknown. UserTestBase helpers start
 * the app, type, click, poll conditions and return an activity's result to the screen that started
 * it. smsForm and carrierScreen build on these helpers. loggedInAs judges success: the OAuth
 * prompt is answered, the login screen finishes with RESULT_OK, and CRAccount holds the expected
 * uid and a valid session. Failures are judged by toasts, by the screen staying open, and by the
 * account staying invalid.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.QuickLoginActivity;
import com.evrenia.taoke.activity.QuickRegister;
import com.evrenia.taoke.bean.CmccTokenBean;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.stub.UserApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends UserTestBase {

    /** The phone form, with the SMS code field showing. */
    private static LoginActivity smsForm() throws Exception {
        LoginActivity login = phoneForm(startApp());
        // Guards the tests below, which depend on the form opening with the SMS-code row visible
        // before they toggle or fill it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_vis_sms).getVisibility());
        return login;
    }

    /**
     * The prompt that appears after sign-in is answered first; waitFor then polls until the login
     * screen finishes.
     */
    private static void loggedInAs(LoginActivity login, String uid) throws InterruptedException {
        answerOAuthPrompt(login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(uid, CRAccount.getInstance().getUid());
        assertTrue(CRAccount.getInstance().isValid());
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = loginWithPassword(startApp(), "13800000002");
        loggedInAs(login, "10002");
        assertEquals("阿花", CRAccount.getInstance().getUserInfo().getScreen_name());
    }

    @Test
    public void passwordLoginRejectsEmptyAndWrongPassword() throws Exception {
        LoginActivity login = smsForm();
        // This switches the form to the password field, so the empty password is caught locally
        // before any request.
        click(login, R.id.sms_login);
        type(login, R.id.phone, "13800000002");
        click(login, R.id.next_login);
        assertEquals("手机号或密码不能为空", toast(true));
        type(login, R.id.password, "wrong-pass");
        click(login, R.id.next_login);
        // The wrong password is refused by the backend asynchronously, so the toast is polled for
        // rather than read at once.
        waitFor(() -> "手机号或密码错误".equals(toast(true)));
        assertFalse(login.isFinishing());
        assertFalse(CRAccount.getInstance().isValid());
    }

    @Test
    public void smsLogin() throws Exception {
        LoginActivity login = smsForm();
        type(login, R.id.phone, "1380000");
        click(login, R.id.send_sms);
        // A seven-digit number is refused locally, so no code is issued for it.
        assertEquals("手机号格式错误", toast(true));
        type(login, R.id.phone, "13800000003");
        click(login, R.id.send_sms);
        waitFor(() -> "验证码已发送".equals(toast(true)));
        // StubStore records which flow the code was issued for; a login request sends it as
        // sms_token.
        assertEquals("sms_token", StubStore.get().getSmsType("13800000003"));
        click(login, R.id.next_login);
        assertEquals("手机号或验证码不能为空", toast(true));
        // Picks a code that is certain to differ from the issued one: if the issued code is 000000
        // the test types 111111, otherwise 000000.
        type(login, R.id.sms_code, "000000".equals(StubStore.get().getSmsCode("13800000003")) ? "111111" : "000000");
        click(login, R.id.next_login);
        waitFor(() -> "验证码错误或已过期".equals(toast(true)));
        assertFalse(login.isFinishing());
        type(login, R.id.sms_code, StubStore.get().getSmsCode("13800000003"));
        click(login, R.id.next_login);
        loggedInAs(login, "10003");
    }

    /** An SMS login of an unknown phone asks for an invite code (18002) and registers it. */
    @Test
    public void smsLoginOfNewPhoneRegistersWithInviteCode() throws Exception {
        LoginActivity login = smsForm();
        type(login, R.id.phone, "13900000008");
        click(login, R.id.send_sms);
        // No toast is checked here, so the test waits until StubStore has issued a code for the
        // new phone.
        waitFor(() -> StubStore.get().getSmsCode("13900000008") != null);
        type(login, R.id.sms_code, StubStore.get().getSmsCode("13900000008"));
        click(login, R.id.next_login);
        QuickRegister register = open(QuickRegister.class);
        click(register, R.id.btn_quick_register);
        // An empty invite code is refused locally; the nonexistent "NOPE99" is refused only after
        // a request.
        assertEquals("邀请码错误", toast(true));
        type(register, R.id.et_quick_register_invite_code, "NOPE99");
        click(register, R.id.btn_quick_register);
        waitFor(() -> "邀请码不存在".equals(toast(true)));
        type(register, R.id.et_quick_register_invite_code, "TAO002");
        click(register, R.id.btn_quick_register);
        waitFor(register::isFinishing);
        // Passes QuickRegister's result back to LoginActivity, which finishes on it.
        returnResult(login, register);
        assertTrue(login.isFinishing());
        // Invite code TAO002 makes 10002 the new account's inviter.
        assertEquals("10002", StubStore.get().userByPhone("13900000008").get("_inviter").getAsString());
        assertEquals("13900000008", CRAccount.getInstance().getUserInfo().getPhone());
    }

    /** WeChat calls back through WXEntryActivity; a bound account signs in, a cancel leaves the screen. */
    @Test
    public void wechatLogin() throws Exception {
        // The controller is kept so the WeChat answer can be delivered as a new intent to the same
        // activity.
        ActivityController<LoginActivity> controller = loginScreen(startApp());
        LoginActivity login = controller.get();
        click(login, R.id.weixin_login);
        // The agreement is checked before the installation, so without the checkbox no WeChat
        // check happens.
        assertEquals("请先阅读并同意协议", toast(true));
        click(login, R.id.cbAgreement);
        click(login, R.id.weixin_login);
        assertEquals("微信未安装，请先安装微信客户端", toast(true));
        installWechat();
        click(login, R.id.weixin_login);
        // The app hands the request to the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());

        // A null code stands for a cancelled answer: no dialog stays up and the login screen stays
        // open.
        wechatAnswers("login", null);
        controller.newIntent(next(LoginActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // The code is issued for a union id that StubStore has bound to 10001, so that account
        // signs in.
        wechatAnswers("login", UserApi.issueWechatCode("oUnion10001xiaotao"));
        controller.newIntent(next(LoginActivity.class));
        loggedInAs(login, "10001");
    }

    /** Carrier one-tap: the carrier's token signs in a registered phone, or registers a new one. */
    @Test
    public void carrierQuickLogin() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = loginScreen(main).get();
        click(login, R.id.cbAgreement);
        QuickLoginActivity quick = carrierScreen(login, StubStore.get().issuePhoneToken("13800000004"));
        click(quick, R.id.btn_quick_login);
        // The one-tap screen has its own agreement checkbox, separate from the one ticked on
        // LoginActivity.
        assertEquals("请先阅读并同意用户协议和隐私政策", toast(true));
        click(quick, R.id.cb_quick_agreement);
        click(quick, R.id.btn_quick_login);
        waitFor(quick::isFinishing);
        returnResult(login, quick);
        assertTrue(login.isFinishing());
        assertEquals("10004", CRAccount.getInstance().getUid());

        // Clears the first sign-in so the second round starts signed out with a fresh login
        // screen.
        CRAccount.getInstance().reset();
        login = loginScreen(main).get();
        click(login, R.id.cbAgreement);
        String token = StubStore.get().issuePhoneToken("13900000009");
        quick = carrierScreen(login, token);
        click(quick, R.id.cb_quick_agreement);
        click(quick, R.id.btn_quick_login);
        QuickRegister register = open(QuickRegister.class);
        type(register, R.id.et_quick_register_invite_code, "TAO004");
        click(register, R.id.btn_quick_register);
        waitFor(register::isFinishing);
        // Results go back innermost first, QuickRegister to QuickLoginActivity and then
        // QuickLoginActivity to LoginActivity, mirroring the order in which they were started.
        returnResult(quick, register);
        returnResult(login, quick);
        assertTrue(login.isFinishing());
        assertEquals("10004", StubStore.get().userByPhone("13900000009").get("_inviter").getAsString());
        assertEquals("13900000009", CRAccount.getInstance().getUserInfo().getPhone());
    }

    /** LoginActivity starts the one-tap screen; the carrier SDK's answer rides on its intent here. */
    private static QuickLoginActivity carrierScreen(LoginActivity login, String token) throws InterruptedException {
        click(login, R.id.txSwitchLoginPhone);
        // next reads the intent LoginActivity started; the test then builds the one-tap activity
        // itself with the carrier answer added.
        Intent intent = next(QuickLoginActivity.class);
        intent.putExtra(QuickLoginActivity.EXTRA_CARRIER_TOKEN,
                CmccTokenBean.objectFromData("{\"resultCode\":103000,\"token\":\"" + token + "\"}"));
        return Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
    }
}
