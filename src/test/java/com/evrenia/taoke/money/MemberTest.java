/*
 * Checks the member centre for a level-1 user. The upgrade tap is refused with a toast until an
 * order in StubStore is given to the user. After that it is granted with an image dialog and level
 * 2, which brings the task progress and the growth detail. The subsidy cases open a mine banner
 * and expect one of two things. A tap on the picture either starts the marketplace app with the
 * user's relation id, or, for a user without authorization, shows an OAuth dialog whose cancel
 * closes the screen before any rates request is made.
 */
package com.evrenia.taoke.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MemberCenterActivity;
import com.evrenia.taoke.activity.MemberUpgradeActivity;
import com.evrenia.taoke.activity.SubsidyActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.AlertImageDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: member centre (level, tasks, upgrade checked by the stand-in), growth detail, subsidy. */
public class MemberTest extends MoneyTest {

    @Test
    public void upgradeRefusedUntilFirstOrderThenGranted() throws Exception {
        openMine("13800000003");
        MemberCenterActivity center = tap(mine.findViewById(R.id.llUpdatePath), MemberCenterActivity.class);
        assertEquals("普通会员", text(center.findViewById(R.id.tvUserLevel)));
        center.findViewById(R.id.tvNewLevel).performClick();
        waitFor(() -> "完成首单有效订单后可升级超级会员".equals(toast()));
        // The refusal leaves the stored level at 1.
        assertEquals(1, StubStore.get().userByUid("10003").get("level").getAsInt());

        // The user claims the unowned order, as order find-back does.
        for (JsonObject o : StubStore.get().rows("orders")) {
            if ("1800000000000099".equals(o.get("trade_id").getAsString())) {
                // The row is changed in place inside StubStore, so the next upgrade request finds
                // the order under this user.
                o.addProperty("uid", "10003");
            }
        }
        center.findViewById(R.id.tvNewLevel).performClick();
        waitFor(() -> dialog() instanceof AlertImageDialog);
        waitFor(() -> "超级会员".equals(text(center.findViewById(R.id.tvUserLevel))));
        // The account singleton is updated as well, not only the label on screen.
        assertEquals(2, CRAccount.getInstance().getUserInfo().getLevel());
        // Level 2 shows the paths to director, with this month's task progress.
        waitFor(() -> "0/2000".equals(text(center.findViewById(R.id.tvAllCount))));

        MemberUpgradeActivity growth = tap(center.findViewById(R.id.tvInviter), MemberUpgradeActivity.class);
        assertTrue(texts(growth).contains("本月邀请新粉丝 | 0/1"));
    }

    @Test
    public void subsidyOpensTaobaoWithTheUsersRelationId() throws Exception {
        openMine("13800000001");
        tapBanner("天天补贴");
        SubsidyActivity subsidy = started(SubsidyActivity.class);
        assertTrue(texts(subsidy).contains("补贴商品，点击图片领券去淘宝下单 | 天天补贴"));
        waitFor(() -> requested("ratesurl_by_scene.json"));
        // After the request is seen, a short settle lets its reply be applied before the picture
        // is tapped.
        settle(300);
        subsidy.findViewById(R.id.ivBackground).performClick();
        // The start is recorded on the application, and it must target the marketplace package
        // with both e and relationId in its data.
        Intent taobao = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.taobao.taobao", taobao.getPackage());
        assertTrue(taobao.getDataString().contains("e=600000000004&relationId=2700000001"));
    }

    @Test
    public void subsidyWithoutTaobaoAuthorizationAsksAndClosesOnCancel() throws Exception {
        openMine("13800000002");
        tapBanner("天天补贴");
        SubsidyActivity subsidy = started(SubsidyActivity.class);
        assertTrue(dialog() instanceof AlertOAuthDialog);
        dialog().cancel();
        settle(50);
        // Cancelling the dialog finishes the screen, so the rates request is never made.
        assertTrue(subsidy.isFinishing());
        assertTrue(!requested("ratesurl_by_scene.json"));
    }

    /**
     * Casts without a check, so the view must be a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
