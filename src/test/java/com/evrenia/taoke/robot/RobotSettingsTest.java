/*
 * Checks that the robot's function screens save their settings to the stub backend and read them
 * back when reopened, and how the group and member pickers limit and report selections. Tests open
 * a function screen from the robot screen and fill its slots through pick. pick starts the picker,
 * ticks rows, saves and hands the result back. The tests then toggle the switch and wait for the
 * stored robot record to change. task reads the saved task for a type; the types used here are 1
 * for the official relay, 2 for follow host, 3 for moments and 4 for takeout.
 */
package com.evrenia.taoke.robot;

import static com.evrenia.taoke.robot.RobotApp.assertToast;
import static com.evrenia.taoke.robot.RobotApp.dialog;
import static com.evrenia.taoke.robot.RobotApp.firstSlot;
import static com.evrenia.taoke.robot.RobotApp.next;
import static com.evrenia.taoke.robot.RobotApp.openRobot;
import static com.evrenia.taoke.robot.RobotApp.result;
import static com.evrenia.taoke.robot.RobotApp.signIn;
import static com.evrenia.taoke.robot.RobotApp.startApp;
import static com.evrenia.taoke.robot.RobotApp.tick;
import static com.evrenia.taoke.robot.RobotApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.BackendTest;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.AutoReplyActivity;
import com.evrenia.taoke.activity.AutoShareOfficialActivity;
import com.evrenia.taoke.activity.RobotActivity;
import com.evrenia.taoke.stub.RobotApi;
import com.evrenia.taoke.stub.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the robot's function screens read and save their settings; the group and member pickers. */
public class RobotSettingsTest extends BackendTest {

    /**
     * The robot's tasks object is keyed by the task type as a string; the result is null if
     * nothing was saved for that type.
     */
    private static JsonObject task(String uid, int type) {
        return RobotApi.robot(uid).getAsJsonObject("tasks").getAsJsonObject(String.valueOf(type));
    }

    /** Opens the picker from slot, ticks the names, saves, and hands the result back. */
    private static void pick(Activity screen, View slot, int listId, int checkId, String... names) throws Exception {
        // next peeks at the picker's intent and result consumes it, so after pick the screen's
        // queue is clear and another pick on it works without clearing.
        slot.performClick();
        Activity picker = next(screen);
        for (String name : names) {
            tick(picker.findViewById(listId), name, checkId);
        }
        picker.findViewById(R.id.save).performClick();
        // Save must finish the picker; on a refused selection the picker stays open and this
        // assertion fails.
        assertTrue(picker.isFinishing());
        result(screen, picker);
    }

    @Test
    public void followHostPicksGroupsAndMembersSavesAndReadsThemBack() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        Activity robot = openRobot(startApp());
        robot.findViewById(R.id.auto_follow).performClick();
        Activity follow = next(robot);
        // Fills the three steps of follow host: the source group, two members to follow in it, and
        // one target group.
        pick(follow, follow.findViewById(R.id.group_from), R.id.group_list, R.id.group_select, "省钱1群");
        pick(follow, follow.findViewById(R.id.user_from_1), R.id.member_list, R.id.group_select, "主持人小美", "团长老王");
        pick(follow, follow.findViewById(R.id.group_to_1), R.id.group_list, R.id.group_select, "宝妈交流群");
        // The success toast is checked after the last pick. The switch then turns the task on, and
        // the wait is for follow_spread_status to become 1 in the stub.
        assertToast("保存成功");
        follow.findViewById(R.id.switch_button).performClick();
        assertTrue(until(() -> RobotApi.robot("10001").get("follow_spread_status").getAsInt() == 1, 5000));
        JsonObject saved = task("10001", 2);
        assertTrue(saved.get("effect").getAsBoolean());
        // The saved task carries the groups by qid, so the picked names come back as g1@chatroom
        // and g2@chatroom.
        assertEquals("g1@chatroom", saved.getAsJsonArray("follow_group").get(0).getAsJsonObject().get("qid").getAsString());
        assertEquals(2, saved.getAsJsonArray("follow_user").size());
        assertEquals("g2@chatroom", saved.getAsJsonArray("to_group").get(0).getAsJsonObject().get("qid").getAsString());
        assertEquals(1, RobotApi.robot("10001").get("follow_spread_status").getAsInt());

        shadowOf(robot).clearNextStartedActivities();
        robot.findViewById(R.id.auto_follow).performClick();
        Activity again = next(robot);
        String shown = texts(again.getWindow().getDecorView());
        // Reopening reads the saved task back: the groups by name, and the two members counted as
        // 主持人(2/5).
        assertTrue(shown, shown.contains("省钱1群") && shown.contains("主持人(2/5)") && shown.contains("团长老王") && shown.contains("宝妈交流群"));
        // Picking the source group again with nothing ticked must keep the two members already
        // chosen.
        pick(again, again.findViewById(R.id.group_from), R.id.group_list, R.id.group_select);
        assertTrue(texts(again.getWindow().getDecorView()).contains("主持人(2/5)"));

