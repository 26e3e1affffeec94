/*
 * Plays two web screens end to end: the fuel entry (type 0, scheme "9") opening
 * WebPageNavigationActivity, and a help link opening SimpleWebviewActivity. The tests fetch the
 * page the view was told to load and pull the arguments of the page's script calls out of its
 * HTML, then call the registered czb bridge with them. Routing decisions are driven by calling the
 * view client's shouldOverrideUrlLoading directly. pushEntryToHistory keeps the view's current URL
 * in step with what a real load would leave, which the getUrl checks rely on.
 */
package com.evrenia.taoke.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.SimpleWebviewActivity;
import com.evrenia.taoke.activity.WebPageNavigationActivity;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.js.WebPageNavigationJsObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.Response;

public class HelpAndFuelPageTest extends WebTestBase {
    private static final String HELP = "https://api.shop.example/help/index.json?go=bijia";
    private static final String STATION = "http://h5.shop.example/act/tuan_oil/station.html?id=GS1001";

    private static WebPageNavigationActivity openFuelEntry() {
        // The routing result is ignored; next() asserts that the navigation screen was the one
        // started.
        IntentHelper.openActivityByScheme(app(), IntentHelper.OpenBean.convertBean(entry("{\"type\":0,\"name\":\"加油\",\"scheme\":\"9\"}")));
        return next(WebPageNavigationActivity.class);
    }

    /** The fuel entry opens the user's fuel page; the header its script hands over goes with every station page. */
    @Test
    public void fuelEntryOpensPageWhoseHeaderReachesStations() throws Exception {
        login("10001", "13800000001");
        WebPageNavigationActivity screen = openFuelEntry();
        android.webkit.WebView view = webView(screen, R.id.x5Webview);
        // The page URL is loaded only after background work answers, so the view is polled until
        // it has loaded something.
        until(() -> lastLoaded(view) != null);
        String page = lastLoaded(view);
        // The uid and phone in the query are those of the user who logged in above.
        assertEquals("http://h5.shop.example/act/tuan_oil.html?uid=10001&phone=13800000001", page);
        ShadowWebView engine = shadowOf(view);
        // Recorded in history so that later getUrl calls see the fuel page as the current page.
        engine.pushEntryToHistory(page);

        String html = fetch(page, null).body().string();
        // head[0] and head[1] are the first two quoted arguments of the page's setExtraInfoHead
        // call.
        String[] head = scriptCall(html, "czb.setExtraInfoHead");
        WebPageNavigationJsObject czb = (WebPageNavigationJsObject) engine.getJavascriptInterface("czb");
        czb.setExtraInfoHead(head[0], head[1]);
        // True means the client took the station URL itself and loaded it with the header that was
        // just set.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(view, STATION));
        assertEquals(STATION, lastLoaded(view));
        // The headers from the view's last load are replayed, so a 200 with the station's content
        // shows the page's header reached the backend.
        Response station = fetch(STATION, engine.getLastAdditionalHttpHeaders());
        assertEquals(200, station.code());
        assertTrue(station.body().string().contains("中石化科技园加油站"));
        engine.pushEntryToHistory(STATION);

        String[] nav = scriptCall(html, "nav");
        // The first two arguments are empty; nav supplies the other three (latitude, longitude and
        // name, in the order the second test passes them literally).
        czb.startNavigate("", "", nav[0], nav[1], nav[2]);
        settleAndIdle(50);
        // With activity checks off, the geo intent is recorded as started even though no map app
        // is installed.
        assertTrue(nextIntent().getDataString().startsWith("geo:22.5431,113.9348?q=22.5431,113.9348"));

        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067&order=OIL1"));
        assertEquals("alipays://platformapi/startapp?appId=20000067&order=OIL1", nextIntent().getDataString());
        // The payment link is handed out as an intent, so the view's current URL stays the fuel
        // page.
        assertEquals(page, view.getUrl());
        // Back closes the screen even though the history holds the station page after the fuel
        // page.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Without a login there is no fuel page; without a map app navigation only says so. */
    @Test
    public void fuelPageNeedsLoginAndMapApp() {
        // As a guest the fuel page cannot be built, so the screen finishes with a toast and its
        // view never loads anything.
        CRAccount.getInstance().reset();
        WebPageNavigationActivity screen = openFuelEntry();
        until(screen::isFinishing);
        assertEquals("加载活动页面失败.", toast(true));
        assertNull(lastLoaded(webView(screen, R.id.x5Webview)));

        login("10001", "13800000001");
        screen = openFuelEntry();
        WebPageNavigationJsObject czb = (WebPageNavigationJsObject) shadowOf(webView(screen, R.id.x5Webview)).getJavascriptInterface("czb");
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException, which plays a phone without a map app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        czb.startNavigate("", "", "22.5431", "113.9348", "中石化科技园加油站");
        settleAndIdle(50);
        // The failed start ends in this toast and not in an exception escaping the bridge call.
        assertEquals("未安装地图应用", toast(true));
    }

    /**
     * A help link opens the help page in the simple web view; its links load in place (with no
     * header until a page sets one), map web pages too, map-app routes are dropped, and WeChat
     * payment leaves for the app.
     */
    @Test
    public void helpLinkOpensHelpPageAndKeepsMapsAndPaymentsOut() throws Exception {
        IntentHelper.openSimpleWebview(app(), HELP, "什么是比价订单");
        SimpleWebviewActivity screen = next(SimpleWebviewActivity.class);
        android.webkit.WebView view = webView(screen, R.id.x5Webview);
        assertEquals(HELP, lastLoaded(view));
        assertEquals("什么是比价订单", text(screen, R.id.tv_head));
        // The simple web view sets this fixed user agent string.
        assertEquals("Taodamai-Android", view.getSettings().getUserAgentString());
        assertTrue(fetch(HELP, null).body().string().contains("帮助中心"));
        ShadowWebView engine = shadowOf(view);
        engine.pushEntryToHistory(HELP);
        android.webkit.WebViewClient client = engine.getWebViewClient();

        String other = "https://api.shop.example/help/index.json?go=pdd_bijia";
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        assertEquals(other, lastLoaded(view));
        // No page in this view has set a header, so the load carried no extra headers.
        assertNull(engine.getLastAdditionalHttpHeaders());
        engine.pushEntryToHistory(other);
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.amap.com/navi/?dest=113.9348,22.5431"));
        assertEquals("http://m.amap.com/navi/?dest=113.9348,22.5431", lastLoaded(view));
        // The map-app route and the map search link are both taken (true) without starting
        // anything, as the null below confirms.
        assertTrue(client.shouldOverrideUrlLoading(view, "androidamap://route?dlat=22.5431&dlon=113.9348"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://ditu.amap.com/search?query=加油站"));
        assertNull(nextIntent());

        // The payment scheme leaves as a VIEW intent carrying the link, and the view stays on the
        // help page.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?order=OIL1"));
        Intent pay = nextIntent();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?order=OIL1", pay.getDataString());
        assertEquals(HELP, view.getUrl());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
