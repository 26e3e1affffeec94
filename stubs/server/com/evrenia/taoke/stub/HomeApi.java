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
 * Stand-in backend (test only): the materials tab (friend-circle posts by author, promotion and
 * daily-sign materials), the team ranking lists and the Douyin share-text lookup of the
 * clipboard check. Seed sections fq_authors, fq_posts and materials come from data-home.json.
 */
final class HomeApi {
    private HomeApi() {
    }

    private static final int MATERIAL_PAGE_SIZE = 10;
    private static final int RANK_SIZE = 50;

    static void register(Routes r) {
        r.path("/friend_circle/list_author.json", HomeApi::authors);
        r.path("/friend_circle/get_list.json", HomeApi::posts);
        r.prefix("/selected_item", HomeApi::selectedItems);
        r.path("/common/list_material.json", HomeApi::materials);
        r.path("/team/total_fans_rank_list.json", HomeApi::rankList);
        r.path("/team/new_fans_rank_list.json", HomeApi::rankList);
        r.path("/team/order_num_rank_list.json", HomeApi::rankList);
        r.path("/team/income_rank_list.json", HomeApi::rankList);
        r.path("/team/month_income_rank_list.json", HomeApi::rankList);
        r.path("/team/all_income_rank_list.json", HomeApi::rankList);
        r.path("/hdk/item_detail_by_douyin_content.json", HomeApi::douyinByContent);
        r.prefix("/video/", HomeApi::video);
    }

    static StubStore store() {
        return StubStore.get();
    }

    // ---- materials tab ----

    static Reply authors(StubRequest req) {
        return Reply.ok(req, store().array("fq_authors"));
    }

    /** Posts of one author type (all without type), newest first; min_id is the page, from 1. */
    static Reply posts(StubRequest req) {
        final String type = req.param("type");
        List<JsonObject> list = GoodsApi.filter(store().rows("fq_posts"), new GoodsApi.Filter() {
            @Override
            public boolean keep(JsonObject p) {
                return type.isEmpty() || type.equals(StubStore.str(p, "author_type"));
            }
        });
        GoodsApi.sortBy(list, "hours_ago", false);
        int size = req.intParam("back", MATERIAL_PAGE_SIZE);
        int cursor = Math.max(1, req.intParam("min_id", 1));
        List<JsonObject> page = GoodsApi.page(list, cursor, size);
        JsonArray data = new JsonArray();
        for (JsonObject p : page) {
            data.add(post(p));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "SUCCESS");
        o.addProperty("min_id", page.isEmpty() ? cursor : cursor + 1);
        o.add("data", data);
        return Reply.json(o);
    }

    /** Haodanku's own selected-items list: the same posts, REST-style parameters. */
    static Reply selectedItems(StubRequest req) {
        GoodsApi.restParams(req, "/selected_item");
        if (!req.has("apikey")) {
            JsonObject err = new JsonObject();
            err.addProperty("code", 0);
            err.addProperty("msg", "apikey不能为空");
            err.add("data", new JsonArray());
            return Reply.json(err);
        }
        return posts(req);
    }

