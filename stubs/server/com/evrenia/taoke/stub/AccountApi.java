// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend (test only): a logged-in user's orders, fans, earnings, withdrawals,
 * messages, and the college (lessons). Every path here needs the access token.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Routes r) {
        r.path("/order/get_list.json", AccountApi::myOrders);
        r.path("/order/follower_get_list.json", AccountApi::fansOrders);
        r.path("/order/find_lost.json", AccountApi::findLostOrder);

        r.path("/fans/all_fans.json", AccountApi::fansList);
        r.path("/follow_fans/get_list.json", AccountApi::followList);
        r.path("/follow_fans/create.json", AccountApi::follow);
        r.path("/follow_fans/destroy.json", AccountApi::unfollow);
        r.path("/user/get_fan_info.json", AccountApi::fanInfo);
        r.path("/user/get_fan_stat.json", AccountApi::fanStat);
        r.path("/user/get_inviter_info.json", AccountApi::inviterInfo);
        r.path("/user/list_unbind_wechat.json", AccountApi::unboundWechat);
        r.path("/user/remark.json", AccountApi::remark);

        r.path("/income/index.json", AccountApi::incomeIndex);
        r.path("/income/fee_list.json", AccountApi::feeList);
        r.path("/income/checkout_fee_list.json", AccountApi::checkoutFeeList);
        r.path("/income/apply_list.json", AccountApi::applyList);
        r.path("/user/apply_cash.json", AccountApi::applyCash);
        r.path("/user/get_apply_cash_result.json", AccountApi::applyCashResult);

        r.path("/notification/get_list.json", AccountApi::notifications);
        r.path("/common/list_tip_off.json", AccountApi::tipOffs);
        r.path("/college/get_config.json", AccountApi::collegeConfig);
        r.path("/college/get_list.json", AccountApi::collegeList);
    }

    static StubStore store() {
        return StubStore.get();
    }

    private static final int PAGE_SIZE = 20;

    // ---- orders ----

    static final int ORDER_PAID = 12;
    static final int ORDER_CONFIRMED = 14;
    static final int ORDER_SETTLED = 3;
    static final int ORDER_INVALID = 13;
    static final int ORDER_UNPAID = 98;

    static String statusDesc(int tkStatus) {
        switch (tkStatus) {
            case ORDER_SETTLED:
                return "已到账";
            case ORDER_INVALID:
                return "已失效";
            case ORDER_UNPAID:
                return "未付款";
            default:
                return "即将到账";
        }
    }

    static Reply myOrders(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        final String uid = StubStore.str(u, "uid");
        return orderPage(req, uid, false);
    }

    static Reply fansOrders(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        return orderPage(req, StubStore.str(u, "uid"), true);
    }

    /** Filters: source, status (1 coming, 2 settled, 3 invalid), query_fee_min, query_id/query_type. */
    static Reply orderPage(StubRequest req, String uid, boolean team) {
        List<String> direct = uids(store().directFans(uid));
        List<String> owners = new ArrayList<>();
        if (team) {
            owners.addAll(direct);
            owners.addAll(uids(store().indirectFans(uid)));
        } else {
            owners.add(uid);
        }
        String source = req.param("source");
        int status = req.intParam("status", 0);
        double feeMin = req.doubleParam("query_fee_min", 0);
        String queryId = req.text("query_id");
        String queryType = req.param("query_type", "trade_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store().rows("orders")) {
            int tk = o.get("tk_status").getAsInt();
            JsonObject content = o.getAsJsonObject("content");
            boolean keep = owners.contains(StubStore.str(o, "uid"))
                    && (source.isEmpty() || source.equals(StubStore.str(o, "source")))
                    && (status == 0 || (status == 1 && (tk == ORDER_PAID || tk == ORDER_CONFIRMED))
                        || (status == 2 && tk == ORDER_SETTLED) || (status == 3 && tk == ORDER_INVALID))
                    && StubStore.num(o, "share_fee_end") >= feeMin
                    && (queryId.isEmpty() || queryId.equals("itemid".equals(queryType)
                        ? StubStore.str(content, "item_id") : StubStore.str(o, "trade_id")));
            if (keep) {
                JsonObject out = o.deepCopy();
                out.remove("uid");
                out.remove("days_ago");
                out.addProperty("is_from_direct_fans", direct.contains(StubStore.str(o, "uid")) ? 1 : 0);
                out.addProperty("incomingStatusDesc", statusDesc(tk));
                out.getAsJsonObject("content").addProperty("trade_id", StubStore.str(o, "trade_id"));
                list.add(out);
            }
        }
        sortNewest(list, "tk_paid_time");
        int page = req.intParam("page", 1);
        int count = req.intParam("count", PAGE_SIZE);
        JsonObject r = new JsonObject();
        r.add("results", GoodsApi.array(GoodsApi.page(list, page, count)));
        r.addProperty("has_next", GoodsApi.hasMore(list, page, count));
        return Reply.ok(req, r);
    }

    /** Claims an order nobody is credited with. */
    static Reply findLostOrder(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String tradeId = req.param("trade_id").trim();
        if (tradeId.isEmpty()) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请输入订单号");
        }
        for (JsonObject o : store().rows("orders")) {
            if (tradeId.equals(StubStore.str(o, "trade_id"))) {
                String owner = StubStore.str(o, "uid");
                if (owner.equals(StubStore.str(u, "uid"))) {
                    return Reply.fail(req, Reply.CODE_BAD_REQUEST, "该订单已在您的订单列表中");
                }
                if (!owner.isEmpty()) {
                    return Reply.fail(req, Reply.CODE_BAD_REQUEST, "该订单已被其他用户找回");
                }
                o.addProperty("uid", StubStore.str(u, "uid"));
                return Reply.okMsg(req, "订单找回成功", AppApi.msg("订单找回成功"));
            }
        }
        return Reply.fail(req, Reply.CODE_NOT_FOUND, "未查询到该订单，请在付款10分钟后再试");
    }

    static List<String> uids(List<JsonObject> users) {
        List<String> list = new ArrayList<>();
        for (JsonObject u : users) {
            list.add(StubStore.str(u, "uid"));
        }
        return list;
    }

    static void sortNewest(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return StubStore.str(b, field).compareTo(StubStore.str(a, field));
            }
        });
    }

    // ---- fans ----

    static int orderCount(String uid) {
        int n = 0;
        for (JsonObject o : store().rows("orders")) {
            if (uid.equals(StubStore.str(o, "uid")) && o.get("tk_status").getAsInt() != ORDER_INVALID) {
                n++;
            }
        }
        return n;
    }

    /** A fan as FansBean reads it, with the viewer's remark name. */
    static JsonObject fanJson(JsonObject viewer, JsonObject f) {
        String uid = StubStore.str(f, "uid");
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("screen_name", StubStore.str(f, "screen_name"));
        o.addProperty("avatar", StubStore.str(f, "avatar"));
        o.addProperty("time_register", StubStore.str(f, "time_register"));
        o.addProperty("time_last_login", StubStore.str(f, "time_register"));
        o.addProperty("upgrade_valid_user_at", StubStore.num(f, "accumulate_income") > 0 ? StubStore.str(f, "time_register") : "");
        o.addProperty("order_num", orderCount(uid));
        o.addProperty("fans_num", store().directFans(uid).size());
        o.addProperty("phone_with_mask", AppApi.mask(StubStore.str(f, "phone")));
        String remark = store().remarks().get(StubStore.str(viewer, "uid") + ":" + uid);
        o.addProperty("remark_screen_name", remark == null ? "" : remark);
        o.addProperty("level", f.get("level").getAsInt());
        o.addProperty("is_valid", StubStore.num(f, "accumulate_income") > 0 ? 1 : 0);
        o.addProperty("status", 1);
        o.addProperty("is_valid_director", f.get("level").getAsInt() >= 3 ? 1 : 0);
        o.addProperty("user_status", 1);
        return o;
    }

    /** type 1 direct, 2 indirect, none both; level; search in name, phone, uid; order + order_by. */
    static Reply fansList(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        int type = req.intParam("type", 0);
        List<JsonObject> fans = new ArrayList<>();
        if (type != 2) {
            fans.addAll(store().directFans(uid));
        }
        if (type != 1) {
            fans.addAll(store().indirectFans(uid));
        }
        int level = req.intParam("level", 0);
        String search = req.text("search");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : fans) {
            JsonObject j = fanJson(u, f);
            boolean keep = (level == 0 || f.get("level").getAsInt() == level)
                    && (search.isEmpty() || StubStore.str(f, "screen_name").contains(search)
                        || StubStore.str(f, "phone").contains(search) || StubStore.str(f, "uid").equals(search)
                        || StubStore.str(j, "remark_screen_name").contains(search));
            if (keep) {
                list.add(j);
            }
        }
        String order = req.param("order", "created_at");
        final String field = "direct_fans_num".equals(order) ? "fans_num"
                : "order_num".equals(order) ? "order_num"
                : "upgrade_valid_user_at".equals(order) ? "upgrade_valid_user_at"
                : "last_login_at".equals(order) ? "time_last_login" : "time_register";
        final boolean asc = "asc".equals(req.param("order_by"));
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonElement x = a.get(field);
                JsonElement y = b.get(field);
                int c = x.getAsJsonPrimitive().isNumber()
                        ? Double.compare(x.getAsDouble(), y.getAsDouble())
                        : x.getAsString().compareTo(y.getAsString());
                return asc ? c : -c;
            }
        });
        return fansPage(req, list);
    }

    static Reply fansPage(StubRequest req, List<JsonObject> list) {
        int page = req.intParam("page", 1);
        JsonObject r = new JsonObject();
        r.add("results", GoodsApi.array(GoodsApi.page(list, page, PAGE_SIZE)));
        r.addProperty("has_next", GoodsApi.hasMore(list, page, PAGE_SIZE));
        return Reply.ok(req, r);
    }

    static Reply followList(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store().follows()) {
            if (uid.equals(StubStore.str(f, "uid"))) {
                JsonObject fan = store().userByUid(StubStore.str(f, "target"));
                if (fan != null) {
                    list.add(fanJson(u, fan));
                }
            }
        }
        return fansPage(req, list);
    }

    static boolean inTeam(String uid, String target) {
        return uids(store().directFans(uid)).contains(target) || uids(store().indirectFans(uid)).contains(target);
    }

    static JsonObject followOf(String uid, String target) {
        for (JsonObject f : store().follows()) {
            if (uid.equals(StubStore.str(f, "uid")) && target.equals(StubStore.str(f, "target"))) {
                return f;
            }
        }
        return null;
    }

    static Reply follow(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        String target = req.param("uid");
        if (!inTeam(uid, target)) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "该用户不是您的粉丝");
        }
        if (followOf(uid, target) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("target", target);
            store().follows().add(f);
        }
        return Reply.okMsg(req, "关注成功", AppApi.msg("关注成功"));
    }

    static Reply unfollow(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        JsonObject f = followOf(StubStore.str(u, "uid"), req.param("uid"));
        if (f == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "尚未关注该粉丝");
        }
        store().follows().remove(f);
        return Reply.okMsg(req, "已取消关注", AppApi.msg("已取消关注"));
    }

    static JsonObject fanStatJson(String uid) {
        List<JsonObject> direct = store().directFans(uid);
        List<JsonObject> indirect = store().indirectFans(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("direct_fans_num", direct.size());
        o.addProperty("indirect_fans_num", indirect.size());
        o.addProperty("direct_valid_fans_num", countValid(direct));
        o.addProperty("indirect_valid_fans_num", countValid(indirect));
        o.addProperty("direct_member_num", countLevel(direct, 2));
        o.addProperty("direct_director_num", countLevel(direct, 3));
        o.addProperty("direct_partner_num", countLevel(direct, 4));
        o.addProperty("direct_valid_member_num", countValid(direct));
        o.addProperty("indirect_member_num", countLevel(indirect, 2));
        o.addProperty("indirect_director_num", countLevel(indirect, 3));
        o.addProperty("indirect_partner_num", countLevel(indirect, 4));
        o.addProperty("indirect_valid_member_num", countValid(indirect));
        o.addProperty("team_member_num", direct.size() + indirect.size()
                - countLevel(direct, 3) - countLevel(indirect, 3) - countLevel(direct, 4) - countLevel(indirect, 4));
        o.addProperty("team_director_num", countLevel(direct, 3) + countLevel(indirect, 3));
        o.addProperty("team_partner_num", countLevel(direct, 4) + countLevel(indirect, 4));
        String today = StubStore.dateDaysAgo(0).substring(0, 10);
        String yesterday = StubStore.dateDaysAgo(1).substring(0, 10);
        o.addProperty("today_new_direct_fans_num", countRegistered(direct, today));
        o.addProperty("today_new_team_fans_num", countRegistered(direct, today) + countRegistered(indirect, today));
        o.addProperty("yestoday_new_direct_fans_num", countRegistered(direct, yesterday));
        o.addProperty("yestoday_new_team_fans_num", countRegistered(direct, yesterday) + countRegistered(indirect, yesterday));
        o.addProperty("unbind_wechat_num", 0);
        return o;
    }

    static int countLevel(List<JsonObject> users, int level) {
        int n = 0;
        for (JsonObject u : users) {
            if (u.get("level").getAsInt() == level) {
                n++;
            }
        }
        return n;
    }

    static int countValid(List<JsonObject> users) {
        int n = 0;
        for (JsonObject u : users) {
            if (StubStore.num(u, "accumulate_income") > 0) {
                n++;
            }
        }
        return n;
    }

    static int countRegistered(List<JsonObject> users, String day) {
        int n = 0;
        for (JsonObject u : users) {
            if (StubStore.str(u, "time_register").startsWith(day)) {
                n++;
            }
        }
        return n;
    }

    static Reply fanStat(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        return Reply.ok(req, fanStatJson(StubStore.str(u, "uid")));
    }

    /** One fan of the team, with stats and income (FansDetailResponse). */
    static Reply fanInfo(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        String target = req.param("uid");
        JsonObject f = store().userByUid(target);
        if (f == null || !(uid.equals(target) || inTeam(uid, target))) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "该用户不是您的粉丝");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", target);
        o.addProperty("screen_name", StubStore.str(f, "screen_name"));
        o.addProperty("avatar", StubStore.str(f, "avatar"));
        o.addProperty("sex", StubStore.str(f, "sex"));
        o.addProperty("status", "1");
        o.addProperty("has_phone", 1);
        o.addProperty("has_weixin", StubStore.str(f, "weixin").isEmpty() ? 0 : 1);
        o.addProperty("phone_with_mask", AppApi.mask(StubStore.str(f, "phone")));
        o.addProperty("weixin", StubStore.str(f, "weixin"));
        o.addProperty("time_register", StubStore.str(f, "time_register"));
        o.addProperty("time_last_login", StubStore.str(f, "time_register"));
        o.addProperty("invite_code", StubStore.str(f, "invite_code"));
        o.addProperty("level", f.get("level").getAsInt());
        o.addProperty("level_name", StubStore.str(f, "level_name"));
        o.addProperty("is_follow_fan", followOf(uid, target) != null);
        JsonObject inviter = store().userByUid(StubStore.str(f, "_inviter"));
        if (inviter != null) {
            JsonObject i = new JsonObject();
            i.addProperty("uid", StubStore.str(inviter, "uid"));
            i.addProperty("screen_name", StubStore.str(inviter, "screen_name"));
            i.addProperty("avatar", StubStore.str(inviter, "avatar"));
            i.addProperty("weixin", StubStore.str(inviter, "weixin"));
            i.addProperty("level", String.valueOf(inviter.get("level").getAsInt()));
            i.addProperty("level_name", StubStore.str(inviter, "level_name"));
            o.add("inviter", i);
        }
        o.add("fans_stat", fanStatJson(target));
        JsonObject score = new JsonObject();
        score.addProperty("direct_invite_score", store().directFans(target).size() * 10);
        score.addProperty("indirect_invite_score", store().indirectFans(target).size() * 5);
        score.addProperty("direct_fans_upgrade_score", 0);
        score.addProperty("indirect_fans_upgrade_score", 0);
        o.add("score_info", score);
        o.add("income_data", incomeData(target, null));
        return Reply.ok(req, o);
    }

    static JsonObject inviterJson(JsonObject u) {
        JsonObject i = new JsonObject();
        i.addProperty("uid", StubStore.str(u, "uid"));
        i.addProperty("screen_name", StubStore.str(u, "screen_name"));
        i.addProperty("level_name", StubStore.str(u, "level_name"));
        i.addProperty("weixin", StubStore.str(u, "weixin"));
        i.addProperty("avatar", StubStore.str(u, "avatar"));
        i.addProperty("declaration", StubStore.str(u, "declaration"));
        return i;
    }

    /** The inviter, and the nearest director (level 3+) and partner (level 4) above the user. */
    static Reply inviterInfo(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        JsonObject r = new JsonObject();
        JsonObject up = store().userByUid(StubStore.str(u, "_inviter"));
        if (up != null) {
            r.add("inviter", inviterJson(up));
        }
        for (JsonObject a = up; a != null; a = store().userByUid(StubStore.str(a, "_inviter"))) {
            int level = a.get("level").getAsInt();
            if (level >= 3 && !r.has("higher_director")) {
                r.add("higher_director", inviterJson(a));
            }
            if (level == 4 && !r.has("higher_partner")) {
                r.add("higher_partner", inviterJson(a));
            }
        }
        return Reply.ok(req, r);
    }

    /** Fans who came through WeChat without binding a phone: none in this store. */
    static Reply unboundWechat(StubRequest req) {
        if (AppApi.user(req) == null) {
            return Reply.notLoggedIn(req);
        }
        return fansPage(req, new ArrayList<JsonObject>());
    }

    static Reply remark(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        String target = req.param("target_uid");
        if (!inTeam(uid, target)) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "该用户不是您的粉丝");
        }
        String name = req.text("screen_name");
        if (name.length() > 20) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "备注不能超过20个字");
        }
        if (name.isEmpty()) {
            store().remarks().remove(uid + ":" + target);
        } else {
            store().remarks().put(uid + ":" + target, name);
        }
        return Reply.okMsg(req, "备注成功", AppApi.msg("备注成功"));
    }

    // ---- earnings ----

    /** Own and team income and order counts by period; source null for all platforms. */
    static JsonObject incomeData(String uid, String source) {
        List<String> team = uids(store().directFans(uid));
        team.addAll(uids(store().indirectFans(uid)));
        String today = StubStore.dateDaysAgo(0).substring(0, 10);
        String yesterday = StubStore.dateDaysAgo(1).substring(0, 10);
        String month = today.substring(0, 7);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        String lastMonth = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.CHINA).format(c.getTime());
        String[] periods = {"today", "yesterday", "current_month", "last_month"};
        String[] prefixes = {today, yesterday, month, lastMonth};
        double[][] income = new double[2][4];
        int[][] count = new int[2][4];
        for (JsonObject o : store().rows("orders")) {
            if (o.get("tk_status").getAsInt() == ORDER_INVALID) {
                continue;
            }
            if (source != null && !source.equals(StubStore.str(o, "source"))) {
                continue;
            }
            String owner = StubStore.str(o, "uid");
            int who = owner.equals(uid) ? 0 : team.contains(owner) ? 1 : -1;
            if (who < 0) {
                continue;
            }
            String paid = StubStore.str(o, "tk_paid_time");
            for (int p = 0; p < 4; p++) {
                if (paid.startsWith(prefixes[p])) {
                    income[who][p] += StubStore.num(o, "share_fee_end");
                    count[who][p]++;
                }
            }
        }
        JsonObject d = new JsonObject();
        String[] who = {"own", "team"};
        for (int w = 0; w < 2; w++) {
            for (int p = 0; p < 4; p++) {
                d.add(who[w] + "_" + periods[p] + "_income", StubStore.money(income[w][p]));
                d.addProperty(who[w] + "_" + periods[p] + "_order_num", count[w][p]);
            }
        }
        return d;
    }

    /** The earnings page (EarnBean); the JSON keys keep the backend's own spelling. */
    static Reply incomeIndex(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        JsonObject all = incomeData(uid, null);
        JsonObject r = new JsonObject();
        for (String k : new String[]{"usable_income", "drawn_income", "applying_income", "accumulate_income", "planned_income"}) {
            r.add(k, StubStore.money(StubStore.num(u, k)));
        }
        r.add("income", StubStore.money(StubStore.num(u, "usable_income")));
        r.add("today_income", StubStore.money(StubStore.num(all, "own_today_income") + StubStore.num(all, "team_today_income")));
        r.addProperty("today_order_num", all.get("own_today_order_num").getAsInt() + all.get("team_today_order_num").getAsInt());
        r.add("yesderday_income", StubStore.money(StubStore.num(all, "own_yesterday_income") + StubStore.num(all, "team_yesterday_income")));
        r.addProperty("yesderday_order_num", all.get("own_yesterday_order_num").getAsInt() + all.get("team_yesterday_order_num").getAsInt());
        r.add("current_month_income", StubStore.money(StubStore.num(all, "own_current_month_income") + StubStore.num(all, "team_current_month_income")));
        r.add("last_month_income", StubStore.money(StubStore.num(all, "own_last_month_income") + StubStore.num(all, "team_last_month_income")));
        r.add("income_data", all);
        r.add("tbk_income_data", incomeData(uid, "tbk"));
        r.add("jd_income_data", incomeData(uid, "jd"));
        r.add("pdd_income_data", incomeData(uid, "pdd"));
        r.add("other_income_data", incomeData(uid, "other"));
        return Reply.ok(req, r);
    }

    static List<JsonObject> mine(String table, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store().rows(table)) {
            if (uid.equals(StubStore.str(o, "uid"))) {
                JsonObject out = o.deepCopy();
                out.remove("days_ago");
                out.remove("uid");
                // The app's list adapters read created_at as epoch seconds.
                out.addProperty("created_at", MoneyApi.epochSeconds(StubStore.str(o, "created_at")));
                list.add(out);
            }
        }
        sortNewest(list, "created_at");
        return list;
    }

    static Reply feeList(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        List<JsonObject> list = mine("fee_records", StubStore.str(u, "uid"));
        return Reply.ok(req, GoodsApi.array(GoodsApi.page(list, req.intParam("page", 1), req.intParam("count", PAGE_SIZE))));
    }

    static Reply checkoutFeeList(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        List<JsonObject> list = mine("checkout_fees", StubStore.str(u, "uid"));
        int page = req.intParam("page", 1);
        int count = req.intParam("count", PAGE_SIZE);
        JsonObject r = new JsonObject();
        r.add("list", GoodsApi.array(GoodsApi.page(list, page, count)));
        r.addProperty("has_next", GoodsApi.hasMore(list, page, count));
        return Reply.ok(req, r);
    }

    static Reply applyList(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : store().withdrawals()) {
            if (uid.equals(StubStore.str(w, "uid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", w.get("id").getAsInt());
                o.add("apply_cash", w.get("apply_cash"));
                o.addProperty("created_at", MoneyApi.epochSeconds(StubStore.str(w, "created_at")));
                o.add("status_name", w.get("status_name"));
                list.add(o);
            }
        }
        sortNewest(list, "created_at");
        return Reply.ok(req, GoodsApi.array(GoodsApi.page(list, req.intParam("page", 1), req.intParam("count", PAGE_SIZE))));
    }

    static JsonObject withdrawJson(int id, int waiting, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("waiting", waiting);
        o.addProperty("msg", msg);
        return o;
    }

    /**
     * A withdrawal to Alipay: at least 1 yuan and no more than the usable income. It waits for
     * review; the first status query after it settles it.
     */
    static Reply applyCash(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        double amount = req.doubleParam("apply_cash", 0);
        String account = req.text("alipay_account");
        String name = req.text("alipay_name");
        String error = null;
        if (account.isEmpty() || name.isEmpty()) {
            error = "请先设置支付宝账号和姓名";
        } else if (amount < 1) {
            error = "提现金额不能低于1元";
        } else if (amount > StubStore.num(u, "usable_income") + 0.005) {
            error = "可提现余额不足";
        }
        if (error != null) {
            return Reply.envelope(req, Reply.CODE_BAD_REQUEST, "fail", error, withdrawJson(0, 0, error));
        }
        int id = store().nextId(store().withdrawals());
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("uid", StubStore.str(u, "uid"));
        w.addProperty("apply_cash", String.format(java.util.Locale.US, "%.2f", amount));
        w.addProperty("status", 1);
        w.addProperty("status_name", "审核中");
        w.addProperty("alipay_account", account);
        w.addProperty("alipay_name", name);
        w.addProperty("created_at", StubStore.now());
        store().withdrawals().add(w);
        u.add("usable_income", StubStore.money(StubStore.num(u, "usable_income") - amount));
        u.add("applying_income", StubStore.money(StubStore.num(u, "applying_income") + amount));
        return Reply.ok(req, withdrawJson(id, 1, "提现申请已提交"));
    }

    static Reply applyCashResult(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        int id = req.intParam("id", 0);
        for (JsonObject w : store().withdrawals()) {
            if (w.get("id").getAsInt() == id && StubStore.str(w, "uid").equals(StubStore.str(u, "uid"))) {
                if (w.get("status").getAsInt() == 1) {
                    double amount = StubStore.num(w, "apply_cash");
                    w.addProperty("status", 2);
                    w.addProperty("status_name", "已到账");
                    u.add("applying_income", StubStore.money(StubStore.num(u, "applying_income") - amount));
                    u.add("drawn_income", StubStore.money(StubStore.num(u, "drawn_income") + amount));
                }
                return Reply.ok(req, withdrawJson(id, 0, "提现成功，已转入支付宝账户"));
            }
        }
        return Reply.fail(req, Reply.CODE_NOT_FOUND, "提现记录不存在");
    }

    // ---- messages ----

    /** The user's notifications (own and for everyone), newest first; last_id is the newest id. */
    static Reply notifications(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        List<JsonObject> list = new ArrayList<>();
        int newest = 0;
        for (JsonObject n : store().rows("notifications")) {
            String to = StubStore.str(n, "uid");
            if (to.isEmpty() || to.equals(uid)) {
                JsonObject o = n.deepCopy();
                o.remove("uid");
                o.remove("days_ago");
                list.add(o);
                newest = Math.max(newest, n.get("id").getAsInt());
            }
        }
        sortNewest(list, "created_at");
        int page = req.intParam("page", 1);
        int count = req.intParam("count", PAGE_SIZE);
        JsonObject r = new JsonObject();
        r.add("list", GoodsApi.array(GoodsApi.page(list, page, count)));
        r.addProperty("last_id", newest);
        r.addProperty("has_next", GoodsApi.hasMore(list, page, count));
        r.addProperty("unread_num", countAfter(list, req.intParam("last_id", 0)));
        return Reply.ok(req, r);
    }

    static int countAfter(List<JsonObject> list, int lastId) {
        int n = 0;
        for (JsonObject o : list) {
            if (o.get("id").getAsInt() > lastId) {
                n++;
            }
        }
        return n;
    }

    /** Deal tip-offs, newest first, ten a page; maxId 0 is the newest page, else ids below it. */
    static Reply tipOffs(StubRequest req) {
        if (AppApi.user(req) == null) {
            return Reply.notLoggedIn(req);
        }
        int maxId = req.intParam("maxId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store().rows("tip_offs")) {
            if (maxId <= 0 || t.get("id").getAsInt() < maxId) {
                JsonObject o = t.deepCopy();
                o.remove("days_ago");
                // The feed dates its tip-offs in epoch seconds.
                o.addProperty("created_at", MoneyApi.epochSeconds(StubStore.str(t, "created_at")));
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("id").getAsInt() - a.get("id").getAsInt();
            }
        });
        List<JsonObject> page = GoodsApi.page(list, 1, 10);
        JsonArray items = GoodsApi.array(page);
        JsonObject r = new JsonObject();
        r.add("list", items);
        r.add("results", items);
        r.addProperty("has_next", list.size() > page.size());
        r.addProperty("maxId", page.isEmpty() ? String.valueOf(maxId) : StubStore.str(page.get(page.size() - 1), "id"));
        return Reply.ok(req, r);
    }

    // ---- college ----

    static JsonObject lesson(String id) {
        for (JsonElement e : store().object("college").getAsJsonArray("lessons")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The college home: sections with their lessons. */
    static Reply collegeConfig(StubRequest req) {
        String name = req.param("name");
        JsonObject college = store().object("college");
        if (!college.has(name) || "lessons".equals(name)) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "配置不存在");
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : college.getAsJsonArray(name)) {
            JsonObject s = e.getAsJsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("lessons")) {
                JsonObject l = lesson(id.getAsString());
                if (l != null) {
                    data.add(l);
                }
            }
            JsonObject section = new JsonObject();
            section.add("name", s.get("name"));
            section.add("category", s.get("category"));
            section.add("data", data);
            sections.add(section);
        }
        return Reply.ok(req, sections);
    }

    static Reply collegeList(StubRequest req) {
        String category = req.param("category");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store().object("college").getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (category.isEmpty() || category.equals(StubStore.str(l, "category"))) {
                list.add(l);
            }
        }
        sortNewest(list, "updated_time");
        int page = req.intParam("page", 1);
        int count = req.intParam("count", 10);
        JsonObject r = new JsonObject();
        r.add("results", GoodsApi.array(GoodsApi.page(list, page, count)));
        r.addProperty("has_next", GoodsApi.hasMore(list, page, count));
        return Reply.ok(req, r);
    }
}
