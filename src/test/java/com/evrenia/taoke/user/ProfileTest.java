/*
 * Exercises the profile screen opened from the Mine tab's avatar: avatar upload, WeChat binding,
 * renaming and the password entry. profile signs in as 10003 through the API and keeps the
 * ActivityController. The WeChat binding test uses the controller to deliver new intents, and the
 * rename test uses it to pause and resume. pickPhoto writes a real PNG and answers the chooser
 * with its file URI. Results are checked on both CRAccount and StubStore's user record.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.PersonInformationActivity;
import com.evrenia.taoke.activity.RegisterActivity;
import com.evrenia.taoke.activity.UserNameSettingActivity;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.stub.UserApi;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileTest extends UserTestBase {

    /** Signed in as 大壮 (10003), the profile opened from the avatar on the mine tab. */
    private static ActivityController<PersonInformationActivity> profile() throws Exception {
        // Signs in through the API so the test starts already signed in, without walking through
        // the login screens.
        CRAccount.getInstance().setUserInfo(ApiRequest.requestLogin(ApiRequest.LoginType.PASSWORD, "13800000003", "abc12345").getResponse());
        MainActivity main = startApp();
        click(main, R.id.navigation_mine);
        settle(300);
        click(main, R.id.avatar);
        // A controller rather than a bare activity is returned, so tests can send new intents or
        // cycle the lifecycle.
        return openController(PersonInformationActivity.class);
    }

    /** Picks a 40x30 picture in the system picker the photo picker opens. */
    private static void pickPhoto(PersonInformationActivity p) throws Exception {
        click(p, R.id.llPhoto);
        settle(100);
        ShadowActivity.IntentForResult picker = shadowOf(p).getNextStartedActivityForResult();
        // The photo row opens a system chooser for a result; its request intent is reused when the
        // answer is delivered.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File photo = new File(p.getCacheDir(), "photo.png");
        // A solid 40x30 bitmap is enough to produce a non-empty PNG for the upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file URI as a RESULT_OK answer, which the screen receives through its
        // result callback.
        shadowOf(p).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The picked photo goes to Qiniu with the backend's token; the avatar URL is saved. */
    @Test
    public void avatarUpload() throws Exception {
        PersonInformationActivity p = profile().get();
        assertEquals("大壮", ((TextView) p.findViewById(R.id.tvName)).getText().toString());
        pickPhoto(p);
        waitFor(() -> "上传头像成功".equals(toast(true)));
        String avatar = CRAccount.getInstance().getUserInfo().getAvatar();
        // The URL embeds the uid, 10003, followed by an underscore and a suffix.
        assertTrue(avatar.startsWith("http://dl.files.example/avatar/10003_"));
        assertEquals(avatar, StubStore.get().userByUid("10003").get("avatar").getAsString());
        // Removing the host prefix leaves the key, for example "avatar/10003_...", under which the
        // upload was recorded.
        assertNotNull(UserApi.uploadedFile(avatar.substring("http://dl.files.example/".length())));

        // With the token revoked the second upload fails, and the avatar saved earlier must stay
        // as it was.
        StubStore.get().revokeToken(CRAccount.getInstance().getToken());
        pickPhoto(p);
        waitFor(() -> "上传头像失败，请重试".equals(toast(true)));
        assertEquals(avatar, CRAccount.getInstance().getUserInfo().getAvatar());

        click(p, R.id.llPassword);
        // The register extra defaults to true in this read, so seeing false proves that the
        // password row opened the password form.
        assertFalse(next(RegisterActivity.class).getBooleanExtra("register", true));
    }

    /** WeChat binding: the answer comes back through WXEntryActivity; a taken account is refused. */
    @Test
    public void wechatBinding() throws Exception {
        ActivityController<PersonInformationActivity> controller = profile();
        PersonInformationActivity p = controller.get();
        TextView state = p.findViewById(R.id.tvWeixinBind);
        assertEquals("去绑定", state.getText().toString());
        installWechat();
        click(p, R.id.llWeixinBind);
        // This union id is already bound to 10001, so the binding is refused and the label stays
        // unbound.
        wechatAnswers("bind", UserApi.issueWechatCode("oUnion10001xiaotao"));
        controller.newIntent(next(PersonInformationActivity.class));
        waitFor(() -> "该微信已绑定其他账号".equals(toast(true)));
        assertEquals("去绑定", state.getText().toString());

        click(p, R.id.llWeixinBind);
        wechatAnswers("bind", UserApi.issueWechatCode("oUnionNewcomer0002"));
        controller.newIntent(next(PersonInformationActivity.class));
        waitFor(() -> "已绑定".equals(state.getText().toString()));
        // A fresh profile request reports has_weixin as 1, so the binding reached StubStore.
        assertEquals(1, ApiRequest.requestUpdateProfile().getHas_weixin());
    }

    @Test
    public void changeName() throws Exception {
        ActivityController<PersonInformationActivity> controller = profile();
        PersonInformationActivity p = controller.get();
        click(p, R.id.llName);
        UserNameSettingActivity name = open(UserNameSettingActivity.class);
        click(name, R.id.clear_name);
        // Clearing the name disables submit, so an empty name cannot be sent.
        assertFalse(name.findViewById(R.id.submit).isEnabled());
        type(name, R.id.edName, "省钱达人");
        click(name, R.id.submit);
        waitFor(name::isFinishing);
        assertEquals("省钱达人", CRAccount.getInstance().getUserInfo().getScreen_name());
        assertEquals("省钱达人", StubStore.get().userByUid("10003").get("screen_name").getAsString());
        // Pausing and resuming makes the screen re-read the account, which shows the new name.
        controller.pause().resume();
        assertEquals("省钱达人", ((TextView) p.findViewById(R.id.tvName)).getText().toString());
    }
}
