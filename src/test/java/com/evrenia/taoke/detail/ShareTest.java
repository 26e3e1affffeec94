/*
 * Opens the share screen for each kind of item and checks the text it builds, what its copy
 * buttons put on the clipboard, the poster it makes, and how it shares and saves pictures.
 * shareFromDetail logs in, opens a Taobao item's detail and taps its share button, so the intent
 * comes from the real detail screen. The other tests build the share intent themselves from the
 * same model and request classes the detail screens use. Each test waits for a picture request
 * before reading or picking from the image list.
 */
package com.evrenia.taoke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.PosterActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.ItemDetailModelImpl;
import com.evrenia.taoke.model.JdDetailModelImpl;
import com.evrenia.taoke.model.PddDetailModelImpl;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.stub.StubServer;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.widget.AlertShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

public class ShareTest extends DetailTestBase {

    /** The share screen as the Taobao item's share button opens it, the images downloaded. */
    private static ShareActivity shareFromDetail() throws InterruptedException {
        // Share is tapped only after the rates request is awaited, so the rate extra that the
        // tests read back from the share intent has its tao word.
        login("10001");
        ItemDetailActivity.gotoActivity(RuntimeEnvironment.getApplication(), "600000000001", null, "1");
        ItemDetailActivity detail = next(ItemDetailActivity.class);
        await("tbk/ratesurl_by_scene.json");
        detail.findViewById(R.id.ll_act_good_detail_tv_share).performClick();
        ShareActivity share = next(ShareActivity.class);
        await("img/tb1b.jpg");
        return share;
    }

    /**
     * The description field holds the full share text, which the copy buttons and the tao-word
     * option work on.
     */
    private static String desc(ShareActivity s) {
        return ((EditText) s.findViewById(R.id.ev_share_dec)).getText().toString();
    }

