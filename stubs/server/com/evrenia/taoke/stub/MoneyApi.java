// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend (test only): payout account, member level and its upgrade, and the zero-buy
 * (free first order) activity with the marketer's wallet. Seed rows are in data-money.json; the
 * wallet balance, remaining places, scores and incomes are computed from them and the orders.
 * An Alipay recharge only creates an unpaid order: nothing here tells the backend it was paid.
 */
final class MoneyApi {
    private MoneyApi() {
    }

    static void register(Routes r) {
        r.path("/user/modify_withdraw_account.json", MoneyApi::modifyWithdrawAccount);

        r.path("/upgrade_level/get_upgrade_info.json", MoneyApi::upgradeInfo);
        r.path("/upgrade_level/go_upgrade_level.json", MoneyApi::goUpgrade);

        r.path("/subsidy_goods/marketer_user/get_info.json", MoneyApi::marketerInfo);
        r.path("/subsidy_goods/marketer_user/set.json", MoneyApi::marketerSet);
        r.path("/subsidy_goods/goods/get_list.json", MoneyApi::zeroBuyGoods);
        r.path("/subsidy_goods/goods/record_goods.json", MoneyApi::recordGoods);
        r.path("/subsidy_goods/marketer_wallet/recharge.json", MoneyApi::walletRecharge);
        r.path("/subsidy_goods/marketer_wallet/withdraw.json", MoneyApi::walletWithdraw);
        r.path("/subsidy_goods/marketer_order/get_list.json", MoneyApi::marketerOrders);
        r.path("/recharge/create.json", MoneyApi::alipayRecharge);
    }

    static final int CODE_NOT_ALLOWED = 403;
    private static final int PAGE_SIZE = 20;

    static StubStore store() {
        return StubStore.get();
    }

    // ---- dates ----

    /** "yyyy-MM-dd HH:mm:ss" as epoch seconds in text, the way the list adapters read created_at. */
    static String epochSeconds(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    static String monthAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
    }

    // ---- orders and income ----

    static boolean validOrder(JsonObject o) {
        return o.get("tk_status").getAsInt() != AccountApi.ORDER_INVALID;
    }

