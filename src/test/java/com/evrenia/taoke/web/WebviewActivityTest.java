/*
 * Drives WebviewActivity and its JsInterface bridge, named "tdmApi", through Robolectric's shadow
 * web view against the stub backend. Helpers open a home entry through IntentHelper and read each
 * started intent in order. Because the shadow never starts a page, tests call pageStarted
 * themselves before using the bridge, since the bridge's answers depend on the host it was last
 * told. Link handling is exercised by calling the web view client's shouldOverrideUrlLoading
 * directly: true means the screen took the link, and the started intent shows where it went.
 */
package com.evrenia.taoke.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView.HitTestResult;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.InviteActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.KaolaDetailActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.SimpleWebviewActivity;
import com.evrenia.taoke.activity.VipShopDetailActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.bridge.JsInterface;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.widget.AlertActivityShareDialog;
import com.evrenia.taoke.widget.WebviewShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebviewActivityTest extends WebTestBase {
    private static final String PAGE = "http://h5.shop.example/act/double11.html";
    private static final String NEXT_PAGE = "http://h5.shop.example/act/nianhuo.html";
    /**
     * A page on a host other than PAGE's, used to show the bridge refusing calls there.
     */
    private static final String SHOP_PAGE = "https://shop.m.tmall.com/shop/shop_index.htm?shop_id=500001";

    /**
     * Turns the entry JSON into an open bean and lets IntentHelper start the matching screen, then
     * returns that started WebviewActivity.
     */
    private static WebviewActivity open(String entryJson) {
        IntentHelper.openActivityByScheme(app(), IntentHelper.OpenBean.convertBean(entry(entryJson)));
        return next(WebviewActivity.class);
    }

    /**
     * Robolectric's web view records a load without starting the page: start it as the web view
     * would, which tells the bridge the page's host.
     */
    private static void pageStarted(android.webkit.WebView view, String url) {
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    /**
     * Consumes the next started intent, so consecutive calls check consecutive launches.
     */
    private static void assertStarted(Class<?> screen, String id) {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /**
     * A home entry opens its page; the page's script uses the bridge, which a shop's page the
     * user goes on to may not; the page goes to WeChat as a card.
     */
    @Test
    public void entryOpensPageWhoseBridgeWorksAndSharesWechatCard() throws Exception {
        // login returns the token that the bridge is expected to hand back on PAGE.
        String token = login("10001", "13800000001");
        // With WeChat installed, the card share at the end reaches it instead of showing the
        // not-installed toast.
        installWechat();
        WebviewActivity screen = open("{\"type\":1,\"name\":\"双十一预热\",\"scheme\":\"" + PAGE + "\",\"share_type\":3,"
                + "\"share_title\":\"双十一红包\",\"share_comment\":\"超级红包天天领\",\"share_url\":\"" + PAGE + "?uid={uid}\","
                + "\"share_imgUrl\":\"http://dl.files.example/img/double11.png\"}");
        android.webkit.WebView view = webView(screen, R.id.webView);
        assertEquals(PAGE, lastLoaded(view));
        assertEquals("双十一预热", text(screen, R.id.tv_head));
        pageStarted(view, PAGE);

        // The page's own HTML comes from the stub; scriptCall pulls out the first argument of the
        // named script call, so the bridge gets exactly what the page would pass.
        String html = fetch(PAGE, null).body().string();
        JsInterface bridge = (JsInterface) shadowOf(view).getJavascriptInterface("tdmApi");
        assertTrue(bridge.setShareContent(scriptCall(html, "tdmApi.setShareContent")[0]));
        assertEquals(token, bridge.getToken());
        // The page's "go" argument leads to the item detail screen for 600000000001.
        assertTrue(bridge.openUrl(scriptCall(html, "go")[0]));
        assertStarted(ItemDetailActivity.class, "600000000001");

        // The store page is not taken over; it loads inside the web view.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SHOP_PAGE));
        // Once the page starts on the store's host, the bridge withholds the token, refuses to
        // open or share, and starts nothing.
        pageStarted(view, SHOP_PAGE);
        assertNull(bridge.getToken());
        assertFalse(bridge.openUrl(scriptCall(html, "go")[0]));
        assertFalse(bridge.setShareContent("店铺红包"));
        assertNull(nextIntent());
        // Starting PAGE again restores the token, so the bridge follows whichever host last
        // started rather than the first one.
        pageStarted(view, PAGE);
        assertEquals(token, bridge.getToken());

        screen.findViewById(R.id.llShare).performClick();
        // The share dialog appears after asynchronous work, so the test polls for it.
        until(() -> ShadowDialog.getLatestDialog() instanceof WebviewShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvWeixin).performClick();
        Intent wechat = nextIntent();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The {uid} in share_url is filled with the logged-in user's id, 10001.
        assertEquals(PAGE + "?uid=10001", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("双十一红包", wechat.getStringExtra("_wxobject_title"));
        assertEquals("超级红包天天领", wechat.getStringExtra("_wxobject_description"));
        // The WeChat button sends to the chat session scene, and the dialog closes afterwards.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertFalse(dialog.isShowing());
    }

    /**
     * Item links a user taps open the app's detail screens, and the page keeps its bridge; other
     * links stay in the page and Back walks them.
     */
    @Test
    public void tappedItemLinksOpenDetailScreensAndBackWalksHistory() {
        String token = login("10001", "13800000001");
        IntentHelper.openWebview(app(), PAGE, "双十一预热");
        WebviewActivity screen = next(WebviewActivity.class);
        android.webkit.WebView view = webView(screen, R.id.webView);
        pageStarted(view, PAGE);
        ShadowWebView engine = shadowOf(view);
        // The shadow keeps no history of its own; pushing PAGE gives Back somewhere to return to
        // later.
        engine.pushEntryToHistory(PAGE);
        // Marks every following load as a tapped anchor, matching this test's case of links a user
        // taps.
        engine.setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.SRC_ANCHOR_TYPE, null));
        android.webkit.WebViewClient client = engine.getWebViewClient();

        // Each row is a link, the screen it should open and the id read from it. For example, a
        // mobile path ending in i600000000003.htm yields id 600000000003 for ItemDetailActivity,
        // and a sku query yields 100012043980 for JdDetailActivity.
        Object[][] items = {
                {"https://detail.tmall.com/item.htm?id=600000000002", ItemDetailActivity.class, "600000000002"},
                {"https://a.m.taobao.com/i600000000003.htm", ItemDetailActivity.class, "600000000003"},
                {"https://item.m.jd.com/product/100012043979.html", JdDetailActivity.class, "100012043979"},
                {"https://pro.m.jd.com/mall/active/index.html?sku=100012043980", JdDetailActivity.class, "100012043980"},
                {"https://m.vip.com/product-1-6919000001.html", VipShopDetailActivity.class, "6919000001"},
                {"https://m.kaola.com/product/5000001.html?goodsId=5000001", KaolaDetailActivity.class, "5000001"}};
        for (Object[] item : items) {
            assertTrue((String) item[0], client.shouldOverrideUrlLoading(view, (String) item[0]));
            assertStarted((Class<?>) item[1], (String) item[2]);
        }
        // These two pages are taken over but open nothing, so the web view never shows them.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://h5.shop.example/downloadPgApp.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://vipma.net/quickapp.html"));
        assertNull(nextIntent());
        // Routing item links away leaves the bridge's host unchanged, so the token is still given.
        assertEquals(token, ((JsInterface) engine.getJavascriptInterface("tdmApi")).getToken());

        // An ordinary page stays in the web view; the test records it in history itself.
        assertFalse(client.shouldOverrideUrlLoading(view, NEXT_PAGE));
        engine.pushEntryToHistory(NEXT_PAGE);
        // The first Back goes back to PAGE in the web view's history without closing the screen;
        // the second, with no earlier entry, finishes it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(PAGE, view.getUrl());
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /**
     * Other schemes (a map app's route) open only when the entry enables them, or for WeChat and
     * Alipay; pages get the location when the user allows it; a page opened as no shop keeps its
     * item links.
     */
    @Test
    public void appSchemesOpenOnlyWhenEnabledAndLocationIsGranted() {
        // Registers an app for the map route, so a start would have a target; the plain screen
        // still must not start it.
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.autonavi.minimap";
        maps.activityInfo.name = "com.autonavi.map.activity.NewMapActivity";
        String route = "androidamap://route?dlat=22.5431&dlon=113.9348";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(route)), maps);

        // The flags on this first open leave app schemes off. The same item link that was routed
        // in the previous test now loads in the page and starts nothing.
        IntentHelper.openWebview(app(), PAGE, "双十一预热", false, 0, false);
        WebviewActivity plain = next(WebviewActivity.class);
        android.webkit.WebView view = webView(plain, R.id.webView);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // The route is taken over, so the web view does not load it, yet nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(view, route));
        assertNull(nextIntent());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://detail.tmall.com/item.htm?id=600000000002"));
        assertNull(nextIntent());

        // With both flags set, the same route is handed on as a view intent carrying the route as
        // its data.
        IntentHelper.openWebview(app(), PAGE, "双十一预热", true, 0, true);
        WebviewActivity enabled = next(WebviewActivity.class);
        view = webView(enabled, R.id.webView);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, route));
        assertEquals(route, nextIntent().getDataString());

        // Holds the callback's answer; it stays null until a dialog button is pressed, which shows
        // that the prompt waits on the user.
        final Boolean[] granted = new Boolean[1];
        GeolocationPermissions.Callback answer = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                granted[0] = allow;
            }
        };
        view.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://h5.shop.example", answer);
        assertNull(granted[0]);
        // The negative button denies the location, and a second prompt's positive button grants
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertFalse(granted[0]);
        view.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://h5.shop.example", answer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(granted[0]);
    }

    /**
     * Text sharing: a Taobao activity (type 14) gets a Tao-command for the page, a JD activity
     * (type 24) a promotion link, each put into the share text and copied; a page that is not
     * JD's shows the backend's error. The poster mode hands the page's share text on; help opens
     * the help page; without WeChat a card share only says so.
     */
    @Test
    public void shareModesBuildTheirTextPosterAndHelp() {
        login("10001", "13800000001");
        WebviewActivity taobao = open("{\"type\":14,\"name\":\"双十一预热\",\"scheme\":\"" + PAGE + "\",\"share_type\":1,"
                + "\"share_comment\":\"红包口令：$口令$\",\"help_url\":\"https://api.shop.example/help/index.json?go=double11\"}");
        // A type 14 entry loads its page with a relationId query added to the scheme.
        assertEquals(PAGE + "?relationId=2700000001", lastLoaded(webView(taobao, R.id.webView)));
        taobao.findViewById(R.id.llShare).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertActivityShareDialog);
        String text = text(ShadowDialog.getLatestDialog(), R.id.tv_content);
        // The $口令$ placeholder is replaced by a command of 11 word characters between ￥ marks.
        assertTrue(text, text.matches("红包口令：￥\\w{11}￥"));
        // The positive button copies the dialog's exact text to the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        taobao.findViewById(R.id.llHelp).performClick();
        Intent help = nextIntent();
        assertEquals(SimpleWebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://api.shop.example/help/index.json?go=double11", help.getStringExtra("extra_url"));

        // A type 24 entry on a real store activity page gets a short promotion link of 7
        // characters after the name.
        WebviewActivity jd = open("{\"type\":24,\"name\":\"京东超市\",\"scheme\":\"https://pro.m.jd.com/mall/active/3Wz/index.html\",\"share_type\":1}");
        jd.findViewById(R.id.llShare).performClick();
        // The dialog is shown only after the link request returns, so the test waits until it is
        // showing.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertActivityShareDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_content).matches("京东超市，抢购链接: https://u\\.jd\\.com/\\w{7}"));
        ShadowDialog.getLatestDialog().dismiss();
        // The same entry type on PAGE gets the backend's "not this store's link" error as a toast
        // instead of a dialog.
        WebviewActivity notJd = open("{\"type\":24,\"name\":\"京东超市\",\"scheme\":\"" + PAGE + "\",\"share_type\":1}");
        notJd.findViewById(R.id.llShare).performClick();
        until(() -> "不是京东链接".equals(toast(true)));

        // With share_type 2, the share text the page set through the bridge and the entry's image
        // go to InviteActivity instead of a dialog.
        WebviewActivity poster = open("{\"type\":1,\"name\":\"邀请好友\",\"scheme\":\"" + PAGE + "\",\"share_type\":2,"
                + "\"share_imgUrl\":\"http://dl.files.example/img/poster.png\"}");
        android.webkit.WebView posterView = webView(poster, R.id.webView);
        pageStarted(posterView, PAGE);
        assertTrue(((JsInterface) shadowOf(posterView).getJavascriptInterface("tdmApi")).setShareContent("邀你领红包"));
        poster.findViewById(R.id.llShare).performClick();
        Intent invite = nextIntent();
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("邀你领红包", invite.getStringExtra("extra_share_content"));
        assertEquals("http://dl.files.example/img/poster.png", invite.getStringExtra("extra_share_image_url"));

        // No WeChat is installed here, so the time-line button shows a toast and starts nothing.
        WebviewActivity card = open("{\"type\":1,\"name\":\"双十一预热\",\"scheme\":\"" + PAGE + "\",\"share_type\":3,\"share_url\":\"" + PAGE + "\"}");
        card.findViewById(R.id.llShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTimeLine).performClick();
        assertEquals("您还没有安装微信", toast(true));
        assertNull(nextIntent());
    }

    /** What a page's script may open through the bridge: the app's item screens, pages, store links, apps. */
    @Test
    public void bridgeOpensItemsPagesStoreLinksAndApps() {
        // A bridge built outside a screen needs setHost, since, as the first test shows, its calls
        // depend on the host it knows.
        JsInterface bridge = new JsInterface(app());
        bridge.setHost(Uri.parse(PAGE).getHost());
        assertTrue(bridge.openUrl("open://jingdong:100012043978"));
        assertStarted(JdDetailActivity.class, "100012043978");
        assertTrue(bridge.openUrl("open://pinduoduo:334455667788"));
        assertStarted(PddDetailActivity.class, "334455667788");
        assertTrue(bridge.openUrl("open://" + NEXT_PAGE));
        assertEquals(NEXT_PAGE, nextIntent().getStringExtra("extra_url"));
        // This goods link opens in a WebviewActivity rather than a detail screen.
        assertTrue(bridge.openUrl("https://mobile.yangkeduo.com/goods.html?goods_id=334455667788"));
        assertEquals(WebviewActivity.class.getName(), nextIntent().getComponent().getClassName());

        android.content.pm.PackageInfo taobaoApp = new android.content.pm.PackageInfo();
        taobaoApp.packageName = "com.taobao.taobao";
        taobaoApp.applicationInfo = new android.content.pm.ApplicationInfo();
        taobaoApp.applicationInfo.packageName = "com.taobao.taobao";
        // Once the shopping app is installed, its click link is sent to that app's package.
        shadowOf(app().getPackageManager()).installPackage(taobaoApp);
        assertTrue(bridge.openUrl("https://s.click.taobao.com/t?e=abc"));
        assertEquals("com.taobao.taobao", nextIntent().getPackage());

        // Unknown schemes, apps and store names make openUrl return false and start nothing.
        assertFalse(bridge.openUrl("open_app://com.example.none"));
        assertFalse(bridge.openUrl("goto://home"));
        assertFalse(bridge.openUrl("open://unknown:1"));
        assertNull(nextIntent());
    }
}