    @Test
    public void taobaoShareCopiesTextAndMakesThePoster() throws Exception {
        ShareActivity s = shareFromDetail();
        HdkRatesBean rate = s.getIntent().getParcelableExtra("rate");
        // The user's own template around the tao word, its delimiters dropped.
        String command = "复制这条/" + rate.getTaoword().replace("\uffe5", "") + "/打开手机淘宝";
        RecyclerView images = s.findViewById(R.id.recycler_view);
        // The poster first, then the item's two pictures.
        assertEquals(3, images.getAdapter().getItemCount());
        // The description begins with the star-marked title, the original price 89.0 and the
        // coupon price 59.0, each on its own line.
        assertTrue(desc(s), desc(s).startsWith("★加厚珊瑚绒家居服女秋冬套装\n【原价】89.0元\n【券后价】59.0元\n"));
        assertTrue(desc(s), desc(s).contains(command));
        // The keywords button copies only the command. The description button copies exactly what
        // the description field shows.
        s.findViewById(R.id.share_with_keywords).performClick();
        assertEquals(command, clip());
        assertEquals("口令已复制", toast(false));
        s.findViewById(R.id.share_with_description).performClick();
        assertEquals(desc(s), clip());

        s.findViewById(R.id.make_poster).performClick();
        // The poster is started for a result, so the path of the saved poster can come back to the
        // share screen.
        Intent posterIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        PosterActivity p = Robolectric.buildActivity(PosterActivity.class, posterIntent).setup().get();
        // The poster receives only the item's two pictures, not the poster slot counted in the
        // image list.
        assertEquals(2, posterIntent.getStringArrayListExtra("images").size());
        p.findViewById(R.id.save_poster).performClick();
        assertEquals("海报已保存", toast(false));
        // The saved poster is named by the item id and index 0, in a TBK folder on external
        // storage.
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "TBK"), "600000000001_0.jpg");
        assertTrue(saved.exists());
        // Back on the share screen the poster takes the first place.
        p.onBackPressed();
        assertTrue(shadowOf(p).getResultIntent().getStringExtra("poster").endsWith("600000000001_0.jpg"));
        // receiveResult delivers the poster's result intent to the share screen as the answer to
        // its earlier request.
        shadowOf(s).receiveResult(posterIntent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    @Test
    public void aPictureThatKeepsFailingIsTriedThreeTimesThenSkipped() throws Exception {
        login("10001");
        // The item's first picture is gone from the file host (it answers 404), the second is there.
        StubStore.get().goods("taobao").get(0).addProperty("taobao_image",
                "http://dl.files.example/photos/tb1_main.webp,http://dl.files.example/img/tb1b.jpg");
        // What the detail screen puts in its share intent; built here, as that screen's banner keeps
        // loading the pictures too.
        ItemDetailModelImpl model = new ItemDetailModelImpl();
        // blockingFirst runs the detail request on the test thread with the current source, so the
        // item is complete before it goes into the intent.
        HdkItemBean item = model.requestItemDetail(SourceManager.getInstance().getSource(), "600000000001", "1").blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("item", item);
        // The tao word is asked for with the logged-in user's rid, the item's short title and its
        // scene id, and the answer's data becomes the rate extra.
        intent.putExtra("rate", model.requestItemTaoWord("600000000001", CRAccount.getInstance().getRid(),
                item.getItemshorttitle(), null, item.getScene_id(), "2").blockingFirst().getData());
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        await("img/tb1b.jpg");
        settle(1000);
        // Three tries of the full picture (its thumbnail is another address).
        assertEquals(3, Collections.frequency(StubServer.requests(), "GET dl.files.example/photos/tb1_main.webp"));
        // The poster is made from the second picture, so it is there and picked.
        RecyclerView images = s.findViewById(R.id.recycler_view);
        // Adapter position 0 is the poster slot. A checked radio button there means the poster was
        // built even though one picture failed.
        RadioButton poster = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox);
        assertTrue(poster.isChecked());
    }

    @Test
    public void everyItemTypeGetsAPosterWithItsLink() throws Exception {
        login("10001");
        // The JD item, the Kaola item and the Douyin share info are fetched once, because each is
        // used in more than one place below.
        HjkItemBean jd = new JdDetailModelImpl().requestItemDetail(100012043978L).blockingFirst();
        KaolaItemBean kaola = ApiRequest.requestKaolaItemDetail("5000001").get(0);
        DouyinShareInfo douyin = ApiRequest.requestShareInfoDouyin("3500000001");
        // What each detail screen puts in its share intent: the type, the item and its link.
        Object[][] cases = {
                {2, jd, new JdDetailModelImpl().requestShareInfo("100012043978", jd.getCouponurl()).blockingFirst(), "jd1.jpg"},
                {3, new PddDetailModelImpl().requestItemDetail(334455667788L, null, null).blockingFirst(),
                        new PddDetailModelImpl().requestShareInfo("334455667788", null, null).blockingFirst().getResponse().getData(), "pdd1.jpg"},
                {4, ApiRequest.requestVipShopItemDetail("6919000001").get(0),
                        ApiRequest.requestVipShopShareInfo("item_entry", null, "6919000001").get(0).getUrl(), "vip1.jpg"},
                {5, kaola, kaola.getLinkInfo().getShareUrl(), "kl1.jpg"},
                {6, ApiRequest.requestDouyinItemDetail("3500000001"), douyin.getResponse().getDy_zlink(), "dy1.jpg"}};
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
            intent.putExtra("item_type", (int) c[0]);
            intent.putExtra("item", (Parcelable) c[1]);
            intent.putExtra("url", (String) c[2]);
            // Every case gets the Douyin share info extra. Only type 6 is expected to put its
            // password in the description; the others put the link after its label.
            intent.putExtra("shareinfo", douyin.getResponse());
            ShareActivity s = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            // Each item's own picture is awaited by file name before the description is read.
            await("/img/" + c[3]);
            assertTrue(c[0] + ": " + desc(s), desc(s).contains(c[0].equals(6) ? douyin.getResponse().getDy_password() : "抢购地址：" + c[2]));
            s.findViewById(R.id.share_with_url).performClick();
            // The link button copies the link exactly as it was passed in the url extra.
            assertEquals(c[2], clip());
            s.findViewById(R.id.make_poster).performClick();
            PosterActivity p = next(PosterActivity.class);
            p.onBackPressed();
            // The poster's file path comes back as the poster extra, and the file must exist on
            // disk for every type.
            String poster = shadowOf(p).getResultIntent().getStringExtra("poster");
            assertTrue("type " + c[0], new File(poster).exists());
        }
        // Without its link an item gets no poster: there is nothing for the QR code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("item_type", 5);
        intent.putExtra("item", kaola);
        // An empty url makes the screen show its share-failed toast on start, and the poster then
        // returns no path.
        intent.putExtra("url", "");
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        await("/img/kl1.jpg");
        assertEquals("分享失败", toast(false));
        s.findViewById(R.id.make_poster).performClick();
        PosterActivity p = next(PosterActivity.class);
        p.onBackPressed();
        assertNull(shadowOf(p).getResultIntent().getStringExtra("poster"));
    }

    @Test
    public void wechatShareNeedsWechatThenSendsThePictures() throws Exception {
        ShareActivity s = shareFromDetail();
        // With no package named com.tencent.mm installed, the button only shows a toast.
        s.findViewById(R.id.tvShareViaWeixin).performClick();
        assertEquals("您还没有安装微信", toast(false));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The shadow package manager needs a PackageInfo with a signature for the package to look
        // installed. The signature bytes are arbitrary.
        wechat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Only the poster is picked: it goes through the SDK, which answers for itself (no real
        // WeChat here), and no other screen opens.
        s.findViewById(R.id.tvShareViaWeixin).performClick();
        settle(300);
        assertNull(shadowOf(s).getNextStartedActivity());

        // With a picture picked too, both go to WeChat's own share screen.
        RecyclerView images = s.findViewById(R.id.recycler_view);
        // Checking position 1 adds the item's first picture to the poster already picked.
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        s.findViewById(R.id.tvShareViaWeixin).performClick();
        settle(2000);
        Intent send = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Several pictures go out as ACTION_SEND_MULTIPLE aimed straight at WeChat's image share
        // component.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());

        // To the timeline the text is copied and WeChat is offered to be opened.
        s.findViewById(R.id.tvShareViaFriendZone).performClick();
        settle(2000);
        assertEquals(desc(s), clip());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertShareDialog);
    }

    @Test
    public void savingNeedsStorageAndOptionsChangeTheText() throws Exception {
        ShareActivity s = shareFromDetail();
        // Pictures are saved into a taoke folder under the public pictures directory.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "taoke");
        // Before the storage permission is granted, tapping save writes nothing.
        s.findViewById(R.id.tvSaveAll).performClick();
        settle(500);
        assertEquals(0, gallery.list().length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.findViewById(R.id.tvSaveAll).performClick();
        // The save is given 3000 to write all three files before the folder is listed.
        settle(3000);
        // The poster and both pictures.
        assertEquals(3, gallery.list().length);
        assertTrue(toast(false), toast(false).startsWith("图片保存路径："));

        // The tao-word checkbox removes the command from the description and stores the choice in
        // preferences. A second tap puts the command back.
        s.findViewById(R.id.cbTaoword).performClick();
        assertFalse(desc(s), desc(s).contains("复制这条/"));
        assertFalse(PrefUtils.getShareTaowordEnable(s));
        s.findViewById(R.id.cbTaoword).performClick();
        assertTrue(desc(s).contains("复制这条/"));
    }
}
