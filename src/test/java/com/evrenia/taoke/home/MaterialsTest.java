/*
 * Drives the materials tab of MainActivity under Robolectric and checks each kind of post card
 * against the stub data. openMaterials grants storage permissions, starts the main screen and
 * selects the tab. pages then collects the ClassfyTypeItemFragment pages: first the author pages
 * nested inside FqFragment, then the tab's own pages, so the last two indices are always the
 * promotion and daily pages. clipboardText and latest read back what a click left on the clipboard
 * or on screen. Requests are checked through StubServer.requests(), and a test can change the
 * stored posts through StubStore before the tab opens.
 */
package com.evrenia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.VideoPlayerActivity;
import com.evrenia.taoke.fragment.ClassfyTypeItemFragment;
import com.evrenia.taoke.fragment.FqFragment;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.FqShareDialog;
import com.evrenia.taoke.widget.XcShareDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialsTest extends HomeTestBase {

    /**
     * Permissions are granted before startMain, so they already hold when the pages first load and
     * when the save actions below run.
     */
    private static MainActivity openMaterials() throws InterruptedException {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_fq);
        // Gives the tab's pages time to load their posts before a caller reads them.
        settle(2000);
        return main;
    }

    /** The material pages in the tab's order: one per author, then 宣传素材 and 日签素材. */
    private static List<ClassfyTypeItemFragment> pages(MainActivity main) {
        List<ClassfyTypeItemFragment> pages = new ArrayList<>();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("fragment_fq");
        // First pass: every child of each FqFragment is taken as an author page. The cast throws
        // ClassCastException if any child there is of another type.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof FqFragment) {
                for (Fragment author : f.getChildFragmentManager().getFragments()) {
                    pages.add((ClassfyTypeItemFragment) author);
                }
            }
        }
        // Second pass: the tab's direct pages go after all author pages. This is why callers use
        // size() - 2 for the promotion page and size() - 1 for the daily page.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ClassfyTypeItemFragment) {
                pages.add((ClassfyTypeItemFragment) f);
            }
        }
        return pages;
    }

    private static String clipboardText() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first clip item. getPrimaryClip() returns null when nothing was copied,
        // which makes this throw, so call it only after a copy click.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Dialog latest(Class<?> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The failure message is the dialog itself, so a failure shows which dialog was latest. A
        // dismissed dialog of the right type also fails.
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return d;
    }

    @Test
    public void authorPostsCopyPreviewShareAndPostToTheRobot() throws Exception {
        robotInService("10001");
        login("10001");
        MainActivity main = openMaterials();
        String tab = texts(main.getSupportFragmentManager().findFragmentByTag("fragment_fq").getView());
        assertTrue(tab, tab.contains("爆款推荐") && tab.contains("母婴好物"));
        // Index 0 is the first author, because pages lists the author pages first.
        ClassfyTypeItemFragment author = pages(main).get(0);
        // The author's two posts, newest first.
        assertEquals(4, ((RecyclerView) author.getView().findViewById(R.id.ptrAll)).getAdapter().getItemCount());
        assertTrue(texts(itemView(author, 1)).contains("玻尿酸补水保湿面膜20片装"));
        View card = itemView(author, 0);
        assertTrue(texts(card).contains("加厚珊瑚绒家居服女秋冬套装"));

        // The post text is put on the clipboard as it stands, line break included.
        card.findViewById(R.id.tvCopyContent).performClick();
        assertEquals("冬天必备的珊瑚绒家居服，软糯保暖\n券后只要59元", clipboardText());
        // The comment gets the user's own Tao-command first.
        card.findViewById(R.id.tvCopyComment1).performClick();
        settle(1000);
        // The command is fetched with the user's relation_id before anything is copied, which is
        // why the clipboard is read only after the wait.
        assertTrue(StubServer.requests().toString(), StubServer.requests().toString().contains("relation_id=2700000001"));
        // The placeholder in the comment has been replaced by a code of exactly 11 letters and
        // digits between slashes.
        assertTrue(clipboardText(), clipboardText().matches("领券下单 /[A-Za-z0-9]{11}/"));

        GridView grid = card.findViewById(R.id.gvPic);
        // Clicking position 1 of the three pictures opens the viewer at the second one, hence the
        // counter 2/3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2/3"));
        ShadowDialog.getLatestDialog().dismiss();

        card.findViewById(R.id.tvShare).performClick();
        Dialog share = latest(FqShareDialog.class);
        share.findViewById(R.id.tvWeixin).performClick();
        // No chat app is installed under Robolectric, so sharing to a friend ends in a toast
        // instead of a share.
        assertEquals("您还没有安装微信", toast(false));
        // To Moments: a poster with the user's code, handed to the WeChat SDK.
        share.findViewById(R.id.tvPyq).performClick();
        settle(1500);
        // The poster file is written under share/ in the external cache. Its name must match what
        // the share code writes.
        assertTrue(new File(app().getExternalCacheDir(), "share/600000000001_0.jpg").exists());

        card.findViewById(R.id.tvQuickShare).performClick();
        settle(1500);
        // Quick share relies on the robot set up by robotInService at the start. It is checked by
        // its POST request and by the toast.
        assertTrue(StubServer.requests().toString().contains("POST api.dealhub.example/wx_robot/send_friend_circle.json"));
        assertEquals("已提交，机器人将发送到朋友圈", toast(false));
    }

    @Test
    public void aPostWhoseCommentEndsWithTheSeparatorStillShows() throws Exception {
        // The change is made before openMaterials, so the first load already sees a comment whose
        // last character is the | separator.
        StubStore.get().array("fq_posts").get(0).getAsJsonObject().addProperty("copy_comment", "领券下单 $淘口令$|");
        MainActivity main = openMaterials();
        View card = itemView(pages(main).get(0), 0);
        assertTrue(texts(card), texts(card).contains("领券下单"));
    }

    @Test
    public void promotionMaterialsSaveShareAndPlayTheirVideo() throws Exception {
        MainActivity main = openMaterials();
        List<ClassfyTypeItemFragment> pages = pages(main);
        // The promotion page is second to last and the daily page is last, following the order
        // pages builds.
        ClassfyTypeItemFragment promotion = pages.get(pages.size() - 2);
        String list = texts(promotion.getView());
        // Each page lists only its own materials, so the daily greeting must not appear in the
        // promotion list.
        assertTrue(list, list.contains("邀请好友一起省钱") && !list.contains("早安"));
        assertTrue(texts(pages.get(pages.size() - 1).getView()).contains("早安！新的一天，从省钱开始"));
        // Both the picture save and the video download write into this folder. The file counts
        // checked below add up in it: 2, then 3.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "taoke");

        // Two pictures saved to the gallery folder, and the text put on the clipboard.
        View pictures = itemView(promotion, 0);
        pictures.findViewById(R.id.tvShare).performClick();
        Dialog share = latest(XcShareDialog.class);
        share.findViewById(R.id.tvSave).performClick();
        settle(2000);
        assertEquals("邀请好友一起省钱，自购省钱分享赚钱", clipboardText());
        // listFiles() counts everything in the folder, so this check relies on the folder being
        // empty when the test starts.
        assertEquals(2, dir.listFiles().length);
        // To Moments through the WeChat SDK, whose answer stands without a WeChat app.
        pictures.findViewById(R.id.tvShare).performClick();
        latest(XcShareDialog.class).findViewById(R.id.tvPyq).performClick();
        settle(1500);
        assertTrue(new File(app().getExternalCacheDir(), "share/7001_0.jpg").exists());
        // The share dialog is closed once the poster has been handed on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View video = itemView(promotion, 1);
        // The play overlay marks the second promotion item as a video.
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivSinglePlayVideo).getVisibility());
        video.findViewById(R.id.ivSinglePic).performClick();
        // Tapping the picture of a video item starts the player with the video's url instead of
        // opening the picture viewer.
        Intent player = nextStarted(main);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://dl.files.example/video/xc2.mp4", player.getStringExtra("url"));
        video.findViewById(R.id.tvDownloadAll).performClick();
        settle(2000);
        assertTrue(toast(false), toast(false).startsWith("视频素材下载完成"));
        // The video is saved beside the two pictures, which makes three files.
        assertEquals(3, dir.listFiles().length);
    }
}
