// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in backend (test only): Taobao keyword search through haodanku (supersearch, REST-style
 * path) and dataoke (list-super-goods), over the same Taobao goods the detail and rates answers
 * use; a pasted tao word turned into the user's own; Kaola and Suning links turned into the
 * user's promotion links.
 */
final class DetailApi {
    private DetailApi() {
    }

    static void register(Routes r) {
        r.prefix("/supersearch", DetailApi::hdkSuperSearch);
        r.path("/api/goods/list-super-goods", DetailApi::dtkSuperSearch);
        r.path("/goods/kaola/get_link.json", DetailApi::kaolaLink);
        r.path("/goods/suning/get_link.json", DetailApi::suningLink);
    }

    /** /supersearch/apikey/K/keyword/W/min_id/N/back/20/sort/S[/is_coupon/1]: a keyword is required. */
    static Reply hdkSuperSearch(StubRequest req) {
        GoodsApi.restParams(req, "/supersearch");
        if (req.text("keyword").isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "keyword不能为空");
            o.add("data", new JsonArray());
            return Reply.json(o);
        }
        return GoodsApi.hdkPage(req, GoodsApi.taobaoFiltered(req));
    }

    /**
     * Dataoke super search: keyWords, sort ("" default, price ascending, total_sales_des,
     * tkmoney commission), hasCoupon 1 for goods with a coupon, pageId from 1, pageSize.
     */
    static Reply dtkSuperSearch(StubRequest req) {
        JsonObject o = new JsonObject();
        o.addProperty("time", System.currentTimeMillis());
        // Only the presence of appKey and sign is checked here, so any key and any signature pass,
        // unlike the Dataoke open API, which checks the sign against the other parameters and the
        // app's secret and rejects a request whose sign does not match.
        if (!req.has("appKey") || !req.has("sign")) {
            o.addProperty("code", -1);
            o.addProperty("msg", "签名错误");
            return Reply.json(o);
        }
        final String keyword = req.text("keyWords");
        if (keyword.isEmpty()) {
            o.addProperty("code", -1);
            o.addProperty("msg", "关键词不能为空");
            return Reply.json(o);
        }
        final boolean couponOnly = "1".equals(req.param("hasCoupon"));
        List<JsonObject> items = GoodsApi.filter(StubStore.get().goods("taobao"), new GoodsApi.Filter() {
            @Override
            public boolean keep(JsonObject t) {
                return GoodsApi.matches(keyword, t, "itemtitle", "itemshorttitle", "shopname", "itemid")
                        && (!couponOnly || StubStore.num(t, "couponmoney") > 0);
            }
        });
        String sort = req.param("sort");
        if ("price".equals(sort)) {
            GoodsApi.sortBy(items, "itemendprice", false);
        } else if ("total_sales_des".equals(sort)) {
            GoodsApi.sortBy(items, "itemsale", true);
        } else if ("tkmoney".equals(sort)) {
            GoodsApi.sortBy(items, "tkmoney", true);
        }
        int pageSize = req.intParam("pageSize", 20);
        int pageId = req.intParam("pageId", 1);
        JsonArray list = new JsonArray();
        for (JsonObject t : GoodsApi.page(items, pageId, pageSize)) {
            list.add(GoodsApi.dtkItem(t));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalNum", items.size());
        data.addProperty("pageId", String.valueOf(GoodsApi.hasMore(items, pageId, pageSize) ? pageId + 1 : pageId));
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", data);
        return Reply.json(o);
    }

    /**
     * create_tkl.json with a tao word (tkl): the item it stands for, in the logged-in user's own
     * tao word, the one the rates answer gives that user. Shape {tkl, originalTkl}.
     */
    static Reply convertTkl(StubRequest req, String tkl) {
        JsonObject u = StubStore.get().userByToken(req.token());
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String rid = StubStore.str(u, "tbk_rid");
        if (rid.isEmpty()) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请先进行淘宝授权");
        }
        JsonObject item = itemOfTaoWord(tkl);
        if (item == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "淘口令解析失败");
        }
        JsonObject r = new JsonObject();
        r.addProperty("tkl", "\uffe5" + GoodsApi.code11(StubStore.str(item, "itemid") + ":" + rid) + "\uffe5");
        r.addProperty("originalTkl", tkl);
        if (req.has("text")) {
            r.addProperty("text", req.text("text"));
        }
        return Reply.ok(req, r);
    }

    /** The Taobao good a tao word was made for: the plain one of the item or any user's own. */
    static JsonObject itemOfTaoWord(String tkl) {
        for (JsonObject t : StubStore.get().goods("taobao")) {
            String id = StubStore.str(t, "itemid");
            if (tkl.contains(GoodsApi.code11(id))) {
                return t;
            }
            for (JsonObject u : StubStore.get().users()) {
                String rid = StubStore.str(u, "tbk_rid");
                if (!rid.isEmpty() && tkl.contains(GoodsApi.code11(id + ":" + rid))) {
                    return t;
                }
            }
        }
        return null;
    }

    static Reply kaolaLink(StubRequest req) {
        return shortLink(req, "kaola.com", "https://m-goods.kaola.com/s/", "不是考拉链接");
    }

    static Reply suningLink(StubRequest req) {
        return shortLink(req, "suning.com", "https://sugs.suning.com/", "不是苏宁链接");
    }

    /** A pasted link (from=link_entry) as the logged-in user's short promotion link. */
    private static Reply shortLink(StubRequest req, String domain, String prefix, String wrongHost) {
        JsonObject u = StubStore.get().userByToken(req.token());
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String link = req.text("link");
        String host = link.replaceFirst("^https?://", "").replaceFirst("[/?#:].*$", "");
        if (!host.equals(domain) && !host.endsWith("." + domain)) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, wrongHost);
        }
        JsonObject r = new JsonObject();
        r.addProperty("shortLink", prefix + GoodsApi.code11(link + ":" + StubStore.str(u, "uid")).substring(0, 8));
        return Reply.ok(req, r);
    }
}
