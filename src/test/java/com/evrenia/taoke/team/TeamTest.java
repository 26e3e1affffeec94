/*
 * Drives the team and fans screens reached from the Mine tab and checks the counts, fan lists,
 * remarks, follow state and fans' orders that the app renders from StubStore's users. Each test
 * starts from the MainActivity that openMineTab stores in main. It clicks views and then uses
 * Flow.next to pick up the activity each click started. settleAndIdle gives the asynchronous
 * requests time to finish before views or toasts are read. Some steps seed or read StubStore
 * directly, so a test checks both what the screen shows and what was stored.
 */
package com.evrenia.taoke.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.FansActivity;
import com.evrenia.taoke.activity.FansDetailActivity;
import com.evrenia.taoke.activity.FansOrderListActivity;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.TeamActivity;
import com.evrenia.taoke.stub.StubStore;
import com.evrenia.taoke.widget.UserStatusInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Team, fans, a fan's detail and the fans' orders, reached from the Mine tab. */
public class TeamTest extends BackendTest {
    /**
     * Replaced before every test, so no activity or fragment state carries over from one test to
     * the next.
     */
    private MainActivity main;

    /**
     * JUnit runs this before each test, so every test begins on a freshly opened Mine tab.
     */
    @Before
    public void openMineTab() {
        main = Flow.mineTab();
    }


