/*
 * Checks Taobao authorisation after sign-in and the rid values it stores on CRAccount.
 * OauthActivity and OauthActivity2 load a page into their WebView. taobaoAgrees fetches that page
 * over OkHttp without following redirects, then hands the Location header to the screen's
 * WebViewClient as a browser would. The app's callback then stores a rid on CRAccount, or gets
 * refused when the session token has been revoked. numberedRidSlot shows that a numbered slot is
 * filled without touching the main rid.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.activity.OauthActivity2;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OauthTest extends UserTestBase {

    /**
     * Plays the browser on the page the SDK loaded: the stand-in's Taobao page agrees at once and
     * redirects; the screen's WebViewClient sees the redirect.
     */
    private static void taobaoAgrees(Activity oauth) throws Exception {
        WebView web = oauth.findViewById(R.id.oauth_webView);
        // The URL is loaded asynchronously after the screen opens, so the test polls until one is
        // recorded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Redirects are not followed, so the response keeps the Location header that carries the
        // agreement back to the app.
        Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute();
        // Robolectric's WebView renders nothing, so the redirect is passed to the client by hand.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.header("Location"));
    }

    /** After a login without a rid the prompt leads to authorisation; the rid reaches the account. */
    @Test
    public void loginPromptLeadsToAuthorisation() throws Exception {
        // This account has no rid, so signing in brings up AlertOAuthDialog.
        loginWithPassword(startApp(), "13800000002");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertOAuthDialog);
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_positive).performClick();
        OauthActivity oauth = open(OauthActivity.class);
        taobaoAgrees(oauth);
        waitFor(oauth::isFinishing);
        assertEquals("授权成功", toast(true));
        assertEquals("2700010002", CRAccount.getInstance().getRid());
        // Besides the rid on the account, StubStore now holds a _tbk_session for 10002.
        assertTrue(StubStore.get().userByUid("10002").has("_tbk_session"));
    }

    /** The backend refuses the redirect (the app's session ended meanwhile): no rid, the screen stays. */
    @Test
    public void refusedCallbackLeavesNoRid() throws Exception {
        // Signs in through the API without using the login screens.
        CRAccount.getInstance().setUserInfo(ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, "13800000003", "abc12345").getResponse());
        MainActivity main = startApp();
        click(main, R.id.navigation_mine);
        settle(500);
        click(main, R.id.taobao_auth);
        OauthActivity oauth = open(OauthActivity.class);
        // The token is revoked after the screen has loaded, so only the callback request fails.
        StubStore.get().revokeToken(CRAccount.getInstance().getToken());
        taobaoAgrees(oauth);
        // The expected outcome is that nothing happens, so a fixed settle is used instead of
        // waitFor.
        settle(1000);
        assertFalse(oauth.isFinishing());
        assertNull(CRAccount.getInstance().getRid());
    }

    /** An entry that needs rid slot 2 prompts, then OauthActivity2 fills that slot only. */
    @Test
    public void numberedRidSlot() throws Exception {
        CRAccount.getInstance().setUserInfo(ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, "13800000001", "abc12345").getResponse());
        MainActivity main = startApp();
        // need_taobao_authorize "2" selects rid slot 2, which this account has not yet filled.
        ActivityBean entry = new Gson().fromJson("{\"type\":1,\"name\":\"官方活动\",\"scheme\":\"http://h5.shop.example/act/tb.html\","
                + "\"need_taobao_authorize\":\"2\",\"tb_appkey\":\"23456789\"}", ActivityBean.class);
        // When the prompt is shown instead of opening the scheme, openActivityByScheme returns
        // false.
        assertFalse(IntentHelper.openActivityByScheme(main, IntentHelper.OpenBean.convertBean(entry)));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("应淘宝官方要求，本优惠活动需要先进行官方授权！", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.btn_positive).performClick();
        OauthActivity2 oauth = open(OauthActivity2.class);
        taobaoAgrees(oauth);
        waitFor(oauth::isFinishing);
        assertEquals("授权成功", toast(true));
        assertEquals("2800010001", CRAccount.getInstance().getRids(2));
        // The main rid keeps its earlier value, so the flow wrote only slot 2.
        assertEquals("2700000001", CRAccount.getInstance().getRid());
    }
}
