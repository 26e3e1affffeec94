/*
 * Drives the college screens against the stubbed backend. The @Before opens the Mine tab through
 * Flow, and each test then taps into SchoolActivity, VideoPlayerActivity or SchoolListActivity, or
 * builds the player directly. Each test checks the titles shown, the toasts, the video address and
 * the intents started. The first test adds lessons to the stub's college store before tapping,
 * because the school screen requests its data when it opens.
 */
package com.evrenia.taoke.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.SchoolActivity;
import com.evrenia.taoke.activity.SchoolListActivity;
import com.evrenia.taoke.activity.VideoPlayerActivity;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The college: its home from the Mine tab, a category's lessons page by page, a lesson's video. */
public class SchoolTest extends BackendTest {
    private MainActivity main;

    @Before
    public void openMineTab() {
        main = Flow.mineTab();
    }


    @Test
    public void homeLessonPlaysAndCategoryListPages() {
        // Adds ten lessons, S1 to S10, to category 2, each with a later updated_time than the one
        // before. The list assertions below expect 推广课10 on the first page and 推广课1 only at the
        // very end.
        for (int i = 1; i <= 10; i++) {
            JsonObject l = new JsonObject();
            l.addProperty("id", "S" + i);
            l.addProperty("category", 2);
            l.addProperty("title", "推广课" + i);
            l.addProperty("type", 2);
            l.addProperty("image", "http://dl.files.example/img/l3.jpg");
            l.addProperty("link", "http://h5.shop.example/h5copy/index.html?code=S" + i);
            l.addProperty("updated_time", "2023-12-" + (10 + i));
            StubStore.get().object("college").getAsJsonArray("lessons").add(l);
        }
        main.findViewById(R.id.llSchool).performClick();
        SchoolActivity school = Flow.next(main, SchoolActivity.class);
        View home = school.getWindow().getDecorView();
        // The home shows these six titles in this order, so index 4 below picks 朋友圈发圈技巧.
        assertEquals("新手入门;三分钟了解省钱返利;如何领券下单;推广技巧;朋友圈发圈技巧;社群运营入门;", Flow.joined(home, R.id.tvTitle));

        // Flow.row climbs from the title view to its row, which is the view that takes the click.
        Flow.row(Flow.all(home, R.id.tvTitle).get(4)).performClick();
        VideoPlayerActivity player = Flow.next(school, VideoPlayerActivity.class);
        assertEquals("朋友圈发圈技巧", text(player, R.id.tv_video_title));
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("http://h5.shop.example/h5copy/index.html?code=L3", shadowOf(video).getVideoURIString());
        // Robolectric's VideoView never prepares on its own; firing the prepared listener by hand
        // is what lets the player start, which isPlaying then shows.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());

        // The second "look more" button belongs to the 推广技巧 category, as the list title confirms.
        Flow.all(home, R.id.tvLookMore).get(1).performClick();
        SchoolListActivity list = Flow.next(school, SchoolListActivity.class);
        assertEquals("推广技巧", text(list, R.id.title));
        String first = Flow.joined(list.getWindow().getDecorView(), R.id.tvTitle);
        assertTrue(first, first.startsWith("社群运营入门;朋友圈发圈技巧;推广课10;"));
        // The trailing semicolon keeps 推广课10 from matching 推广课1.
        assertFalse(first, first.contains("推广课1;"));
        RecyclerView rows = list.findViewById(R.id.rvSchoolList);
        // Scrolling far past the end asks the list for its next page. Idling lets that request
        // land, and the second scroll brings the appended rows, ending with 推广课2 and 推广课1, into
        // view.
        rows.scrollBy(0, 100000);
        settleAndIdle(300);
        rows.scrollBy(0, 100000);
        settleAndIdle(100);
        String last = Flow.joined(list.getWindow().getDecorView(), R.id.tvTitle);
        assertTrue(last, last.endsWith("推广课2;推广课1;"));
    }

    @Test
    public void homeTheBackendCannotGiveShowsItsErrorAndNoRows() {
        // Without a home configuration the backend answers with its error and no list.
        StubStore.get().object("college").remove("college_home");
        main.findViewById(R.id.llSchool).performClick();
        SchoolActivity school = Flow.next(main, SchoolActivity.class);
        assertEquals("配置不存在", toast());
        // An empty join means no title views were created at all.
        assertEquals("", Flow.joined(school.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void videoWithoutAddressClosesAndUnplayableOneSaysSo() {
        // The intent carries no "url" extra, so the player has no address to play.
        Intent none = new Intent(main, VideoPlayerActivity.class).putExtra("title", "空");
        VideoPlayerActivity empty = Robolectric.buildActivity(VideoPlayerActivity.class, none).setup().get();
        assertEquals("视频地址无效", toast());
        assertTrue(empty.isFinishing());

        Intent page = new Intent(main, VideoPlayerActivity.class).putExtra("url", "http://h5.shop.example/h5copy/index.html?code=L1")
                .putExtra("title", "三分钟了解省钱返利").putExtra("description", "点击查看>>");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, page).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        // onError returning true means the player handled the error itself.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
        assertEquals("视频无法播放", toast());
        // Tapping the description opens the lesson's address in a web screen, passed as extra_url.
        player.findViewById(R.id.tv_video_description).performClick();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals("http://h5.shop.example/h5copy/index.html?code=L1", web.getStringExtra("extra_url"));
    }
}