    @Test
    public void teamFansRemarkDetailFollowAndFansOrders() {
        main.findViewById(R.id.llFans).performClick();
        TeamActivity team = Flow.next(main, TeamActivity.class);
        // The team total is the sum of the two fan counts (3 = 2 direct + 1 indirect); all three
        // come from the same signed-in account's data.
        assertEquals("3", text(team, R.id.tvMyTeamNumber));
        assertEquals("2", text(team, R.id.tvDirectFans));
        assertEquals("1", text(team, R.id.tvIndirectFans));
        // The referrer row is GONE for this account, while a fan's detail screen does show a
        // referrer.
        assertEquals(View.GONE, team.findViewById(R.id.llReferrer).getVisibility());

        team.findViewById(R.id.llMyEarning).performClick();
        // The own-earnings row opens FansDetailActivity on the signed-in user, and its direct-fan
        // count must match the 2 shown on the team screen.
        FansDetailActivity own = Flow.next(team, FansDetailActivity.class);
        assertEquals("小淘", text(own, R.id.tvUserName));
        assertEquals("2", text(own, R.id.tvDirectFansCount));

        team.findViewById(R.id.llDirectFans).performClick();
        FansActivity fans = Flow.next(team, FansActivity.class);
        // Flow.page returns the pager's current page view, so rows are looked up inside that page
        // only and not across the whole activity.
        View page = Flow.page(fans, R.id.fans_view_pager);
        assertEquals("大壮;阿花;", Flow.joined(page, R.id.tvName));
        // The first row's edit control opens an input dialog, which is read back as the latest
        // dialog that ShadowDialog saw.
        Flow.all(page, R.id.tvRemarkScreenNameEdit).get(0).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_box)).setText("老同学");
        input.findViewById(R.id.btn_positive).performClick();
        // Saving the remark is asynchronous, so without the wait both the toast and the row label
        // would still show the old state.
        settleAndIdle(300);
        assertEquals("备注修改成功", toast());
        assertEquals("备注(老同学)", ((TextView) Flow.all(page, R.id.tvRemarkScreenName).get(0)).getText().toString());
        // Remarks are stored under "owner uid:fan uid", so the first listed fan here is 10003 of
        // owner 10001.
        assertEquals("老同学", StubStore.get().remarks().get("10001:10003"));

        // Flow.row climbs from the name view to its clickable row, so this click opens the second
        // fan's detail screen.
        Flow.row(Flow.all(page, R.id.tvName).get(1)).performClick();
        FansDetailActivity detail = Flow.next(fans, FansDetailActivity.class);
        assertEquals("阿花", text(detail, R.id.tvUserName));
        assertEquals("小淘", text(detail, R.id.tvReferrerUserName));
        assertEquals("未关注", text(detail, R.id.tvFollow));
        detail.findViewById(R.id.tvFollow).performClick();
        // Following is a request, and the label changes only after it returns.
        settleAndIdle(300);
        assertEquals("已关注", text(detail, R.id.tvFollow));

        ((ViewPager) fans.findViewById(R.id.fans_view_pager)).setCurrentItem(6);
        settleAndIdle(300);
        // After switching to pager item 6, only the second fan is listed, so that page filters the
        // same fans differently.
        assertEquals("阿花;", Flow.joined(Flow.page(fans, R.id.fans_view_pager), R.id.tvName));

        // The fans' orders entry lives on the Mine tab, so main is clicked even though the fans
        // screens are still open above it.
        main.findViewById(R.id.llFansOrder).performClick();
        FansOrderListActivity orders = Flow.next(main, FansOrderListActivity.class);
        String text = texts(Flow.page(orders, R.id.order_view_pager));
        // The page text doubles as the failure message, so a failed check shows what was listed;
        // order ...05 must appear and ...01 must not.
        assertTrue(text, text.contains("1800000000000005") && !text.contains("1800000000000001"));
    }

    @Test
    public void fanSortSearchHiddenRemarksAndStatusHelp() {
        // The remark is seeded before the screen opens, so the search below can match it.
        StubStore.get().remarks().put("10001:10002", "花姐");
        FansActivity.enterFansActivity(main, 0);
        FansActivity fans = Flow.next(main, FansActivity.class);
        View page = Flow.page(fans, R.id.fans_view_pager);
        // Sorting by activation time reverses the two rows, and the row now second shows a dash
        // where no activation time exists.
        page.findViewById(R.id.tvSortByActivityTime).performClick();
        settleAndIdle(300);
        assertEquals("阿花;大壮;", Flow.joined(page, R.id.tvName));
        assertEquals("最近激活: -", ((TextView) Flow.all(page, R.id.tvLoginTime).get(1)).getText().toString());

        ((EditText) page.findViewById(R.id.edSearch)).setText("花姐");
        page.findViewById(R.id.tvSearch).performClick();
        settleAndIdle(300);
        assertEquals("阿花;", Flow.joined(page, R.id.tvName));

        // The filter control shows a PopupWindow; the application shadow hands back the most
        // recent one.
        fans.findViewById(R.id.ivChoose).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvHideRemarkName).performClick();
        popup.getContentView().findViewById(R.id.tvOk).performClick();
        settleAndIdle(300);
        // Once hiding is confirmed, the two-character remark shows as six asterisks, so the mask
        // does not reveal the remark's length.
        assertEquals("备注(******)", ((TextView) Flow.all(page, R.id.tvRemarkScreenName).get(0)).getText().toString());

        fans.findViewById(R.id.ivHelp).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserStatusInfoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void strangerDetailClosesAndLostSessionFailsToLoad() {
        // 10099 is not a fan of the signed-in user, so the detail screen toasts the refusal and
        // finishes itself.
        Intent intent = new Intent(main, FansDetailActivity.class).putExtra("id", "10099");
        FansDetailActivity detail = Robolectric.buildActivity(FansDetailActivity.class, intent).setup().get();
        settleAndIdle(300);
        assertEquals("该用户不是您的粉丝", toast());
        assertTrue(detail.isFinishing());

        // Revoking the session token makes the list request fail, so the screen shows the
        // network-error toast and no rows.
        StubStore.get().revokeToken(CRAccount.getInstance().getToken());
        FansActivity.enterFansActivity(main, 1);
        FansActivity fans = Flow.next(main, FansActivity.class);
        assertEquals("加载失败，请检查网络后重试", toast());
        List<View> rows = Flow.all(Flow.page(fans, R.id.fans_view_pager), R.id.tvName);
        assertTrue(rows.isEmpty());
    }
}