    static List<JsonObject> ownOrders(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store().rows("orders")) {
            if (uid.equals(StubStore.str(o, "uid")) && validOrder(o)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Own and team income of valid orders paid in the last days. */
    static double incomeSince(String uid, int days) {
        List<String> owners = AccountApi.uids(store().directFans(uid));
        owners.addAll(AccountApi.uids(store().indirectFans(uid)));
        owners.add(uid);
        String from = StubStore.dateDaysAgo(days);
        double sum = 0;
        for (JsonObject o : store().rows("orders")) {
            if (validOrder(o) && owners.contains(StubStore.str(o, "uid")) && StubStore.str(o, "tk_paid_time").compareTo(from) >= 0) {
                sum += StubStore.num(o, "share_fee_end");
            }
        }
        return sum;
    }

    /** The profile's split of planned income: settled last month, settled this month, not yet settled. */
    static void addPlannedIncome(JsonObject profile, JsonObject u) {
        double last = 0;
        double current = 0;
        double unchecked = 0;
        for (JsonObject o : ownOrders(StubStore.str(u, "uid"))) {
            String paid = StubStore.str(o, "tk_paid_time");
            double fee = StubStore.num(o, "share_fee_end");
            if (o.get("tk_status").getAsInt() != AccountApi.ORDER_SETTLED) {
                unchecked += fee;
            } else if (paid.startsWith(monthAgo(1))) {
                last += fee;
            } else if (paid.startsWith(monthAgo(0))) {
                current += fee;
            }
        }
        profile.add("planned_income_last_month_checked", StubStore.money(last));
        profile.add("planned_income_this_month_checked", StubStore.money(current));
        profile.add("planned_income_unchecked", StubStore.money(unchecked));
    }

    // ---- payout account ----

    /** Alipay name and account, allowed only with the SMS code sent to the account's own phone. */
    static Reply modifyWithdrawAccount(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String name = req.text("alipay_name");
        String account = req.text("alipay_account");
        if (name.isEmpty() || account.isEmpty()) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请填写支付宝账号和真实姓名");
        }
        String phone = StubStore.str(u, "phone");
        if (!store().checkSms(phone, req.param("phone_code"), "modify_withdraw_account")) {
            return Reply.fail(req, Reply.CODE_SMS_WRONG, "验证码错误或已过期");
        }
        store().useSms(phone);
        u.addProperty("alipay_name", name);
        u.addProperty("alipay_account", account);
        return Reply.okMsg(req, "修改成功", AppApi.msg("修改成功"));
    }

    // ---- member level ----

    static boolean valid(JsonObject u) {
        return StubStore.num(u, "accumulate_income") > 0;
    }

    static int count(List<JsonObject> users, boolean validOnly, int minLevel) {
        int n = 0;
        for (JsonObject f : users) {
            if ((!validOnly || valid(f)) && f.get("level").getAsInt() >= minLevel) {
                n++;
            }
        }
        return n;
    }

    /** A task's present value for the user this month. */
    static int taskValue(String uid, String ruleType) {
        String month = monthAgo(0);
        int n = 0;
        if ("month_order_num".equals(ruleType)) {
            for (JsonObject o : ownOrders(uid)) {
                if (StubStore.str(o, "tk_paid_time").startsWith(month)) {
                    n++;
                }
            }
        } else if ("month_fans_num".equals(ruleType)) {
            for (JsonObject f : store().directFans(uid)) {
                if (StubStore.str(f, "time_register").startsWith(month)) {
                    n++;
                }
            }
        }
        return n;
    }

    static JsonObject record(int score, String remark, String time) {
        JsonObject r = new JsonObject();
        r.addProperty("changed_score", "+" + score);
        r.addProperty("remark", remark);
        r.addProperty("created_time", time);
        return r;
    }

    /**
     * Growth value: 40 for each valid direct fan and 20 for each valid indirect one (capped at
     * 1000, at 5000 from level 3), 1000 for each director among direct fans (capped at 10000) and
     * among indirect ones (4000, 10000 at level 4), plus the awards of the month's tasks done.
     */
    static JsonObject scoreJson(JsonObject u) {
        String uid = StubStore.str(u, "uid");
        int level = u.get("level").getAsInt();
        List<JsonObject> direct = store().directFans(uid);
        List<JsonObject> indirect = store().indirectFans(uid);
        int fanCap = level >= 3 ? 5000 : 1000;
        JsonArray records = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        int directScore = 0;
        int indirectScore = 0;
        int directDirectorScore = 0;
        int indirectDirectorScore = 0;
        for (JsonObject f : direct) {
            String time = StubStore.str(f, "time_register");
            if (valid(f)) {
                directScore += 40;
                rows.add(record(40, "邀请有效直属粉丝 " + StubStore.str(f, "screen_name"), time));
            }
            if (f.get("level").getAsInt() >= 3) {
                directDirectorScore += 1000;
                rows.add(record(1000, "培养直接运营总监 " + StubStore.str(f, "screen_name"), time));
            }
        }
        for (JsonObject f : indirect) {
            String time = StubStore.str(f, "time_register");
            if (valid(f)) {
                indirectScore += 20;
                rows.add(record(20, "邀请有效间接粉丝 " + StubStore.str(f, "screen_name"), time));
            }
            if (f.get("level").getAsInt() >= 3) {
                indirectDirectorScore += 1000;
                rows.add(record(1000, "培养间接运营总监 " + StubStore.str(f, "screen_name"), time));
            }
        }
        JsonArray tasks = new JsonArray();
        int activityScore = 0;
        for (JsonObject t : store().rows("member_tasks")) {
            int present = taskValue(uid, StubStore.str(t, "rule_type"));
            int require = t.get("require_value").getAsInt();
            JsonObject task = t.deepCopy();
            task.addProperty("present_value", present);
            tasks.add(task);
            if (present >= require) {
                int award = t.get("award_score").getAsInt();
                activityScore += award;
                rows.add(record(award, "完成任务 " + StubStore.str(t, "show_name"), StubStore.dateDaysAgo(0)));
            }
        }
        AccountApi.sortNewest(rows, "created_time");
        for (JsonObject row : rows) {
            records.add(row);
        }
        directScore = Math.min(directScore, fanCap);
        indirectScore = Math.min(indirectScore, fanCap);
        directDirectorScore = Math.min(directDirectorScore, 10000);
        indirectDirectorScore = Math.min(indirectDirectorScore, level == 4 ? 10000 : 4000);

        JsonObject o = new JsonObject();
        o.addProperty("direct_invite_score", directScore);
        o.addProperty("indirect_invite_score", indirectScore);
        o.addProperty("direct_fans_upgrade_score", directDirectorScore);
        o.addProperty("indirect_fans_upgrade_score", indirectDirectorScore);
        o.addProperty("activity_score", activityScore);
        o.addProperty("total_score", directScore + indirectScore + directDirectorScore + indirectDirectorScore + activityScore);
        o.add("available_fee_for_upgrade", StubStore.money(StubStore.num(u, "usable_income")));
        o.add("latest_30_month_earning_income", StubStore.money(incomeSince(uid, 30)));
        o.add("latest_60_month_earning_income", StubStore.money(incomeSince(uid, 60) / 2));
        o.add("latest_90_month_earning_income", StubStore.money(incomeSince(uid, 90) / 3));
        o.add("accumulate_earning_income", StubStore.money(StubStore.num(u, "accumulate_income")));
        o.add("current_month_earning_income", StubStore.money(incomeSince(uid, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1)));
        o.addProperty("direct_app_valid_member_num", count(direct, true, 0));
        o.addProperty("indirect_app_valid_member_num", count(indirect, true, 0));
        o.addProperty("app_direct_valid_fans_num", count(direct, true, 2));
        o.addProperty("direct_director_num", count(direct, false, 3));
        o.addProperty("indirect_director_num", count(indirect, false, 3));
        o.add("score_records", records);
        o.add("flexible_activity", tasks);
        return o;
    }

    static Reply upgradeInfo(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        return Reply.ok(req, scoreJson(u));
    }

    /** Why the user may not go up a level yet, or null if they may. */
    static String upgradeRefusal(JsonObject u, JsonObject s) {
        int level = u.get("level").getAsInt();
        int score = s.get("total_score").getAsInt();
        int direct = s.get("direct_app_valid_member_num").getAsInt();
        int team = direct + s.get("indirect_app_valid_member_num").getAsInt();
        if (level >= 4) {
            return "您已是最高等级";
        }
        if (level == 3) {
            int directors = s.get("direct_director_num").getAsInt();
            boolean path = directors >= 5 && directors + s.get("indirect_director_num").getAsInt() >= 10
                    && StubStore.num(s, "accumulate_earning_income") >= 25000;
            return score >= 20000 || path ? null : "暂未达到合伙人升级条件";
        }
        if (level == 2) {
            boolean path1 = direct >= 15 && team >= 25 && StubStore.num(s, "latest_30_month_earning_income") >= 150;
            boolean path2 = direct >= 10 && team >= 20 && StubStore.num(s, "latest_60_month_earning_income") >= 400;
            boolean path3 = direct >= 10 && StubStore.num(s, "latest_90_month_earning_income") >= 600;
            return score >= 2000 || path1 || path2 || path3 ? null : "暂未达到运营总监升级条件";
        }
        return ownOrders(StubStore.str(u, "uid")).isEmpty() ? "完成首单有效订单后可升级超级会员" : null;
    }

    static Reply goUpgrade(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String refusal = upgradeRefusal(u, scoreJson(u));
        if (refusal != null) {
            return Reply.fail(req, CODE_NOT_ALLOWED, refusal);
        }
        int level = u.get("level").getAsInt() + 1;
        u.addProperty("level", level);
        u.addProperty("level_name", StubStore.str(store().object("level_names"), String.valueOf(level)));
        JsonObject r = new JsonObject();
        r.addProperty("level", level);
        r.addProperty("level_name", StubStore.str(u, "level_name"));
        return Reply.okMsg(req, "升级成功", r);
    }

    // ---- zero-buy: marketer and wallet ----

    /** Directors and partners run the zero-buy activity for their fans. */
    static boolean isMarketer(JsonObject u) {
        return u != null && u.get("level").getAsInt() >= 3;
    }

    /** The marketer's settings; defaults (cap 5 yuan, switched off) until first set. */
    static JsonObject settings(String uid) {
        for (JsonObject m : store().rows("marketers")) {
            if (uid.equals(StubStore.str(m, "uid"))) {
                return m;
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("item_subsidy_fee_top", 5);
        m.addProperty("is_allow_subsidy", 0);
        return m;
    }

    static double recharged(String uid) {
        double sum = 0;
        for (JsonObject w : store().rows("marketer_wallet")) {
            if (uid.equals(StubStore.str(w, "uid")) && "recharge".equals(StubStore.str(w, "type"))) {
                sum += StubStore.num(w, "amount");
            }
        }
        return sum;
    }

    /** Recharges less withdrawals less the subsidies paid for the marketer's orders. */
    static double balance(String uid) {
        double sum = recharged(uid);
        for (JsonObject w : store().rows("marketer_wallet")) {
            if (uid.equals(StubStore.str(w, "uid")) && "withdraw".equals(StubStore.str(w, "type"))) {
                sum -= StubStore.num(w, "amount");
            }
        }
        for (JsonObject o : store().rows("subsidy_orders")) {
            if (uid.equals(StubStore.str(o, "marketer_uid"))) {
                sum -= StubStore.num(o, "subsidy_fee");
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    static void addWallet(String uid, String type, double amount, String source) {
        JsonObject w = new JsonObject();
        w.addProperty("uid", uid);
        w.addProperty("type", type);
        w.add("amount", StubStore.money(amount));
        w.addProperty("source", source);
        w.addProperty("created_at", StubStore.now());
        store().array("marketer_wallet").add(w);
    }

    static JsonObject marketerJson(String uid) {
        JsonObject m = settings(uid);
        JsonObject o = new JsonObject();
        o.add("marketing_balance", StubStore.money(balance(uid)));
        o.add("marketing_accumulate_amount", StubStore.money(recharged(uid)));
        o.add("item_subsidy_fee_top", StubStore.money(StubStore.num(m, "item_subsidy_fee_top")));
        o.addProperty("is_allow_subsidy", m.get("is_allow_subsidy").getAsInt());
        return o;
    }

    /** The logged-in marketer, or a failure reply through the second slot. */
    static JsonObject marketer(StubRequest req, Reply[] failure) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            failure[0] = Reply.notLoggedIn(req);
        } else if (!isMarketer(u)) {
            failure[0] = Reply.fail(req, CODE_NOT_ALLOWED, "升级运营总监后才能开通免单账户");
        }
        return failure[0] == null ? u : null;
    }

    static Reply marketerInfo(StubRequest req) {
        Reply[] failure = new Reply[1];
        JsonObject u = marketer(req, failure);
        if (u == null) {
            return failure[0];
        }
        return Reply.ok(req, marketerJson(StubStore.str(u, "uid")));
    }

    /** item_subsidy_fee_top: 1 to 10 yuan; is_allow_subsidy: 0 or 1. */
    static Reply marketerSet(StubRequest req) {
        Reply[] failure = new Reply[1];
        JsonObject u = marketer(req, failure);
        if (u == null) {
            return failure[0];
        }
        JsonObject m = settings(StubStore.str(u, "uid"));
        if (!store().rows("marketers").contains(m)) {
            store().array("marketers").add(m);
        }
        if (req.has("item_subsidy_fee_top")) {
            double top = req.doubleParam("item_subsidy_fee_top", 0);
            if (top < 1 || top > 10) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "单件成本上限最低1元，最高10元");
            }
            m.add("item_subsidy_fee_top", StubStore.money(top));
        } else if (req.has("is_allow_subsidy")) {
            String allow = req.param("is_allow_subsidy");
            if (!"0".equals(allow) && !"1".equals(allow)) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "参数错误");
            }
            m.addProperty("is_allow_subsidy", Integer.parseInt(allow));
        } else {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "没有要修改的内容");
        }
        return Reply.okMsg(req, "设置成功", marketerJson(StubStore.str(u, "uid")));
    }

    /** From the marketer's usable income into the wallet. */
    static Reply walletRecharge(StubRequest req) {
        Reply[] failure = new Reply[1];
        JsonObject u = marketer(req, failure);
        if (u == null) {
            return failure[0];
        }
        double amount = req.doubleParam("amount", 0);
        if (amount < 0.01) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请输入正确的充值金额");
        }
        if (amount > StubStore.num(u, "usable_income") + 0.005) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "可提现余额不足");
        }
        String uid = StubStore.str(u, "uid");
        u.add("usable_income", StubStore.money(StubStore.num(u, "usable_income") - amount));
        addWallet(uid, "recharge", amount, "balance");
        return Reply.okMsg(req, "充值成功", marketerJson(uid));
    }

    /** The whole wallet back into the usable income; the client sends no amount. */
    static Reply walletWithdraw(StubRequest req) {
        Reply[] failure = new Reply[1];
        JsonObject u = marketer(req, failure);
        if (u == null) {
            return failure[0];
        }
        String uid = StubStore.str(u, "uid");
        double amount = balance(uid);
        if (amount < 0.01) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "免单账户余额不足");
        }
        addWallet(uid, "withdraw", amount, "balance");
        u.add("usable_income", StubStore.money(StubStore.num(u, "usable_income") + amount));
        return Reply.okMsg(req, "提回成功", marketerJson(uid));
    }

    /** An Alipay order for a wallet recharge; it stays unpaid, the wallet is credited only on payment. */
    static Reply alipayRecharge(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        double amount = req.doubleParam("amount", 0);
        if (amount < 0.01 || amount > 50000) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "充值金额为0.01-50000元");
        }
        JsonArray orders = store().array("recharge_orders");
        String tradeNo = "RC" + StubStore.str(u, "uid") + (orders.size() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("out_trade_no", tradeNo);
        o.addProperty("uid", StubStore.str(u, "uid"));
        o.add("amount", StubStore.money(amount));
        o.addProperty("status", "unpaid");
        o.addProperty("created_at", StubStore.now());
        orders.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("out_trade_no", tradeNo);
        // Unlike an Alipay app-pay order string, this one carries no sign or sign_type and has a
        // fixed app_id. It also puts out_trade_no and total_amount at the top level rather than in
        // biz_content, so the Alipay SDK would reject it instead of starting a payment.
        r.addProperty("order_str", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + tradeNo
                + "&total_amount=" + StubStore.money(amount) + "&subject=免单账户充值");
        return Reply.ok(req, r);
    }

    // ---- zero-buy: goods, records, orders ----

    static JsonObject subsidyGoods(String goodsId) {
        for (JsonObject g : store().rows("subsidy_goods")) {
            if (goodsId.equals(StubStore.str(g, "goods_id"))) {
                return g;
            }
        }
        return null;
    }

    static int remaining(JsonObject g) {
        int used = 0;
        for (JsonObject r : store().rows("zero_buy_records")) {
            if (StubStore.str(g, "goods_id").equals(StubStore.str(r, "goods_id"))) {
                used++;
            }
        }
        return Math.max(0, g.get("total_num").getAsInt() - used);
    }

    /** Whether the marketer's switch, cost cap and balance cover the goods' subsidy. */
    static boolean covers(String marketerUid, JsonObject g) {
        JsonObject m = settings(marketerUid);
        double fee = StubStore.num(g, "subsidy_fee");
        return m.get("is_allow_subsidy").getAsInt() == 1 && fee <= StubStore.num(m, "item_subsidy_fee_top") + 0.001
                && fee <= balance(marketerUid) + 0.001;
    }

    /** The nearest director or partner above the user who runs the activity, or null. */
    static JsonObject marketerOf(JsonObject u) {
        JsonObject up = u == null ? null : store().userByUid(StubStore.str(u, "_inviter"));
        while (up != null) {
            if (isMarketer(up) && settings(StubStore.str(up, "uid")).get("is_allow_subsidy").getAsInt() == 1) {
                return up;
            }
            up = store().userByUid(StubStore.str(up, "_inviter"));
        }
        return null;
    }

    static JsonObject goodsJson(JsonObject g, String marketerUid) {
        JsonObject t = GoodsApi.find("taobao", "itemid", StubStore.str(g, "itemid"));
        double fee = StubStore.num(g, "subsidy_fee");
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", StubStore.str(g, "goods_id"));
        o.addProperty("marketer_uid", Integer.parseInt(marketerUid));
        o.addProperty("source", StubStore.str(g, "source"));
        o.addProperty("itemid", StubStore.str(g, "itemid"));
        o.addProperty("scene_id", StubStore.str(t, "scene_id"));
        o.addProperty("itemtitle", StubStore.str(t, "itemtitle"));
        o.addProperty("itempic", StubStore.str(t, "itempic"));
        o.addProperty("couponmoney", StubStore.str(t, "couponmoney"));
        o.addProperty("itemprice", StubStore.str(t, "itemprice"));
        o.add("final_price", StubStore.money(Math.max(0, StubStore.num(t, "itemendprice") - fee)));
        o.add("subsidy_fee", StubStore.money(fee));
        o.add("marketer_cost", StubStore.money(fee));
        o.addProperty("activity_name", StubStore.str(g, "activity_name"));
        o.addProperty("activity_remark", StubStore.str(g, "activity_remark"));
        o.addProperty("remaining_num", remaining(g));
        return o;
    }

    /**
     * from=marketer: the goods the marketer's cost cap takes in. from=user: the goods the user's
     * marketer pays for now, with places left; none without such a marketer.
     */
    static Reply zeroBuyGoods(StubRequest req) {
        JsonObject u = AppApi.user(req);
        List<JsonObject> list = new ArrayList<>();
        if ("marketer".equals(req.param("from"))) {
            Reply[] failure = new Reply[1];
            if (marketer(req, failure) == null) {
                return failure[0];
            }
            String uid = StubStore.str(u, "uid");
            double top = StubStore.num(settings(uid), "item_subsidy_fee_top");
            for (JsonObject g : store().rows("subsidy_goods")) {
                if (StubStore.num(g, "subsidy_fee") <= top + 0.001) {
                    list.add(goodsJson(g, uid));
                }
            }
        } else {
            JsonObject m = marketerOf(u);
            if (m != null) {
                String uid = StubStore.str(m, "uid");
                for (JsonObject g : store().rows("subsidy_goods")) {
                    if (covers(uid, g) && remaining(g) > 0) {
                        list.add(goodsJson(g, uid));
                    }
                }
            }
        }
        int page = req.intParam("page", 1);
        JsonObject r = new JsonObject();
        r.add("list", GoodsApi.array(GoodsApi.page(list, page, PAGE_SIZE)));
        r.addProperty("has_next", GoodsApi.hasMore(list, page, PAGE_SIZE));
        return Reply.ok(req, r);
    }

    /** A new user (no valid order, no earlier zero-buy) takes a place on the goods before buying. */
    static Reply recordGoods(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String uid = StubStore.str(u, "uid");
        JsonObject g = subsidyGoods(req.param("goods_id"));
        if (g == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "活动商品不存在");
        }
        for (JsonObject r : store().rows("zero_buy_records")) {
            if (uid.equals(StubStore.str(r, "uid"))) {
                return Reply.fail(req, CODE_NOT_ALLOWED, "您已参与过新人0元购，可按原价购买");
            }
        }
        if (!ownOrders(uid).isEmpty()) {
            return Reply.fail(req, CODE_NOT_ALLOWED, "仅限新用户首单参与，可按原价购买");
        }
        JsonObject m = marketerOf(u);
        String marketerUid = req.param("marketer_uid");
        if (m == null || !marketerUid.equals(StubStore.str(m, "uid")) || !covers(marketerUid, g) || remaining(g) <= 0) {
            return Reply.fail(req, CODE_NOT_ALLOWED, "该商品补贴名额已抢完，可按原价购买");
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("goods_id", StubStore.str(g, "goods_id"));
        r.addProperty("marketer_uid", marketerUid);
        r.addProperty("created_at", StubStore.now());
        store().array("zero_buy_records").add(r);
        return Reply.okMsg(req, "参与成功", AppApi.msg("参与成功"));
    }

    /** The orders the marketer's wallet paid a subsidy for, newest first. */
    static Reply marketerOrders(StubRequest req) {
        Reply[] failure = new Reply[1];
        JsonObject u = marketer(req, failure);
        if (u == null) {
            return failure[0];
        }
        String uid = StubStore.str(u, "uid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store().rows("subsidy_orders")) {
            if (!uid.equals(StubStore.str(s, "marketer_uid"))) {
                continue;
            }
            for (JsonObject o : store().rows("orders")) {
                if (StubStore.str(o, "trade_id").equals(StubStore.str(s, "trade_id"))) {
                    JsonObject buyer = store().userByUid(StubStore.str(o, "uid"));
                    JsonObject content = o.getAsJsonObject("content");
                    JsonObject row = new JsonObject();
                    row.addProperty("avatar", buyer == null ? "" : StubStore.str(buyer, "avatar"));
                    row.addProperty("screen_name", buyer == null ? "" : StubStore.str(buyer, "screen_name"));
                    row.addProperty("item_title", StubStore.str(content, "item_title"));
                    row.addProperty("item_img", StubStore.str(content, "item_img"));
                    row.addProperty("subsidy_fee", StubStore.money(StubStore.num(s, "subsidy_fee")).toString());
                    row.addProperty("tk_paid_at", epochSeconds(StubStore.str(o, "tk_paid_time")));
                    list.add(row);
                }
            }
        }
        AccountApi.sortNewest(list, "tk_paid_at");
        int page = req.intParam("page", 1);
        JsonObject r = new JsonObject();
        r.add("list", GoodsApi.array(GoodsApi.page(list, page, PAGE_SIZE)));
        r.addProperty("has_next", GoodsApi.hasMore(list, page, PAGE_SIZE));
        return Reply.ok(req, r);
    }
}
