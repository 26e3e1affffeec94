/*
 * Checks the two conversion screens. UnionTransformActivity rewrites tao words and platform links
 * in a text into ones for the logged-in user, and UrlConvertActivity shortens one link. Tao words
 * come from the same rates request the app uses, made once for OTHER_RID and once for MY_RID, so
 * the expected output differs from the input only in which relation id each word was made for.
 * Before each test, user 10002 gets OTHER_RID as its tbk_rid in the stub store. Some tests hold
 * answers back with answered and cancel the progress dialog, to check that late answers to an
 * earlier conversion never reach the screen.
 */
package com.evrenia.taoke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.UnionTransformActivity;
import com.evrenia.taoke.activity.UrlConvertActivity;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class TransformTest extends DetailTestBase {
    private static final String MY_RID = "2700000001";
    private static final String OTHER_RID = "2700000002";

    @Before
    public void anotherAuthorisedUser() {
        StubStore.get().userByUid("10002").addProperty("tbk_rid", OTHER_RID);
    }

    /** The tao word of an item for a relation id, as the rates answer gives it: "￥...￥". */
    private static String word(String itemId, String rid) {
        // The nulls and flags are passed positionally as the request takes them. Only the tao word
        // of the answer's data is kept.
        return ApiRequest.requestItemTaoWord(itemId, null, rid, null, null, true, false, null, null).getData().getTaoword();
    }

    /** As the clipboard's multi-link dialog opens the screen: the text in "content". */
    private static ActivityController<UnionTransformActivity> union(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionTransformActivity.class);
        intent.putExtra("content", content);
        // The controller is returned, not the activity, so a test can pause and resume the screen
        // around a login.
        return Robolectric.buildActivity(UnionTransformActivity.class, intent).setup();
    }

    private static String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unionTransformTurnsEveryTaoWordIntoTheUsersOwn() throws Exception {
        // Both texts keep the same words around the tao words, so the only expected change is each
        // word being remade for MY_RID.
        String text = "家居服 " + word("600000000001", OTHER_RID) + " 面膜 " + word("600000000004", OTHER_RID) + " 快抢";
        String mine = "家居服 " + word("600000000001", MY_RID) + " 面膜 " + word("600000000004", MY_RID) + " 快抢";
        login("10001");
        UnionTransformActivity a = union(text).get();
        await("hdk/create_tkl.json");
        assertEquals(mine, field(a, R.id.keywords_me));
        // A successful conversion copies the result to the clipboard by itself, before any button
        // is pressed.
        assertEquals(mine, clip());
        assertEquals("转换成功", toast(false));
        a.findViewById(R.id.transform).performClick();
        assertEquals("复制成功", toast(false));
    }

    /** Waits until the stand-in has answered n tao words, without letting the answers reach the screen. */
    private static void answered(int n) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds, and stops early once n tao-word
        // requests are counted. Thread.sleep only blocks the test thread.
        for (int i = 0; i < 100 && count("create_tkl") < n; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    @Test
    public void aShorterTextConvertedAgainGetsOnlyItsOwnAnswers() throws Exception {
        // The second conversion sends one more request, so three answers in all are waited for:
        // two from the first text and one from the second.
        String two = "家居服 " + word("600000000001", OTHER_RID) + " 面膜 " + word("600000000004", OTHER_RID);
        String one = "面膜 " + word("600000000004", OTHER_RID);
        String mine = "面膜 " + word("600000000004", MY_RID);
        login("10001");
        UnionTransformActivity a = union("").get();
        EditText origin = a.findViewById(R.id.keywords_origin);
        origin.setText(two);
        a.findViewById(R.id.transform).performClick();
        answered(2);
        // Before those answers show, the user closes the progress dialog and converts one word.
        ShadowDialog.getLatestDialog().cancel();
        origin.setText(one);
        a.findViewById(R.id.transform).performClick();
        answered(3);
        // RxJava hands what the screen throws on an answer to the main thread's handler: on a device, a crash.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is swapped so that anything thrown while the answers are handled is
        // collected and not rethrown. The old handler is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            settle(300);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
        // Only the one-word text's conversion may show, so the two answers to the earlier text
        // were dropped.
        assertEquals(mine, field(a, R.id.keywords_me));
        assertEquals(mine, clip());
        assertEquals("转换成功", toast(false));
    }

    @Test
    public void linksOfEveryPlatformAreConverted() throws Exception {
        login("10001");
        // Each row is the input links and the prefix every converted link is expected to start
        // with. JD has two links joined by " 和 ".
        String[][] cases = {
                {"https://item.jd.com/100012043978.html 和 https://item.jd.com/100012043981.html", "https://u.jd.com/"},
                {"https://mobile.yangkeduo.com/goods.html?goods_id=334455667788&goods_sign=c9r2omogKFFAc7WBwvbZU1ikIb16_J3CTa8HNN&zs_duo_id=0", "https://p.pinduoduo.com/"},
                {"https://m.vip.com/product-0-6919000001.html", "https://t.vip.com/"},
                {"https://m-goods.kaola.com/product/5000001.html", "https://m-goods.kaola.com/s/"},
                {"https://m.suning.com/product/0000000000/10000001.html", "https://sugs.suning.com/"}};
        for (String[] c : cases) {
            UnionTransformActivity a = union("好物 " + c[0] + " 速抢").get();
            settle(2500);
            String out = field(a, R.id.keywords_me);
            // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one is how
            // often the prefix occurs. For example, two converted JD links split into three
            // pieces, which matches the two input links.
            assertEquals(out, c[0].split(" 和 ").length, out.split(c[1], -1).length - 1);
            assertTrue(out, out.startsWith("好物 ") && out.endsWith(" 速抢"));
            assertEquals("转换成功", toast(false));
        }
        // An unknown tao word is left as it was, and no success is reported.
        UnionTransformActivity a = union("看看 ￥AbCdEfGh123￥ 吧").get();
        await("hdk/create_tkl.json");
        assertEquals("看看 ￥AbCdEfGh123￥ 吧", field(a, R.id.keywords_me));
        assertNotEquals("转换成功", toast(false));
    }

    @Test
    public void guestLogsInFirstThenTheTextIsConverted() throws Exception {
        String text = "面膜 " + word("600000000004", OTHER_RID);
        String mine = "面膜 " + word("600000000004", MY_RID);
        ActivityController<UnionTransformActivity> c = union(text);
        UnionTransformActivity a = c.get();
        // A guest is sent to login as soon as the screen starts, before anything is converted.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login("10001");
        // Pausing and resuming after login is what starts the conversion of the text.
        c.pause().resume();
        // The user closes the progress dialog before the answer comes.
        ShadowDialog.getLatestDialog().cancel();
        await("hdk/create_tkl.json");
        assertEquals(mine, field(a, R.id.keywords_me));

        // Logged out again, the copy button sends to login; back from it, the text is converted
        // again with the progress shown once more.
        CRAccount.getInstance().reset();
        a.findViewById(R.id.transform).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login("10001");
        c.pause().resume();
        // Back from login, the progress dialog shows again for the repeated conversion.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await("hdk/create_tkl.json");
        assertEquals(mine, field(a, R.id.keywords_me));
    }

    @Test
    public void emptyOrUnknownTextIsRefused() throws Exception {
        login("10001");
        UnionTransformActivity a = union("").get();
        // With an empty text, the check button shows a dialog saying no tao word or link was
        // found.
        a.findViewById(R.id.transform).performClick();
        a.findViewById(R.id.check).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(texts(check.getWindow().getDecorView()).contains("未检测到任何推广口令/链接"));

        UrlConvertActivity u = Robolectric.buildActivity(UrlConvertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UrlConvertActivity.class)).setup().get();
        ((EditText) u.findViewById(R.id.origin_url)).setText("m.tb.cn/h.abc");
        // A tb.cn short link is refused with a toast, and neither a tao-word request nor a
        // short-link request is sent.
        u.findViewById(R.id.convert).performClick();
        assertEquals("暂不支持该链接", toast(false));
        settle(300);
        assertEquals(0, count("create_tkl") + count("short"));
    }

    @Test
    public void urlConvertShortensALink() throws Exception {
        UrlConvertActivity u = Robolectric.buildActivity(UrlConvertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UrlConvertActivity.class)).setup().get();
        ((EditText) u.findViewById(R.id.origin_url)).setText("https://h5.shop.example/act/double11.html?a=1&b=2");
        u.findViewById(R.id.convert).performClick();
        await("open_shorturl_sina_get.ashx");
        String shortUrl = field(u, R.id.short_url);
        assertTrue(shortUrl, shortUrl.startsWith("http://shortlink-one.example/s/"));
        assertEquals(shortUrl, clip());
        // The store maps the last path segment of the short link back to the full original
        // address, query string included.
        assertEquals("https://h5.shop.example/act/double11.html?a=1&b=2",
                StubStore.get().shortLinks().get(shortUrl.substring(shortUrl.lastIndexOf('/') + 1)));
    }
}
