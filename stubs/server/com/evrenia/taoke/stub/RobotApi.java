// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in backend (test only): the WeChat robot (/wx_robot/...). A user's robot service is an
 * entry of the robots section (data-robot.json); its WeChat account is bound by a QR code that
 * {@link #scan} stands in for, since no WeChat is behind it. The robot's groups, members, labels
 * and task settings live in that entry and every answer is computed from it.
 * Codes the app handles: 17005 (no or expired robot service: the robot screen closes),
 * 17001 (robot not logged in: the app offers to open the robot screen), 500 (QR code expired).
 */
public final class RobotApi {
    public static final int CODE_ROBOT_NOT_LOGIN = 17001;
    public static final int CODE_ROBOT_NO_SERVICE = 17005;
    public static final int CODE_QR_EXPIRED = 500;
    public static final int CODE_QR_WAITING = 1;
    /** A QR code is valid this long, as the app's countdown shows. */
    public static final long QR_LIFETIME_MS = 180_000L;

    private static final String[] BEAN_FIELDS = {"wxid", "wx_name", "wx_nickname", "wx_head_image_url", "head_img_url",
            "robot_expire", "status", "login", "online", "cloud_spread_status", "follow_circle_status",
            "follow_spread_status", "takeaway_robot_status", "takeaway_robot_rule", "takeaway_robot_tip"};

    private RobotApi() {
    }

    static void register(Routes r) {
        r.path("/wx_robot/get_wx_info.json", RobotApi::wxInfo);
        r.path("/wx_robot/msg_sync.json", RobotApi::msgSync);
        r.path("/wx_robot/get_qr.json", RobotApi::qrCode);
        r.path("/wx_robot/check_qr.json", RobotApi::checkQr);
        r.path("/wx_robot/cancel_login.json", RobotApi::cancelLogin);
        r.path("/wx_robot/re_login.json", RobotApi::reLogin);
        r.path("/wx_robot/logout.json", RobotApi::logout);
        r.path("/wx_robot/get_contract_list.json", RobotApi::groupList);
        r.path("/wx_robot/refresh_contract_list.json", RobotApi::refreshGroupList);
        r.path("/wx_robot/get_chatroom_info.json", RobotApi::groupInfo);
        r.path("/wx_robot/get_chatroom_member_detail.json", RobotApi::memberList);
        r.path("/wx_robot/get_official_group.json", RobotApi::officialGroups);
        r.path("/wx_robot/spread_info.json", RobotApi::spreadInfo);
        r.path("/wx_robot/cloud_spread.json", RobotApi::cloudSpread);
        r.path("/wx_robot/follow_spread.json", RobotApi::followSpread);
        r.path("/wx_robot/takeaway_robot.json", RobotApi::takeaway);
        r.path("/wx_robot/get_circle_author.json", RobotApi::circleAuthors);
        r.path("/wx_robot/save_follow_circle.json", RobotApi::followCircle);
        r.path("/wx_robot/get_label_list.json", RobotApi::labels);
        r.path("/wx_robot/refresh_label_list.json", RobotApi::refreshLabels);
        r.path("/wx_robot/friend_circle_setting.json", RobotApi::saveCircleSetting);
        r.path("/wx_robot/get_friend_circle_setting.json", RobotApi::circleSetting);
        r.path("/wx_robot/send_friend_circle.json", RobotApi::sendFriendCircle);
    }

    static StubStore store() {
        return StubStore.get();
    }

    // ---- what a test does on the WeChat side ----

    /**
     * Scans the user's newest QR code with the WeChat account wxid (as a phone would): the next
     * check_qr of that code logs the robot in. False if the user has no pending code.
     */
    public static boolean scan(String uid, String wxid, String nickname) {
        synchronized (StubStore.class) {
            JsonObject qr = newestQr(uid);
            if (qr == null) {
                return false;
            }
            qr.addProperty("scanned", true);
            qr.addProperty("wxid", wxid);
            qr.addProperty("nickname", nickname);
            return true;
        }
    }

    /** Lets the user's pending QR codes run out, as if their lifetime had passed. */
    public static void expireQrCodes(String uid) {
        synchronized (StubStore.class) {
            for (Map.Entry<String, JsonElement> e : qrCodes().entrySet()) {
                JsonObject qr = e.getValue().getAsJsonObject();
                if (uid.equals(StubStore.str(qr, "uid"))) {
                    qr.addProperty("created", 0L);
                }
            }
        }
    }

    /** The user's robot entry (settings, groups, tasks), or null; tests read what was saved. */
    public static JsonObject robot(String uid) {
        return store().robot(uid);
    }

    private static JsonObject qrCodes() {
        JsonObject seed = store().seed();
        if (!seed.has("_robot_qr")) {
            seed.add("_robot_qr", new JsonObject());
        }
        return seed.getAsJsonObject("_robot_qr");
    }

    private static JsonObject newestQr(String uid) {
        JsonObject newest = null;
        for (Map.Entry<String, JsonElement> e : qrCodes().entrySet()) {
            JsonObject qr = e.getValue().getAsJsonObject();
            if (uid.equals(StubStore.str(qr, "uid"))
                    && (newest == null || qr.get("seq").getAsInt() > newest.get("seq").getAsInt())) {
                newest = qr;
            }
        }
        return newest;
    }

    // ---- checks shared by the handlers ----

    /** Why the request may not use the robot at all, or null when it may (robot then in out[0]). */
    private static Reply service(StubRequest req, JsonObject[] out) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        JsonObject robot = store().robot(StubStore.str(u, "uid"));
        if (robot == null) {
            return Reply.fail(req, CODE_ROBOT_NO_SERVICE, "您还未开通微信机器人");
        }
        if (robot.get("robot_expire").getAsLong() * 1000L < System.currentTimeMillis()) {
            return Reply.fail(req, CODE_ROBOT_NO_SERVICE, "您的微信机器人已到期，请续费后使用");
        }
        out[0] = robot;
        return null;
    }

    /** As service, and the robot's WeChat account must be bound and logged in. */
    private static Reply online(StubRequest req, JsonObject[] out) {
        Reply refused = service(req, out);
        if (refused != null) {
            return refused;
        }
        if (!bound(out[0]) || !out[0].get("login").getAsBoolean()) {
            return Reply.fail(req, CODE_ROBOT_NOT_LOGIN, "微信机器人未登录，请先扫码登录");
        }
        return null;
    }

    private static boolean bound(JsonObject robot) {
        return !StubStore.str(robot, "wxid").isEmpty();
    }

    private static JsonObject bean(JsonObject robot) {
        JsonObject o = new JsonObject();
        for (String f : BEAN_FIELDS) {
            if (robot.has(f)) {
                o.add(f, robot.get(f));
            }
        }
        return o;
    }

    private static JsonObject msg(String text) {
        return AppApi.msg(text);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(StubStore.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A JSON field the app posts (Gson output), or null if it is missing or no JSON. */
    private static JsonElement json(StubRequest req, String name) {
        if (!req.has(name)) {
            return null;
        }
        try {
            return JsonParser.parseString(req.param(name));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The robot's saved groups named by the posted array (by qid), or an error text in
     * error[0] when the field is missing, no array, names an unknown group or exceeds limit.
     */
    private static JsonArray groupsOf(JsonObject robot, JsonElement posted, int limit, String[] error) {
        if (posted == null || !posted.isJsonArray()) {
            error[0] = "请选择目标群";
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : posted.getAsJsonArray()) {
            String qid = e.isJsonObject() ? StubStore.str(e.getAsJsonObject(), "qid") : "";
            JsonObject g = find(robot.getAsJsonArray("groups"), "qid", qid);
            if (g == null) {
                error[0] = "群不存在或未保存到通讯录";
                return null;
            }
            if (!out.contains(g)) {
                out.add(g);
            }
        }
        if (out.size() > limit) {
            error[0] = "最多只能选择" + limit + "个群";
            return null;
        }
        return out;
    }

    private static int limit(int type) {
        JsonObject limits = store().object("robot_group_limits");
        return limits.has(String.valueOf(type)) ? limits.get(String.valueOf(type)).getAsInt() : 0;
    }

    /** The robot's task of the type; a new one (off, nothing chosen) is kept only when create. */
    private static JsonObject task(JsonObject robot, int type, boolean create) {
        JsonObject tasks = robot.getAsJsonObject("tasks");
        String key = String.valueOf(type);
        if (tasks.has(key)) {
            return tasks.getAsJsonObject(key);
        }
        JsonObject t = new JsonObject();
        t.addProperty("effect", false);
        t.add("follow_group", new JsonArray());
        t.add("follow_user", new JsonArray());
        t.add("to_group", new JsonArray());
        t.addProperty("frequency", 1);
        if (create) {
            tasks.add(key, t);
        }
        return t;
    }

    /** A member as the app's GroupMemberBean reads it: name and img_url repeat nickname and head. */
    private static JsonObject member(String wxid, String nickname, String head) {
        JsonObject m = new JsonObject();
        m.addProperty("wxid", wxid);
        m.addProperty("nickname", nickname);
        m.addProperty("head_img_url", head);
        m.addProperty("name", nickname);
        m.addProperty("img_url", head);
        return m;
    }

    private static boolean effect(StubRequest req) {
        return "1".equals(req.param("is_effect")) || "true".equals(req.param("is_effect"));
    }

    // ---- robot account ----

    /** The bound robot; an unbound service answers no robot (the app then shows the QR code). */
    static Reply wxInfo(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = service(req, robot);
        if (refused != null) {
            return refused;
        }
        return Reply.ok(req, bound(robot[0]) ? bean(robot[0]) : JsonNull.INSTANCE);
    }

    static Reply msgSync(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        return Reply.ok(req, bean(robot[0]));
    }

    /** A new login QR code for the user; older ones stay valid until they run out. */
    static Reply qrCode(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = service(req, robot);
        if (refused != null) {
            return refused;
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        JsonObject qr = new JsonObject();
        qr.addProperty("uid", StubStore.str(robot[0], "uid"));
        qr.addProperty("created", System.currentTimeMillis());
        int seq = store().seed().has("_robot_qr_seq") ? store().seed().get("_robot_qr_seq").getAsInt() + 1 : 1;
        store().seed().addProperty("_robot_qr_seq", seq);
        qr.addProperty("seq", seq);
        qr.addProperty("scanned", false);
        qrCodes().add(uuid, qr);
        JsonObject r = new JsonObject();
        r.addProperty("uuid", uuid);
        r.addProperty("qr_code", "http://dl.files.example/img/robot_qr_" + uuid + ".png");
        return Reply.ok(req, r);
    }

    /** 0 once the code was scanned (the robot is then bound and logged in), 500 when it ran out. */
    static Reply checkQr(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uuid = req.param("uuid");
        JsonObject qr = qrCodes().has(uuid) ? qrCodes().getAsJsonObject(uuid) : null;
        if (qr == null || !StubStore.str(u, "uid").equals(StubStore.str(qr, "uid"))
                || System.currentTimeMillis() - qr.get("created").getAsLong() > QR_LIFETIME_MS) {
            return Reply.fail(req, CODE_QR_EXPIRED, "二维码已过期，请刷新");
        }
        if (!qr.get("scanned").getAsBoolean()) {
            return Reply.fail(req, CODE_QR_WAITING, "等待扫码");
        }
        JsonObject robot = store().robot(StubStore.str(qr, "uid"));
        String wxid = StubStore.str(qr, "wxid");
        if (!wxid.equals(StubStore.str(robot, "wxid"))) {
            // Another WeChat account: the old account's groups, labels and tasks do not apply.
            for (String list : new String[]{"groups", "wx_groups", "labels", "wx_labels", "black_label", "with_label"}) {
                robot.add(list, new JsonArray());
            }
            robot.add("members", new JsonObject());
            robot.add("tasks", new JsonObject());
            for (String status : new String[]{"cloud_spread_status", "follow_circle_status", "follow_spread_status", "takeaway_robot_status"}) {
                robot.addProperty(status, 0);
            }
        }
        robot.addProperty("wxid", wxid);
        robot.addProperty("wx_name", StubStore.str(qr, "nickname"));
        robot.addProperty("wx_nickname", StubStore.str(qr, "nickname"));
        robot.addProperty("wx_head_image_url", "http://dl.files.example/img/head_" + wxid + ".png");
        robot.addProperty("head_img_url", "http://dl.files.example/img/head_" + wxid + ".png");
        robot.addProperty("status", 1);
        robot.addProperty("login", true);
        robot.addProperty("online", true);
        robot.addProperty("_session_valid", true);
        qrCodes().remove(uuid);
        return Reply.okMsg(req, "登录成功", msg("登录成功"));
    }

    /** The user gave up scanning: the pending codes are dropped. */
    static Reply cancelLogin(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        java.util.List<String> drop = new java.util.ArrayList<>();
        for (Map.Entry<String, JsonElement> e : qrCodes().entrySet()) {
            if (uid.equals(StubStore.str(e.getValue().getAsJsonObject(), "uid"))) {
                drop.add(e.getKey());
            }
        }
        for (String uuid : drop) {
            qrCodes().remove(uuid);
        }
        return Reply.ok(req, msg("已取消"));
    }

    /** A bound robot that dropped offline logs in again while its WeChat session still holds. */
    static Reply reLogin(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = service(req, robot);
        if (refused != null) {
            return refused;
        }
        if (!bound(robot[0])) {
            return Reply.fail(req, CODE_ROBOT_NOT_LOGIN, "未绑定微信，请扫码登录");
        }
        if (!robot[0].get("_session_valid").getAsBoolean()) {
            return Reply.fail(req, CODE_ROBOT_NOT_LOGIN, "微信登录已失效，请重新扫码");
        }
        robot[0].addProperty("login", true);
        robot[0].addProperty("online", true);
        return Reply.okMsg(req, "登录成功", msg("登录成功"));
    }

    /** Unbinds the WeChat account; its saved settings stay for a later login of the same account. */
    static Reply logout(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = service(req, robot);
        if (refused != null) {
            return refused;
        }
        if (!bound(robot[0])) {
            return Reply.fail(req, CODE_ROBOT_NOT_LOGIN, "未绑定微信机器人");
        }
        robot[0].addProperty("_last_wxid", StubStore.str(robot[0], "wxid"));
        robot[0].addProperty("wxid", "");
        robot[0].addProperty("status", 0);
        robot[0].addProperty("login", false);
        robot[0].addProperty("online", false);
        robot[0].addProperty("_session_valid", false);
        return Reply.okMsg(req, "退出成功", msg("退出成功"));
    }

    // ---- groups and members ----

    static Reply groupList(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonObject r = new JsonObject();
        r.add("contract_list", robot[0].getAsJsonArray("groups"));
        r.addProperty("msg", "");
        return Reply.ok(req, r);
    }

    /** Saves the WeChat account's groups to the robot's list, as a refresh from WeChat. */
    static Reply refreshGroupList(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonArray groups = robot[0].getAsJsonArray("groups");
        int added = 0;
        for (JsonElement g : robot[0].getAsJsonArray("wx_groups")) {
            if (find(groups, "qid", StubStore.str(g.getAsJsonObject(), "qid")) == null) {
                groups.add(g.deepCopy());
                added++;
            }
        }
        JsonObject r = new JsonObject();
        r.add("contract_list", groups);
        r.addProperty("msg", added == 0 ? "群列表已是最新" : "新增" + added + "个群");
        return Reply.ok(req, r);
    }

    static Reply groupInfo(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonObject g = find(robot[0].getAsJsonArray("groups"), "qid", req.param("qid"));
        if (g == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "群不存在或未保存到通讯录");
        }
        JsonArray list = new JsonArray();
        list.add(g);
        return Reply.ok(req, list);
    }

    static Reply memberList(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        String qid = req.param("qid");
        if (find(robot[0].getAsJsonArray("groups"), "qid", qid) == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "群不存在或未保存到通讯录");
        }
        JsonObject members = robot[0].getAsJsonObject("members");
        JsonObject r = new JsonObject();
        r.add("member_list", members.has(qid) ? members.getAsJsonArray(qid) : new JsonArray());
        return Reply.ok(req, r);
    }

    static Reply officialGroups(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonObject r = new JsonObject();
        r.add("group", store().array("robot_official_groups"));
        return Reply.ok(req, r);
    }

    // ---- tasks ----

    /** task_type 1 official relay, 2 follow a host, 3 Moments auto-share, 4 takeaway. */
    static Reply spreadInfo(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        int type = req.intParam("task_type", 0);
        if (type < 1 || type > 4) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "未知的任务类型");
        }
        JsonObject info = task(robot[0], type, false).deepCopy();
        info.addProperty("group_limit", limit(type));
        JsonObject r = new JsonObject();
        r.add("task_info", info);
        return Reply.ok(req, r);
    }

    /** Relays an official group into the user's groups; official_group is its qid. */
    static Reply cloudSpread(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonObject official = find(store().array("robot_official_groups"), "qid", req.param("official_group"));
        if (official == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请选择官方群");
        }
        String[] error = new String[1];
        JsonArray to = groupsOf(robot[0], json(req, "to_group"), limit(1), error);
        if (to == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, error[0]);
        }
        int frequency = req.intParam("frequency", 1);
        if (frequency < 0 || frequency > 2) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "发送频率不正确");
        }
        JsonObject t = task(robot[0], 1, true);
        t.addProperty("effect", effect(req));
        JsonArray from = new JsonArray();
        from.add(official);
        t.add("follow_group", from);
        t.add("to_group", to);
        t.addProperty("frequency", official.get("support_frequency").getAsInt() == 1 ? frequency : 1);
        robot[0].addProperty("cloud_spread_status", effect(req) ? 1 : 0);
        return Reply.okMsg(req, "保存成功", msg("保存成功"));
    }

    /** Forwards the chosen members' messages of one group (follow_group, an object) to others. */
    static Reply followSpread(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonElement fromJson = json(req, "follow_group");
        String qid = fromJson != null && fromJson.isJsonObject() ? StubStore.str(fromJson.getAsJsonObject(), "qid") : "";
        JsonObject from = find(robot[0].getAsJsonArray("groups"), "qid", qid);
        if (from == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请选择主持人所在的群");
        }
        JsonElement usersJson = json(req, "follow_user");
        JsonObject members = robot[0].getAsJsonObject("members");
        JsonArray groupMembers = members.has(qid) ? members.getAsJsonArray(qid) : new JsonArray();
        JsonArray users = new JsonArray();
        if (usersJson == null || !usersJson.isJsonArray() || usersJson.getAsJsonArray().size() == 0) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请选择群里的主持人");
        }
        for (JsonElement e : usersJson.getAsJsonArray()) {
            String wxid = e.isJsonObject() ? StubStore.str(e.getAsJsonObject(), "wxid") : "";
            JsonObject m = find(groupMembers, "wxid", wxid);
            if (m == null) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "主持人不在所选的群里");
            }
            users.add(member(wxid, StubStore.str(m, "nickname"), StubStore.str(m, "head_img_url")));
        }
        if (users.size() > 5) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "最多只能选择5个主持人");
        }
        String[] error = new String[1];
        JsonArray to = groupsOf(robot[0], json(req, "to_group"), limit(2), error);
        if (to == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, error[0]);
        }
        if (to.contains(from)) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "目标群不能是主持人所在的群");
        }
        JsonObject t = task(robot[0], 2, true);
        t.addProperty("effect", effect(req));
        JsonArray fromList = new JsonArray();
        fromList.add(from);
        t.add("follow_group", fromList);
        t.add("follow_user", users);
        t.add("to_group", to);
        robot[0].addProperty("follow_spread_status", effect(req) ? 1 : 0);
        return Reply.okMsg(req, "保存成功", msg("保存成功"));
    }

    static Reply takeaway(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        if (robot[0].get("takeaway_robot_rule").getAsInt() == 0) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, StubStore.str(robot[0], "takeaway_robot_tip"));
        }
        String[] error = new String[1];
        JsonArray to = groupsOf(robot[0], json(req, "to_group"), limit(4), error);
        if (to == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, error[0]);
        }
        JsonObject t = task(robot[0], 4, true);
        t.addProperty("effect", effect(req));
        t.add("to_group", to);
        robot[0].addProperty("takeaway_robot_status", effect(req) ? 1 : 0);
        return Reply.okMsg(req, "保存成功", msg("保存成功"));
    }

    // ---- Moments ----

    static Reply circleAuthors(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        return Reply.ok(req, store().array("robot_circle_authors"));
    }

    /** Follows an official Moments author (follow_wxid); stored as task 3's follow_user. */
    static Reply followCircle(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonArray users = task(robot[0], 3, false).getAsJsonArray("follow_user");
        if (req.has("follow_wxid")) {
            JsonObject author = find(store().array("robot_circle_authors"), "wxid", req.param("follow_wxid"));
            if (author == null) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "发圈号不存在");
            }
            users = new JsonArray();
            users.add(member(StubStore.str(author, "wxid"), StubStore.str(author, "author_name"), StubStore.str(author, "author_photo")));
        } else if (effect(req) && users.size() == 0) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请选择要跟随的发圈号");
        }
        JsonObject t = task(robot[0], 3, true);
        t.add("follow_user", users);
        t.addProperty("effect", effect(req));
        robot[0].addProperty("follow_circle_status", effect(req) ? 1 : 0);
        return Reply.okMsg(req, "保存成功", msg("保存成功"));
    }

    static Reply labels(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonObject r = new JsonObject();
        r.add("label", robot[0].getAsJsonArray("labels"));
        return Reply.ok(req, r);
    }

    /** Takes the WeChat account's friend labels over as the robot's labels. */
    static Reply refreshLabels(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        int before = robot[0].getAsJsonArray("labels").size();
        JsonArray labels = robot[0].getAsJsonArray("wx_labels").deepCopy();
        robot[0].add("labels", labels);
        JsonObject r = new JsonObject();
        r.add("label_list", labels);
        int added = labels.size() - before;
        r.addProperty("msg", added > 0 ? "新增" + added + "个标签" : "标签已是最新");
        return Reply.ok(req, r);
    }

    /** black_label / with_label: label ids as "[3,5]"; a field not sent keeps its value. */
    static Reply saveCircleSetting(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        for (String field : new String[]{"black_label", "with_label"}) {
            if (!req.params().containsKey(field)) {
                continue;
            }
            JsonElement posted = json(req, field);
            if (posted == null || !posted.isJsonArray()) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "标签格式不正确");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement e : posted.getAsJsonArray()) {
                String id = e.getAsString();
                if (find(robot[0].getAsJsonArray("labels"), "label_id", id) == null) {
                    return Reply.fail(req, Reply.CODE_BAD_REQUEST, "标签不存在，请刷新标签");
                }
                ids.add(id);
            }
            robot[0].add(field, ids);
        }
        return Reply.okMsg(req, "保存成功", msg("保存成功"));
    }

    static Reply circleSetting(StubRequest req) {
        JsonObject[] robot = new JsonObject[1];
        Reply refused = online(req, robot);
        if (refused != null) {
            return refused;
        }
        JsonObject info = new JsonObject();
        info.add("black_label", robot[0].getAsJsonArray("black_label"));
        info.add("with_label", robot[0].getAsJsonArray("with_label"));
        JsonObject r = new JsonObject();
        r.add("info", info);
        return Reply.ok(req, r);
    }

    /** One-tap Moments post of a material through the robot; 17001 when there is no robot to post. */
    static Reply sendFriendCircle(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        JsonObject robot = store().robot(StubStore.str(u, "uid"));
        if (robot == null || !bound(robot) || !robot.get("login").getAsBoolean()) {
            return Reply.fail(req, CODE_ROBOT_NOT_LOGIN, "您还没有登录微信机器人，是否前往设置？");
        }
        if (robot.get("robot_expire").getAsLong() * 1000L < System.currentTimeMillis()) {
            return Reply.fail(req, CODE_ROBOT_NO_SERVICE, "您的微信机器人已到期，请续费后使用");
        }
        if (!req.has("content") && !req.has("img_list")) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "发圈内容不能为空");
        }
        JsonObject post = new JsonObject();
        post.addProperty("itemid", req.param("itemid"));
        post.addProperty("content", req.param("content"));
        post.addProperty("comment", req.param("comment"));
        JsonElement images = json(req, "img_list");
        post.add("img_list", images != null && images.isJsonArray() ? images : new JsonArray());
        post.addProperty("created_at", StubStore.now());
        robot.getAsJsonArray("moments").add(post);
        return Reply.okMsg(req, "已提交，机器人将发送到朋友圈", msg("已提交，机器人将发送到朋友圈"));
    }
}
