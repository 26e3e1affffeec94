package com.evrenia.taoke.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.MessageActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.fragment.MessageFragment;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Notifications (MessageActivity from the Mine tab) and the tip-off feed (MessageFragment, which
 * no screen hosts: it runs in a plain activity here).
 */
public class MessageTest extends BackendTest {

    @Before
    public void login() {
        StubStore.reset();
        Flow.login("10001", "13800000001");
    }


    private static View hostFeed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        settleAndIdle(300);
        return host.getWindow().getDecorView();
    }

    @Test
    public void notificationsOpenTheirLinks() {
        MainActivity main = Flow.mineTab();
        main.findViewById(R.id.ivMessage).performClick();
        MessageActivity messages = Flow.next(main, MessageActivity.class);
        View root = messages.getWindow().getDecorView();
        String titles = Flow.joined(root, R.id.tvTitle);
        assertTrue(titles, titles.startsWith("双十一预热;新粉丝;订单结算;"));

        Flow.row(Flow.all(root, R.id.tvTitle).get(1)).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Flow.row(Flow.all(root, R.id.tvTitle).get(0)).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.shop.example/act/double11.html", web.getStringExtra("extra_url"));
    }

    @Test
    public void tipOffFeedLoadsMoreBelowTheFirstPage() {
        for (int id = 5; id <= 14; id++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("type", 1);
            t.addProperty("content", "线报" + id);
            t.addProperty("created_at", "2024-05-" + (10 + id) + " 08:00:00");
            StubStore.get().array("tip_offs").add(t);
        }
        View root = hostFeed();
        RecyclerView list = root.findViewById(R.id.conversation);
        assertEquals("线报14", ((TextView) Flow.all(root, R.id.content).get(0)).getText().toString());
        list.scrollBy(0, 100000);
        settleAndIdle(300);
        list.scrollBy(0, 100000);
        settleAndIdle(100);
        String tail = Flow.joined(root, R.id.content);
        assertEquals("【好价】抽纸24包 到手9.9元;", tail.substring(tail.lastIndexOf(';', tail.length() - 2) + 1));
        list.scrollToPosition(0);
        settleAndIdle(100);
        assertEquals("线报14", ((TextView) Flow.all(root, R.id.content).get(0)).getText().toString());
    }

    @Test
    public void lostSessionShowsEmptyListsAndFeed() {
        StubStore.get().revokeToken(CRAccount.getInstance().getToken());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settleAndIdle(300);
        View root = messages.getWindow().getDecorView();
        assertEquals("", Flow.joined(root, R.id.tvTitle));
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_tips).getVisibility());

        View feed = hostFeed();
        assertEquals("", Flow.joined(feed, R.id.content));
        assertEquals("暂无任何线报信息~", ((TextView) feed.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.empty_tips).getVisibility());
    }
}
