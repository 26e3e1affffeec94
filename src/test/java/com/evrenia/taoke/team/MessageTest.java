/*
 * Robolectric tests cover the notification list, each starting from a reset StubStore with user
 * 10001 logged in. One opens the list from the Mine tab, checks the first titles in order, and
 * clicks rows: a row without a link starts nothing, and a row with a link opens the web view with
 * it. The other revokes the token first and expects an empty list with its empty tip shown.
 */
package com.evrenia.taoke.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.MessageActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Notifications (MessageActivity from the Mine tab). */
public class MessageTest extends BackendTest {

    @Before
    public void login() {
        // Both tests need a logged-in account. notificationsOpenTheirLinks then resets and logs in
        // again through Flow.mineTab, which reaches the same state.
        StubStore.reset();
        Flow.login("10001", "13800000001");
    }

    @Test
    public void notificationsOpenTheirLinks() {
        MainActivity main = Flow.mineTab();
        main.findViewById(R.id.ivMessage).performClick();
        MessageActivity messages = Flow.next(main, MessageActivity.class);
        View root = messages.getWindow().getDecorView();
        String titles = Flow.joined(root, R.id.tvTitle);
        // startsWith, not equals, so notifications after the first three do not fail the test.
        assertTrue(titles, titles.startsWith("双十一预热;新粉丝;订单结算;"));

        // The second row is expected to have no link. peekNextStartedActivity does not consume the
        // queue, and it must find nothing started; only then is the first row clicked to open the
        // web view.
        Flow.row(Flow.all(root, R.id.tvTitle).get(1)).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Flow.row(Flow.all(root, R.id.tvTitle).get(0)).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.shop.example/act/double11.html", web.getStringExtra("extra_url"));
    }

    @Test
    public void lostSessionShowsAnEmptyList() {
        // The token is revoked only in StubStore while the account keeps it, so the list's request
        // carries a token the store no longer accepts. The screen is built directly with no
        // intent, without going through the Mine tab.
        StubStore.get().revokeToken(CRAccount.getInstance().getToken());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settleAndIdle(300);
        View root = messages.getWindow().getDecorView();
        assertEquals("", Flow.joined(root, R.id.tvTitle));
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_tips).getVisibility());
    }
}