        // The two remaining entries each start one of two screens; only the kind of activity is
        // checked.
        for (int entry : new int[]{R.id.auto_say_hi, R.id.auto_timeline_official}) {
            shadowOf(robot).clearNextStartedActivities();
            robot.findViewById(entry).performClick();
            Activity placeholder = next(robot);
            assertTrue(placeholder instanceof AutoReplyActivity || placeholder instanceof AutoShareOfficialActivity);
        }
    }

    @Test
    public void officialRelayAndTakeoutSaveTargetGroups() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        Activity robot = openRobot(startApp());
        robot.findViewById(R.id.auto_follow_official).performClick();
        Activity official = next(robot);
        // The official group spinner starts on 官方精选群.
        assertEquals("官方精选群", ((Spinner) official.findViewById(R.id.official_group_select)).getSelectedItem().toString());
        // The slot has no id, so firstSlot finds it through its add icon.
        pick(official, firstSlot(official), R.id.group_list, R.id.group_select, "省钱1群", "好物分享群");
        // tvFreqLow alone saves frequency 2, before the switch is touched.
        official.findViewById(R.id.tvFreqLow).performClick();
        assertTrue(until(() -> task("10001", 1).get("frequency").getAsInt() == 2, 5000));
        official.findViewById(R.id.switch_button).performClick();
        assertTrue(until(() -> task("10001", 1).get("effect").getAsBoolean(), 5000));
        // The relay follows the official group by qid and sends to the two picked groups.
        JsonObject relay = task("10001", 1);
        assertEquals("off1@chatroom", relay.getAsJsonArray("follow_group").get(0).getAsJsonObject().get("qid").getAsString());
        assertEquals(2, relay.getAsJsonArray("to_group").size());
        assertEquals(2, relay.get("frequency").getAsInt());
        assertTrue(relay.get("effect").getAsBoolean());

        shadowOf(robot).clearNextStartedActivities();
        robot.findViewById(R.id.llTakeOutRobot).performClick();
        Activity takeout = next(robot);
        firstSlot(takeout).performClick();
        Activity picker = next(takeout);
        // Refresh on the picker fetches the groups again and reports one new group. 省钱2群 is then
        // ticked once the list has settled.
        picker.findViewById(R.id.refresh).performClick();
        assertToast("新增1个群");
        settle(300, 100);
        tick(picker.findViewById(R.id.group_list), "省钱2群", R.id.group_select);
        picker.findViewById(R.id.save).performClick();
        // The takeout screen gets the picker's result before its switch is turned on. The switch
        // stores task 4 and sets takeaway_robot_status to 1.
        result(takeout, picker);
        takeout.findViewById(R.id.switch_button).performClick();
        assertTrue(until(() -> RobotApi.robot("10001").get("takeaway_robot_status").getAsInt() == 1, 5000));
        JsonObject saved = task("10001", 4);
        assertEquals("g4@chatroom", saved.getAsJsonArray("to_group").get(0).getAsJsonObject().get("qid").getAsString());
        assertTrue(saved.get("effect").getAsBoolean());
        assertEquals(1, RobotApi.robot("10001").get("takeaway_robot_status").getAsInt());
    }

    @Test
    public void momentsFollowAuthorAndHiddenTagsAreSavedAndReadBack() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        Activity robot = openRobot(startApp());
        robot.findViewById(R.id.auto_timeline).performClick();
        Activity share = next(robot);
        ((Spinner) share.findViewById(R.id.spOfficialCircle)).setSelection(1);
        share.findViewById(R.id.switch_button).performClick();
        assertToast("保存成功");
        // Tag refresh adds one tag. Ticking 客户 saves the blacklist without a separate save, so the
        // wait is for black_label to contain 8.
        share.findViewById(R.id.refresh).performClick();
        assertToast("新增1个标签");
        settle(300, 100);
        tick(share.findViewById(R.id.tag_list), "客户", R.id.tag_select);
        assertTrue(until(() -> RobotApi.robot("10001").get("black_label").toString().contains("8"), 5000));
        JsonObject saved = task("10001", 3);
        assertTrue(saved.get("effect").getAsBoolean());
        assertEquals("wxid_official_fq2", saved.getAsJsonArray("follow_user").get(0).getAsJsonObject().get("wxid").getAsString());
        // black_label is compared as JSON text, so the tag id must be the string 8 and the only
        // entry.
        assertEquals("[\"8\"]", RobotApi.robot("10001").get("black_label").toString());

        shadowOf(robot).clearNextStartedActivities();
        robot.findViewById(R.id.auto_timeline).performClick();
        Activity again = next(robot);
        // Reopening shows the saved circle, 母婴专场, with the third tag row checked and the first row
        // unchecked.
        assertEquals("母婴专场", ((Spinner) again.findViewById(R.id.spOfficialCircle)).getSelectedItem().toString());
        RecyclerView tags = again.findViewById(R.id.tag_list);
        assertTrue(((CheckBox) tags.getChildAt(2).findViewById(R.id.tag_select)).isChecked());
        assertFalse(((CheckBox) tags.getChildAt(0).findViewById(R.id.tag_select)).isChecked());
    }

    @Test
    public void momentsSwitchWithNoCircleAuthorsSavesNothing() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        // Empties the stored circle-author array in place, so the screen opened later gets no
        // authors.
        JsonArray authors = StubStore.get().array("robot_circle_authors");
        while (authors.size() > 0) {
            authors.remove(0);
        }
        Activity robot = openRobot(startApp());
        robot.findViewById(R.id.auto_timeline).performClick();
        Activity share = next(robot);
        // With no author to follow, the switch saves nothing and no save_follow_circle request is
        // made.
        share.findViewById(R.id.switch_button).performClick();
        settle(300, 100);
        assertEquals(0, count("/wx_robot/save_follow_circle.json"));
    }

    @Test
    public void officialRelayShowsSavedTargetsWhenNoOfficialGroupIsOffered() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        // Builds a saved relay task whose source is the first offered official group, taken out of
        // the list with remove. It then empties the offered list, so the screen has saved targets
        // but nothing to offer.
        JsonArray offered = StubStore.get().array("robot_official_groups");
        JsonObject saved = new JsonObject();
        saved.addProperty("effect", false);
        JsonArray followGroup = new JsonArray();
        followGroup.add(offered.remove(0));
        saved.add("follow_group", followGroup);
        saved.add("follow_user", new JsonArray());
        JsonObject target = new JsonObject();
        target.addProperty("qid", "g2@chatroom");
        target.addProperty("name", "宝妈交流群");
        JsonArray toGroup = new JsonArray();
        toGroup.add(target);
        saved.add("to_group", toGroup);
        saved.addProperty("frequency", 1);
        RobotApi.robot("10001").getAsJsonObject("tasks").add("1", saved);
        while (offered.size() > 0) {
            offered.remove(0);
        }
        Activity robot = openRobot(startApp());
        robot.findViewById(R.id.auto_follow_official).performClick();
        Activity official = next(robot);
        // The step-2 heading counts the one saved target out of three, which shows the saved task
        // was read even with no groups offered.
        assertTrue(texts(official.getWindow().getDecorView()).contains("第2步：转发到指定群(1/3)"));
    }

    @Test
    public void pickerLimitsIncompleteSelectionAndServerRefusals() throws Exception {
        signIn("10001", true);
        robotInService("10001");
        Activity robot = openRobot(startApp());
        robot.findViewById(R.id.auto_follow).performClick();
        Activity follow = next(robot);
        // Switching on with no source group chosen is refused by a toast.
        follow.findViewById(R.id.switch_button).performClick();
        assertEquals("请先选择需要同步的群", toast());
        follow.findViewById(R.id.group_from).performClick();
        Activity picker = next(follow);
        // Two groups exceed the source slot's limit, so save is refused, the picker stays open and
        // no follow_spread request is sent.
        tick(picker.findViewById(R.id.group_list), "省钱1群", R.id.group_select);
        tick(picker.findViewById(R.id.group_list), "宝妈交流群", R.id.group_select);
        picker.findViewById(R.id.save).performClick();
        assertEquals("超过最大允许选择的群数量", toast());
        assertFalse(picker.isFinishing());
        assertEquals(0, count("/wx_robot/follow_spread.json"));

        shadowOf(robot).clearNextStartedActivities();
        robot.findViewById(R.id.llTakeOutRobot).performClick();
        Activity takeout = next(robot);
        firstSlot(takeout).performClick();
        picker = next(takeout);
        tick(picker.findViewById(R.id.group_list), "省钱1群", R.id.group_select);
        // The robot's first group is removed from the stub after the tick. The save sent once the
        // picker returns is then refused with the server's message, and task 4 stays unset.
        RobotApi.robot("10001").getAsJsonArray("groups").remove(0);
        picker.findViewById(R.id.save).performClick();
        result(takeout, picker);
        assertToast("群不存在或未保存到通讯录");
        assertNull(RobotApi.robot("10001").getAsJsonObject("tasks").get("4"));

        // With takeaway_robot_rule set to 0, a freshly built robot screen answers the takeout
        // entry with a notice dialog of the push times and starts nothing.
        RobotApi.robot("10001").addProperty("takeaway_robot_rule", 0);
        // The screen is built directly rather than through next, and its own queue is cleared
        // after it loads.
        Activity fresh = Robolectric.buildActivity(RobotActivity.class, new Intent()).setup().get();
        settle(1500, 100);
        shadowOf(fresh).clearNextStartedActivities();
        fresh.findViewById(R.id.llTakeOutRobot).performClick();
        settle(300, 100);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("外卖机器人每天11点、17点推送红包"));
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }
}
