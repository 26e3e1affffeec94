/*
 * Drives account flows through the real screens under Robolectric. Each test starts logged out and
 * enters the app from its launcher intent, then accepts the protocol dialog. Every later screen is
 * built from the intent its predecessor started, which is pulled from the shadow application.
 * Results of child screens are handed back by hand, and waits poll a condition while settle lets
 * the main looper and background work run. The login helpers build on each other in order:
 * startApp, loginScreen, phoneForm, loginWithPassword, each relying on the screen state the
 * previous step left.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.QuickLoginActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Account tests start logged out against fresh stand-in data, and drive the screens as a user
 * does: what one screen starts is built from its intent, and what it returns is handed back.
 */
abstract class UserTestBase extends BackendTest {

    @Before
    public void loggedOut() {
        // The backend data is cleared together with the account singleton below, so neither server
        // state nor account state carries over from an earlier test.
        StubStore.reset();
        // The account singleton outlives a test; a new one reads this test's (empty) files.
        ReflectionHelpers.setStaticField(CRAccount.class, "INSTANCE", null);
    }

    /** Runs the main looper and the background requests until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs nothing; at
        // most 200 rounds of settle(50), and 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        // The condition is checked once more after the loop, so a timeout fails here with "timed
        // out" instead of letting the caller go on with stale state.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The launcher intent, the protocol agreed, then the main screen. */
    static MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the entry screen that the manifest declares, so the test
        // starts that screen and not a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Ten milliseconds of main-looper time let the entry screen show its protocol dialog
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Dialog protocol = ShadowDialog.getLatestDialog();
        // Accepting the protocol lets the entry screen go on to start MainActivity, which next()
        // then picks up.
        protocol.findViewById(R.id.btn_positive).performClick();
        return Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
    }

    /**
     * The next start of an activity of the given class, waiting for it; starts of other screens
     * before it are passed over.
     */
    static Intent next(Class<? extends Activity> cls) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each of up to 200 rounds drains every start recorded so far, then settles for 50 and
        // looks again; starts of other classes are consumed and cannot be read later.
        for (int i = 0; i < 200; i++) {
            for (Intent it = app.getNextStartedActivity(); it != null; it = app.getNextStartedActivity()) {
                // A start without a component (an implicit intent) is skipped instead of causing a
                // NullPointerException.
                if (it.getComponent() != null && cls.getName().equals(it.getComponent().getClassName())) {
                    return it;
                }
            }
            settle(50);
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** Opens the screen of the given class that the app starts next. */
    static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        return openController(cls).get();
    }

    /**
     * Returns the controller rather than the activity, so callers such as loginScreen can keep
     * driving its lifecycle.
     */
    static <T extends Activity> ActivityController<T> openController(Class<T> cls) throws InterruptedException {
        return Robolectric.buildActivity(cls, next(cls)).setup();
    }

    /**
     * Plays the WeChat app answering an authorisation: it calls the app's entry screen through
     * the SDK's own channel, as WeChat does; that screen hands the answer on.
     */
    static WXEntryActivity wechatAnswers(String state, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        // A null code plays a user who declined, so the answer carries ERR_USER_CANCEL; any code
        // gives ERR_OK.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The send is expected to start an activity in this app's package; next() finds that
        // start, and the entry screen is built from it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent call = next(WXEntryActivity.class);
        // WeChat is another app: the entry screen must be declared and exported.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(call.getComponent(), 0).exported);
        return Robolectric.buildActivity(WXEntryActivity.class, call).setup().get();
    }

    /** The WeChat app is installed (its signature is not checked by the app). */
    static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Only the package name is registered, with no signatures; WebTestBase.installWechat also
        // sets the signature the SDK compares.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The mine tab sends a logged-out user to LoginActivity. */
    static ActivityController<LoginActivity> loginScreen(MainActivity main) throws InterruptedException {
        click(main, R.id.navigation_mine);
        return openController(LoginActivity.class);
    }

    /** The phone form: one-tap is passed over ("other ways"), which leaves the SMS form showing. */
    static LoginActivity phoneForm(MainActivity main) throws InterruptedException {
        LoginActivity login = loginScreen(main).get();
        click(login, R.id.cbAgreement);
        click(login, R.id.txSwitchLoginPhone);
        // The login screen starts QuickLoginActivity for a result; open() builds it from that
        // start.
        QuickLoginActivity quick = open(QuickLoginActivity.class);
        click(quick, R.id.tv_quick_other);
        // The two screens were built separately, so the quick-login result reaches the login
        // screen only through this hand-off, and the hand-off is what leaves the SMS form showing.
        returnResult(login, quick);
        return login;
    }

    /** Signs in through the screens with phone and password (the seed users' abc12345). */
    static LoginActivity loginWithPassword(MainActivity main, String phone) throws InterruptedException {
        LoginActivity login = phoneForm(main);
        click(login, R.id.sms_login);
        type(login, R.id.phone, phone);
        type(login, R.id.password, "abc12345");
        click(login, R.id.next_login);
        // Returns once the login screen finishes or shows the authorisation prompt, without
        // answering the prompt; answerOAuthPrompt is the helper that answers it.
        waitForOAuthPromptOrFinish(login);
        return login;
    }

    /** A user without a rid is asked to authorise first; the login screen finishes on the answer: back. */
    static void answerOAuthPrompt(LoginActivity login) throws InterruptedException {
        waitForOAuthPromptOrFinish(login);
        // A screen that is already finishing has no prompt left to answer; cancelling the prompt
        // is the "back" answer.
        if (!login.isFinishing()) {
            ShadowDialog.getLatestDialog().cancel();
        }
    }

    /** A signed-in user without a rid gets the authorisation prompt; one with a rid is done. */
    private static void waitForOAuthPromptOrFinish(LoginActivity login) throws InterruptedException {
        // The wait goes through waitFor, so it fails with "timed out" when neither outcome comes.
        waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertOAuthDialog);
    }

    /** Hands a finished child's result back to the activity that started it for result. */
    static void returnResult(Activity parent, Activity child) {
        // A result exists only once the child has finished. The child's own starting intent is
        // passed as the request intent together with its result code and data.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // findViewById returns null for an id that is not in the current layout, so a wrong id
        // fails here with a NullPointerException.
        a.findViewById(id).performClick();
    }
}
