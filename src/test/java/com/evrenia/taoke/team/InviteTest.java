/*
 * Robolectric tests cover the invite screen reached from the Mine tab, each starting from
 * Flow.mineTab with a reset StubStore and user 10001 logged in. The poster test decodes the QR
 * code from the shown poster's bitmap and compares it with the invite link. It counts the share
 * SDK's log lines to tell a share request went out, and checks the clipboard and toasts after
 * copying and saving. A second test changes the invite code through the advisor screen and checks
 * that the store and the posters agree. The last opens the screen with share extras in place of
 * the user's own link.
 */
package com.evrenia.taoke.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.AdvisorFeatureActivity;
import com.evrenia.taoke.activity.InviteActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.QRCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Inviting friends: posters with the invite link's QR code, sharing, saving, copying, a new code. */
public class InviteTest extends BackendTest {
    /**
     * Set by openMineTab before each test; the Mine tab's entries are clicked on it.
     */
    private MainActivity main;

    @Before
    public void openMineTab() {
        main = Flow.mineTab();
    }

    /** What the QR code on the shown poster says. */
    private static String qrOf(InviteActivity invite) {
        ViewPager pager = invite.findViewById(R.id.vp_card);
        // Pages are found by tag, which is expected to be the page's position as an Integer. The
        // current item is autoboxed, so findViewWithTag's equals check matches it.
        View card = pager.findViewWithTag(pager.getCurrentItem());
        ImageView qr = card.findViewById(R.id.qr_code);
        // Decoding the image back to text checks what a scanner would read, not what was handed to
        // the generator. The drawable must be a BitmapDrawable or the cast fails.
        return QRCodeUtil.parseQrCodeFromBitmap(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    /** The WeChat SDK's own answers to the share requests so far. */
    private static int wechatAnswers() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only log lines whose tag starts with MicroMsg.SDK and whose message starts with
            // sendReq are counted. ShadowLog keeps every log of the test, so the count is
            // cumulative: 1 after the first share, 2 after the second.
            if (item.tag != null && item.tag.startsWith("MicroMsg.SDK") && item.msg.startsWith("sendReq")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void postersShareSaveAndCopyTheInviteLink() {
        main.findViewById(R.id.llInvitation).performClick();
        InviteActivity invite = Flow.next(main, InviteActivity.class);
        ViewPager pager = invite.findViewById(R.id.vp_card);
        // The user's own link is expected to give four posters, and the first shown poster carries
        // the current invite code TAO001.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("http://h5.shop.example/login/TAO001", qrOf(invite));
        assertEquals("邀请码：TAO001", ((TextView) pager.findViewWithTag(0).findViewById(R.id.invite_code)).getText().toString());

        invite.findViewById(R.id.share_via_wechat).performClick();
        assertEquals(1, wechatAnswers());
        // The second share is made from the third poster (index 2), so sharing is checked on a
        // page other than the first. The longer wait comes before the log is counted again.
        pager.setCurrentItem(2);
        settleAndIdle(100);
        invite.findViewById(R.id.share_via_friends).performClick();
        settleAndIdle(1000);
        assertEquals(2, wechatAnswers());

        // The first save click only requests storage permission, which the last-request check
        // confirms. After both permissions are granted, the same click must save the poster.
        invite.findViewById(R.id.tvSave).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(invite.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        invite.findViewById(R.id.tvSave).performClick();
        settleAndIdle(1000);
        String saved = toast();
        // The toast is a seven-character label followed by the saved path, so substring(7) is the
        // path. The file there must exist and have non-zero length.
        assertTrue(saved, saved.startsWith("图片保存路径：") && new java.io.File(saved.substring(7)).length() > 0);

        invite.findViewById(R.id.tvCopyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is a fixed label followed by the same link the QR code holds, and a
        // toast confirms the copy.
        assertEquals("示例商城注册下载链接：http://h5.shop.example/login/TAO001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void changedInviteCodeGoesOnThePostersOnlyOnce() {
        main.findViewById(R.id.tvModifyInviteCode).performClick();
        // The Mine tab's entry first shows a dialog. Its positive button starts
        // AdvisorFeatureActivity, which Flow.next then builds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        AdvisorFeatureActivity advisor = Flow.next(main, AdvisorFeatureActivity.class);
        EditText code = advisor.findViewById(R.id.etInviteCode);
        // TAO002 is expected to belong to another seeded user, so this first submit is refused and
        // the code stays unchanged.
        code.setText("TAO002");
        advisor.findViewById(R.id.tvSubmitInviteCode).performClick();
        settleAndIdle(300);
        assertEquals("该邀请码已被使用", toast());
        code.setText("TAOXY");
        advisor.findViewById(R.id.tvSubmitInviteCode).performClick();
        settleAndIdle(300);
        assertEquals("修改邀请码成功", toast());
        // A second change after the accepted one must be refused, so the stored code stays TAOXY.
        code.setText("TAOXZ");
        advisor.findViewById(R.id.tvSubmitInviteCode).performClick();
        settleAndIdle(300);
        assertEquals("邀请码只能修改一次", toast());

        main.findViewById(R.id.llInvitation).performClick();
        InviteActivity invite = Flow.next(main, InviteActivity.class);
        // The accepted code must appear both in the poster's link and in StubStore's record for
        // user 10001, while the refused TAOXZ reaches neither.
        assertEquals("http://h5.shop.example/login/TAOXY", qrOf(invite));
        assertEquals("TAOXY", StubStore.get().userByUid("10001").get("invite_code").getAsString());
    }

    @Test
    public void pageSharedFromTheWebShowsItsOwnContent() {
        // Share extras replace the user's own posters. There is one page, its QR code holds the
        // shared content link, and its code label shows a fixed prompt instead of an invite code.
        Intent intent = new Intent(main, InviteActivity.class)
                .putExtra("extra_share_image_url", "http://dl.files.example/img/poster1.jpg")
                .putExtra("extra_share_content", "http://h5.shop.example/act/newer.html")
                .putExtra("extra_share_title", "新人红包");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        settleAndIdle(300);
        assertEquals(1, ((ViewPager) invite.findViewById(R.id.vp_card)).getAdapter().getCount());
        assertEquals("新人红包", text(invite, R.id.tvTitle));
        assertEquals("长按识别", ((TextView) invite.findViewById(R.id.invite_code)).getText().toString());
        assertEquals("http://h5.shop.example/act/newer.html", qrOf(invite));
    }
}
