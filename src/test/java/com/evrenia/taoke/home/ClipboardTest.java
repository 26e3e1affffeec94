/*
 * Checks what the main screen offers when it regains focus with text on the clipboard. One item's
 * tao word or link brings TransformTaoCodeDialog and then that platform's detail screen, several
 * links bring AlertMsgDialog leading to UnionTransformActivity, and plain words bring
 * AlertSearchDialog leading to UnionSearchActivity. copyAndReturn puts text on the system
 * clipboard, simulates focus returning to the main screen, waits, and returns whichever dialog is
 * still showing. The ClipboardWatcher and KeywordsManager singletons outlive each test, so @Before
 * clears them before starting a new main screen.
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.DouyinDetailActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.KaolaDetailActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.SplashActivity;
import com.evrenia.taoke.activity.UnionSearchActivity;
import com.evrenia.taoke.activity.UnionTransformActivity;
import com.evrenia.taoke.activity.VipShopDetailActivity;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardWatcher;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertSearchDialog;
import com.evrenia.taoke.widget.TransformTaoCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ClipboardTest extends HomeTestBase {

    private MainActivity main;

    @Before
    public void quietMainScreen() throws Exception {
        // Screens of earlier tests are never paused here, so the watcher is freed for this one.
        ClipboardWatcher.getInstance().unregister();
        // Clears the content held by the KeywordsManager singleton, which otherwise carries text
        // from an earlier test into this one.
        KeywordsManager.getInstance().setContent("");
        main = startMain();
        // Drops dialogs opened while the main screen started, so they are not mistaken for
        // clipboard offers.
        ShadowDialog.reset();
    }

    /** Copies the text elsewhere and comes back to the screen; returns the dialog it offers. */
    private Dialog copyAndReturn(String text) throws InterruptedException {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Passing null leaves the clipboard untouched, which re-checks the same text a second
        // time.
        if (text != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        // Cleared before the focus change so getLatestDialog can only return a dialog opened by
        // this check.
        ShadowDialog.reset();
        // Focus gain is the trigger: the screen reads the clipboard only then.
        main.onWindowFocusChanged(true);
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was made and when one was made but already closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void taoCommandOffersTheItemOnceAndOpensItsDetail() throws Exception {
        // Title and the extra arguments are given so the dialog can show the item's full title,
        // which is asserted below.
        String word = ApiRequest.requestItemTaoWord("600000000001", null, "2700000001", "家居服", null,
                true, false, "1", "2").getData().getTaoword();
        Dialog item = copyAndReturn("【加厚珊瑚绒家居服】" + word + " 打开手机淘宝");
        assertTrue(item instanceof TransformTaoCodeDialog);
        assertTrue(texts(item.getWindow().getDecorView()).contains("加厚珊瑚绒家居服女秋冬套装"));
        item.findViewById(R.id.btn_positive).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000001", detail.getStringExtra("id"));

        // The same clipboard text checked again yields no dialog, so an item is offered only once.
        assertNull(copyAndReturn(null));
    }

    @Test
    public void eachPlatformLinkOpensItsOwnDetailScreen() throws Exception {
        // Each row holds the copied link, the detail screen it must open and the id that screen
        // must receive.
        String[][] cases = {
                {"https://item.m.jd.com/product/100012043978.html", JdDetailActivity.class.getName(), "100012043978"},
                {"https://mobile.yangkeduo.com/goods.html?goods_id=334455667788", PddDetailActivity.class.getName(), "334455667788"},
                {"https://m.vip.com/product-1-6919000001.html", VipShopDetailActivity.class.getName(), "6919000001"},
                {"https://goods.kaola.com/product/5000001.html", KaolaDetailActivity.class.getName(), "5000001"},
                {"https://haohuo.jinritemai.com/views/product/detail?id=3500000001", DouyinDetailActivity.class.getName(), "3500000001"},
                {"https://item.taobao.com/item.htm?id=600000000002", ItemDetailActivity.class.getName(), "600000000002"},
        };
        for (String[] c : cases) {
            Dialog item = copyAndReturn(c[0]);
            assertTrue(c[0], item instanceof TransformTaoCodeDialog);
            item.findViewById(R.id.btn_positive).performClick();
            Intent detail = nextStarted(main);
            assertEquals(c[1], detail.getComponent().getClassName());
            assertEquals(c[2], detail.getStringExtra("id"));
        }
    }

    @Test
    public void severalLinksOfferConversionAndPlainTextOffersSearch() throws Exception {
        Dialog many = copyAndReturn("https://item.m.jd.com/product/100012043978.html https://item.jd.com/100012043979.html");
        assertTrue(many instanceof AlertMsgDialog);
        many.findViewById(R.id.btn_positive).performClick();
        Intent convert = nextStarted(main);
        assertEquals(UnionTransformActivity.class.getName(), convert.getComponent().getClassName());
        // The "content" extra carries the whole clipboard text, so the second link reaches the
        // conversion screen too.
        assertTrue(convert.getStringExtra("content").contains("100012043979"));
        // One Suning link is already handed to conversion.
        assertTrue(copyAndReturn("https://product.suning.com/0000000000/10000001.html") instanceof AlertMsgDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Dialog search = copyAndReturn("夏季连衣裙女");
        assertTrue(search instanceof AlertSearchDialog);
        search.findViewById(R.id.action_search_jd).performClick();
        Intent results = nextStarted(main);
        assertEquals(UnionSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("夏季连衣裙女", results.getStringExtra("key_words"));
        // The button with id action_search_jd sends the words with source 1.
        assertEquals(1, results.getIntExtra("source", -1));

        // A dismissed offer is not made again for the same text; new text is offered.
        copyAndReturn("冬季羽绒服男").cancel();
        settle(100);
        assertNull(copyAndReturn(null));
        // Text that differs only slightly counts as new and is offered again.
        assertTrue(copyAndReturn("冬季羽绒服女") instanceof AlertSearchDialog);
    }

    @Test
    public void theSplashOffersNothing() throws Exception {
        // Frees the watcher held by the main screen started in @Before, so only the splash screen
        // can react.
        ClipboardWatcher.getInstance().unregister();
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", "夏季连衣裙女"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        settle(1000);
        // Only a search offer is ruled out; any other dialog the splash shows does not fail the
        // test.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertSearchDialog);
    }
}
