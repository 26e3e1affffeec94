/*
 * Tests the food-delivery entries reached from the home screen. ElmeActivity fetches a share text,
 * copies it and opens it. It caches the text under PrefUtils.KEY_ELME_CACHED_TIME for a minute,
 * and it needs a logged-in user with authorisation. ElmeShareActivity builds a QR poster and saves
 * it only once storage permission is held. The last test taps the home tile directly, follows the
 * entry link it fetches into MeituanActivity, and checks what that screen hands to InviteActivity.
 * Request counts through count and lastRequest show when the caches and gates stop a fetch.
 */
package com.evrenia.taoke.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.ElmeActivity;
import com.evrenia.taoke.activity.ElmeShareActivity;
import com.evrenia.taoke.activity.InviteActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.MeituanActivity;
import com.evrenia.taoke.fragment.ClassfyTypeAllFragment;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.bean.TopicBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ElmeMeituanTest extends MallTestBase {

    static String shareText(ElmeActivity elme) {
        return ((TextView) elme.findViewById(R.id.tvElmeShareContent)).getText().toString();
    }

    @Test
    public void elmeShareTextIsFetchedCopiedOpenedAndCachedForAMinute() throws Exception {
        login("10001");
        ElmeActivity elme = openHomeEntry("8", ElmeActivity.class);
        settle(1000);
        String text = shareText(elme);
        // The text starts with the bracketed tag and contains a ￥ command.
        assertTrue(text, text.startsWith("【饿了么】") && text.contains("￥"));
        elme.findViewById(R.id.copy_keywords).performClick();
        assertEquals(text, ClipboardHelper.getInstance(elme).getClipText());
        assertEquals("复制完成", toast());
        elme.findViewById(R.id.ivGotoButton).performClick();
        Intent taobao = shadowOf(elme).getNextStartedActivity();
        // Opening targets that shopping app's package, with a click link ending in the relationId
        // user 10001 has in the stub data.
        assertEquals("com.taobao.taobao", taobao.getPackage());
        assertTrue(taobao.getDataString(), taobao.getDataString().startsWith("https://s.click.ele.me/t?e=") && taobao.getDataString().endsWith("relationId=2700000001"));
        elme.findViewById(R.id.share_microapp).performClick();
        assertEquals(ElmeShareActivity.class.getName(), shadowOf(elme).getNextStartedActivity().getComponent().getClassName());

        ElmeActivity again = openHomeEntry("8", ElmeActivity.class);
        // The second open shows the cached text at once, without any wait, and sends no second
        // request.
        assertEquals("cached within a minute", text, shareText(again));
        assertEquals(1, count("eleme_tkl.json"));
        // A minute later the cache is stale.
        SharedPreferences prefs = app().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Moves the stored time back by 60 * 1000 ms instead of waiting a minute. commit writes it
        // at once, so the next open finds the cache stale and fetches again.
        prefs.edit().putLong(PrefUtils.KEY_ELME_CACHED_TIME, prefs.getLong(PrefUtils.KEY_ELME_CACHED_TIME, 0) - 60 * 1000).commit();
        openHomeEntry("8", ElmeActivity.class);
        settle(800);
        assertEquals(2, count("eleme_tkl.json"));
    }

    @Test
    public void elmeNeedsLoginAndTaobaoAuthorisation() throws Exception {
        // Without a user, the entry goes to login first.
        ElmeActivity elme = openHomeEntry("8", ElmeActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(elme).getNextStartedActivity().getComponent().getClassName());
        login("10002");
        // For user 10002 the screen asks for authorisation before any fetch.
        ElmeActivity noRid = openHomeEntry("8", ElmeActivity.class);
        Dialog oauth = ShadowDialog.getLatestDialog();
        assertTrue(oauth instanceof AlertOAuthDialog && oauth.isShowing());
        oauth.cancel();
        // Idling the main looper runs the cancel handling, which finishes the activity. The share
        // text is never requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noRid.isFinishing());
        assertEquals(0, count("eleme_tkl.json"));
    }

    @Test
    public void elmePosterShowsTheQrCodeAndIsSavedWithStoragePermission() throws Exception {
        login("10001");
        openHomeEntry("8", ElmeActivity.class);
        settle(1000);
        // The poster screen is started directly, after the entry has loaded with a logged-in user.
        ElmeShareActivity share = start(ElmeShareActivity.class, new Intent(app(), ElmeShareActivity.class));
        settle(1500);
        // The QR image is fetched by the user's relation id.
        assertNotNull(lastRequest("/img/eleme_qr_2700000001.png"));
        assertNotNull(((ImageView) share.findViewById(R.id.poster)).getDrawable());
        // Sent to WeChat (not installed here): the poster is scaled and its thumbnail made.
        share.findViewById(R.id.share_via_wechat).performClick();
        share.findViewById(R.id.share_via_friends).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "taoke");
        share.findViewById(R.id.save_poster).performClick();
        // Without permission the first save writes nothing, and the folder may not exist yet.
        assertTrue("asks for storage first", !dir.exists() || dir.list().length == 0);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once permissions are granted, the same click saves one file and shows its path in a
        // toast.
        share.findViewById(R.id.save_poster).performClick();
        assertEquals(1, dir.list().length);
        assertTrue(toast(), toast().startsWith("图片保存路径：") && toast().contains("taodamai_elme_"));
    }

    @Test
    public void meituanTileFetchesTheEntryLinkAndTheScreenSharesIt() throws Exception {
        login("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(500);
        ClassfyTypeAllFragment home = null;
        // Searches the children of the fragment in R.id.fragment for the home page. The last
        // ClassfyTypeAllFragment found wins, and if there is none, home stays null and the click
        // below throws.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.fragment).getChildFragmentManager().getFragments()) {
            if (f instanceof ClassfyTypeAllFragment) {
                home = (ClassfyTypeAllFragment) f;
            }
        }
        // Calls the tile handler directly with a TopicBean built like the home's tile, instead of
        // locating the tile in the grid.
        home.onTopicItemClick(new TopicBean(R.mipmap.icon_home_meituan, "美团", "meituan", null, 0, true), 0);
        settle(1000);
        assertTrue(lastRequest("get_h5_entry_link.json").contains("type=meituan_official"));
        Intent next = null;
        // Drains the started intents and keeps the last one, which the tile started after its link
        // came back.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            next = i;
        }
        MeituanActivity meituan = start(MeituanActivity.class, next);
        meituan.findViewById(R.id.tvShareQr).performClick();
        Intent qr = shadowOf(meituan).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), qr.getComponent().getClassName());
        // The shared content is the entry link carrying the user's uid, and the image is the
        // entry's background.
        assertEquals("http://h5.shop.example/act/meituan_official.html?uid=10001", qr.getStringExtra("extra_share_content"));
        assertEquals("http://dl.files.example/img/entry_bg.png", qr.getStringExtra("extra_share_image_url"));
    }
}