    /** A post as HdkFqItemResponse reads it: the author, the Taobao good it promotes, the texts. */
    static JsonObject post(JsonObject p) {
        JsonObject good = GoodsApi.find("taobao", "itemid", StubStore.str(p, "itemid"));
        JsonObject author = null;
        for (JsonElement e : store().array("fq_authors")) {
            if (StubStore.str(e.getAsJsonObject(), "author_type").equals(StubStore.str(p, "author_type"))) {
                author = e.getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("edit_id", StubStore.str(p, "edit_id"));
        o.addProperty("itemid", StubStore.str(p, "itemid"));
        o.addProperty("author_name", author == null ? "" : StubStore.str(author, "author_name"));
        o.addProperty("author_photo", author == null ? "" : StubStore.str(author, "author_photo"));
        if (good != null) {
            o.add("itemtitle", good.get("itemtitle"));
            o.add("itemprice", good.get("itemprice"));
            o.add("itemendprice", good.get("itemendprice"));
            o.add("couponmoney", good.get("couponmoney"));
            o.add("tkrates", good.get("tkrates"));
            o.add("scene_id", good.get("scene_id"));
            o.addProperty("couponurl", "https://uland.taobao.com/quan/detail?itemId=" + StubStore.str(good, "itemid"));
        }
        JsonArray pics = new JsonArray();
        for (String pic : StubStore.str(p, "images").split(",")) {
            if (!pic.trim().isEmpty()) {
                pics.add(pic.trim());
            }
        }
        o.add("itempic", pics);
        o.addProperty("show_time", System.currentTimeMillis() / 1000 - (long) StubStore.num(p, "hours_ago") * 3600);
        for (String k : new String[]{"content", "comment", "copy_content", "copy_comment"}) {
            o.addProperty(k, StubStore.str(p, k));
        }
        o.addProperty("show_content", StubStore.str(p, "copy_content"));
        o.addProperty("show_comment", StubStore.str(p, "copy_comment"));
        o.addProperty("taobao_word", "");
        return o;
    }

    /** type 1 promotion materials, type 2 daily-sign materials; paged by page, from 1. */
    static Reply materials(StubRequest req) {
        final int type = req.intParam("type", 1);
        if (type != 1 && type != 2) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "素材类型错误");
        }
        List<JsonObject> list = GoodsApi.filter(store().rows("materials"), new GoodsApi.Filter() {
            @Override
            public boolean keep(JsonObject m) {
                return m.get("type").getAsInt() == type;
            }
        });
        int page = req.intParam("page", 1);
        JsonArray results = new JsonArray();
        for (JsonObject m : GoodsApi.page(list, page, MATERIAL_PAGE_SIZE)) {
            JsonObject o = m.deepCopy();
            o.remove("type");
            results.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("results", results);
        r.addProperty("has_next", GoodsApi.hasMore(list, page, MATERIAL_PAGE_SIZE));
        return Reply.ok(req, r);
    }

    /** A material's video file: some bytes that stand for it, the same for the same path. */
    static Reply video(StubRequest req) {
        // Unlike a real material video, the body is 2048 random bytes seeded by the path's hash,
        // not an MP4 container, though it is labelled video/mp4. The same path always gets the
        // same bytes, so a download can be checked, but a media player cannot decode it.
        byte[] body = new byte[2048];
        new java.util.Random(req.path.hashCode()).nextBytes(body);
        return Reply.bytes("video/mp4", body);
    }

    // ---- team ranking ----

    /** Money a member's own valid orders earned, counting orders paid at most maxDays ago. */
    static double income(String uid, int maxDays, boolean thisMonth) {
        String month = StubStore.dateDaysAgo(0).substring(0, 7);
        double sum = 0;
        for (JsonObject o : store().rows("orders")) {
            if (!uid.equals(StubStore.str(o, "uid")) || o.get("tk_status").getAsInt() == AccountApi.ORDER_INVALID) {
                continue;
            }
            String paid = StubStore.str(o, "tk_paid_time");
            boolean inRange = thisMonth ? paid.startsWith(month)
                    : maxDays < 0 || (o.has("days_ago") && o.get("days_ago").getAsInt() <= maxDays);
            if (inRange) {
                sum += StubStore.num(o, "share_fee_end");
            }
        }
        return sum;
    }

    /**
     * The user's direct fans ranked by one figure, shown as "number": their own fan count, fans
     * who joined today, order count, or income today, this month or in all (type=self, or
     * self_and_team to add what their own fans earned).
     */
    static Reply rankList(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace("_rank_list.json", "");
        boolean withTeam = "self_and_team".equals(req.param("type"));
        String today = StubStore.dateDaysAgo(0).substring(0, 10);
        List<JsonObject> rows = new ArrayList<>();
        final List<Double> values = new ArrayList<>();
        for (JsonObject f : store().directFans(StubStore.str(u, "uid"))) {
            String uid = StubStore.str(f, "uid");
            double value;
            boolean money = false;
            if ("total_fans".equals(name)) {
                value = store().directFans(uid).size();
            } else if ("new_fans".equals(name)) {
                if (!StubStore.str(f, "time_register").startsWith(today)) {
                    continue;
                }
                value = store().directFans(uid).size();
            } else if ("order_num".equals(name)) {
                value = AccountApi.orderCount(uid);
            } else {
                money = true;
                value = "income".equals(name) ? income(uid, 0, false)
                        : "month_income".equals(name) ? income(uid, -1, true) : income(uid, -1, false);
                if (withTeam) {
                    for (JsonObject ff : store().directFans(uid)) {
                        value += income(StubStore.str(ff, "uid"), -1, false);
                    }
                }
            }
            JsonObject row = AccountApi.fanJson(u, f);
            row.addProperty("level", String.valueOf(f.get("level").getAsInt()));
            row.addProperty("number", money ? StubStore.money(value).toString() : String.valueOf((int) value));
            row.addProperty("sid_count", store().directFans(uid).size());
            rows.add(row);
            values.add(value);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(values.get(b), values.get(a));
            }
        });
        List<JsonObject> ranked = new ArrayList<>();
        for (int i : order) {
            ranked.add(rows.get(i));
        }
        int page = req.intParam("page", 1);
        JsonObject r = new JsonObject();
        r.add("results", GoodsApi.array(GoodsApi.page(ranked, page, RANK_SIZE)));
        r.addProperty("has_next", GoodsApi.hasMore(ranked, page, RANK_SIZE));
        return Reply.ok(req, r);
    }

    // ---- clipboard ----

    /** A Douyin good named in a pasted share text: by id, share password or short link. */
    static Reply douyinByContent(StubRequest req) {
        String content = req.text("content");
        for (JsonObject g : store().goods("douyin")) {
            String id = StubStore.str(g, "itemid");
            String code = GoodsApi.code11("dy:" + id);
            if (content.contains(id) || content.contains(code) || content.contains("z.douyin.com/" + code.substring(0, 6))) {
                return Reply.ok(req, GoodsApi.douyinItem(g));
            }
        }
        return Reply.fail(req, Reply.CODE_NOT_FOUND, "未识别到抖音商品");
    }
}
