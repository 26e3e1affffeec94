/*
 * Covers RegisterActivity in both of its modes, phone registration and forgotten password, plus
 * the phone binding that follows a WeChat login for an unknown union id. registerScreen opens the
 * form from the login screen with the agreement ticked. fill types every field and submits.
 * sendSms clears old toasts, requests a code and returns the one StubStore issued. Local checks
 * are tested one field at a time; backend refusals are polled for because they arrive
 * asynchronously.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.BindPhoneActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.RegisterActivity;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.stub.UserApi;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends UserTestBase {

    /** Register or forgot password, from the login screen (the agreement accepted). */
    private static RegisterActivity registerScreen(int entry) throws Exception {
        LoginActivity login = loginScreen(startApp()).get();
        click(login, R.id.cbAgreement);
        click(login, entry);
        return open(RegisterActivity.class);
    }

    /**
     * Every field is retyped on each call, so empty strings clear earlier input.
     */
    private static void fill(RegisterActivity reg, String phone, String pass, String again, String code, String invite) {
        type(reg, R.id.phone, phone);
        type(reg, R.id.password, pass);
        type(reg, R.id.confirm_pass, again);
        type(reg, R.id.sms_code, code);
        type(reg, R.id.invite_code, invite);
        click(reg, R.id.next_register);
    }

    private static String sendSms(RegisterActivity reg, String phone) throws InterruptedException {
        type(reg, R.id.phone, phone);
        // Clearing toasts first means the wait below sees the answer to this send and not a
        // leftover message.
        ShadowToast.reset();
        click(reg, R.id.send_sms);
        waitFor(() -> toast(true) != null);
        // Whether a code exists depends on StubStore; for a refused phone this value is not used
        // by the tests.
        return StubStore.get().getSmsCode(phone);
    }

    @Test
    public void register() throws Exception {
        RegisterActivity reg = registerScreen(R.id.phone_register);
        String code = sendSms(reg, "13900000010");
        fill(reg, "13900000010", "pass1234", "pass1234", code, "TAO003");
        waitFor(reg::isFinishing);
        assertEquals("注册成功", toast(true));
        assertEquals("13900000010", CRAccount.getInstance().getUserInfo().getPhone());
        assertTrue(CRAccount.getInstance().isValid());
        // Invite code TAO003 makes 10003 the inviter of the new account.
        assertEquals("10003", StubStore.get().userByPhone("13900000010").get("_inviter").getAsString());
    }

    @Test
    public void registerRules() throws Exception {
        RegisterActivity reg = registerScreen(R.id.phone_register);
        // Each call below breaks one field and leaves the rest valid, so each toast shows the
        // check for that field alone.
        fill(reg, "2390000001", "pass1234", "pass1234", "123456", "TAO001");
        assertEquals("手机号格式错误", toast(true));
        fill(reg, "13900000011", "", "", "123456", "TAO001");
        assertEquals("密码格式错误", toast(true));
        fill(reg, "13900000011", "pass1234", "pass4321", "123456", "TAO001");
        assertEquals("两次输入的密码不一致", toast(true));
        fill(reg, "13900000011", "pass1234", "pass1234", "", "TAO001");
        assertEquals("验证码错误", toast(true));
        fill(reg, "13900000011", "pass1234", "pass1234", "123456", "");
        assertEquals("邀请码错误", toast(true));

        sendSms(reg, "13800000001");
        // A phone that is already registered is refused before any code is issued.
        assertEquals("该手机号已注册", toast(true));
        String code = sendSms(reg, "13900000011");
        // Picks a code that is certain to be wrong: 111111 if the issued code is 000000, otherwise
        // 000000.
        fill(reg, "13900000011", "pass1234", "pass1234", code.equals("000000") ? "111111" : "000000", "TAO001");
        waitFor(() -> "验证码错误或已过期".equals(toast(true)));
        fill(reg, "13900000011", "pass1234", "pass1234", code, "NOPE99");
        // With a valid code, a nonexistent invite code is refused by the backend, and the form
        // stays open.
        waitFor(() -> "邀请码不存在".equals(toast(true)));
        assertFalse(reg.isFinishing());
        assertFalse(CRAccount.getInstance().isValid());
    }

    /** Forgot password: the same screen without the invite row resets it; the new one signs in. */
    @Test
    public void resetPassword() throws Exception {
        RegisterActivity reg = registerScreen(R.id.forget_password);
        assertEquals("忘记密码", ((TextView) reg.findViewById(R.id.title)).getText().toString());
        // In reset mode the invite row is hidden, so the empty invite passed to fill below is
        // accepted.
        assertEquals(View.GONE, reg.findViewById(R.id.invite_code_area).getVisibility());
        sendSms(reg, "13900000012");
        // Reset requires an existing phone, the opposite of the check made when registering.
        assertEquals("该手机号未注册", toast(true));
        String code = sendSms(reg, "13800000003");
        fill(reg, "13800000003", "newpass9", "newpass9", code, "");
        waitFor(reg::isFinishing);
        assertEquals("密码重置成功", toast(true));
        assertEquals(0, ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, "13800000003", "newpass9").getMeta().getCode());
        // The new password signs in with code 0, and the old one is now refused with 18005.
        assertEquals(18005, ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, "13800000003", "abc12345").getMeta().getCode());
    }

    /** A WeChat account without an app account binds a phone; a new phone needs an invite code. */
    @Test
    public void wechatLoginBindsPhone() throws Exception {
        ActivityController<LoginActivity> controller = loginScreen(startApp());
        LoginActivity login = controller.get();
        click(login, R.id.cbAgreement);
        installWechat();
        click(login, R.id.weixin_login);
        // This union id has no account, so the login continues to BindPhoneActivity.
        wechatAnswers("login", UserApi.issueWechatCode("oUnionNewcomer0001"));
        controller.newIntent(next(LoginActivity.class));
        BindPhoneActivity bind = open(BindPhoneActivity.class);

        type(bind, R.id.phone, "13900000013");
        click(bind, R.id.action_bind);
        // Binding without a code is refused locally before any request.
        assertEquals("验证码错误", toast(true));
        click(bind, R.id.send_sms);
        waitFor(() -> "验证码已发送".equals(toast(true)));
        type(bind, R.id.sms_code, StubStore.get().getSmsCode("13900000013"));
        click(bind, R.id.action_bind);
        waitFor(() -> "该手机号未注册，请填写邀请码".equals(toast(true)));
        // An unregistered phone brings up the invite row, and the next bind must include a code.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.llInviteCode).getVisibility());
        type(bind, R.id.invite_code, "TAO001");
        click(bind, R.id.action_bind);
        waitFor(bind::isFinishing);
        // The binding result returns to the login screen, which then shows the OAuth prompt before
        // finishing.
        returnResult(login, bind);
        answerOAuthPrompt(login);
        waitFor(login::isFinishing);
        assertEquals("13900000013", CRAccount.getInstance().getUserInfo().getPhone());
        assertEquals("微信新朋友", CRAccount.getInstance().getUserInfo().getScreen_name());
        assertTrue(CRAccount.getInstance().isValid());
    }
}
