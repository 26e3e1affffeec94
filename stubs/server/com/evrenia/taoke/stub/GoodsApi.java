// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend (test only): goods of every platform. Taobao goods answer in the haodanku
 * shapes (item_list, low_price_list, sales_list, item_detail, ratesurl_by_scene), in the
 * dataoke shape (get-goods-list) and in the backend envelope (ranking list); JD and PDD goods in
 * the haojingke shapes; Douyin, VIP and Kaola in the backend's own shapes.
 */
final class GoodsApi {
    private GoodsApi() {
    }

    static void register(Routes r) {
        r.path("/hdk/item_list.json", GoodsApi::hdkItemList);
        r.path("/hdk/low_price_list.json", GoodsApi::hdkLowPriceList);
        r.prefix("/sales_list", GoodsApi::hdkSalesList);
        r.path("/goods/common/get_ranking_list.json", GoodsApi::rankingList);
        r.path("/api/goods/get-goods-list", GoodsApi::dtkGoodsList);
        r.path("/hdk/item_detail.json", GoodsApi::hdkItemDetail);
        r.path("/tbk/ratesurl_by_scene.json", GoodsApi::ratesUrl);
        r.path("/tbk/item_detail_by_content.json", GoodsApi::taobaoItemByContent);
        r.path("/hdk/create_tkl.json", GoodsApi::createTkl);
        r.prefix("/hot_key", GoodsApi::hotWords);
        r.path("/api/api_suggest.ashx", GoodsApi::suggest);

        r.path("/hdk/jd_goods_list.json", GoodsApi::jdGoodsList);
        r.path("/index.php/v1/api/jd/getjingfen", GoodsApi::jdGoodsList);
        r.path("/index.php/v1/api/jd/getcategory", GoodsApi::jdCategories);
        r.path("/hdk/jd_goods_detail.json", GoodsApi::jdGoodsDetail);
        r.path("/hdk/get_jd_privilege_link.json", GoodsApi::jdPrivilegeLink);

        r.path("/hdk/pdd_goods_list.json", GoodsApi::pddGoodsList);
        r.path("/index.php/v1/api/pdd/getrecommendgoods", GoodsApi::pddGoodsList);
        r.path("/index.php/v1/api/pdd/cats", GoodsApi::pddCategories);
        r.path("/hdk/pdd_goods_detail.json", GoodsApi::pddGoodsDetail);
        r.path("/hdk/get_pdd_privilege_link.json", GoodsApi::pddPrivilegeLink);

        r.path("/hdk/douyin_goods_list.json", GoodsApi::douyinGoodsList);
        r.path("/hdk/douyin_goods_detail.json", GoodsApi::douyinGoodsDetail);
        r.path("/hdk/get_douyin_privilege_link.json", GoodsApi::douyinPrivilegeLink);

        r.path("/goods/vip_shop/search.json", GoodsApi::vipSearch);
        r.path("/goods/vip_shop/list_item_detail.json", GoodsApi::vipItemDetail);
        r.path("/goods/vip_shop/get_link.json", GoodsApi::vipLink);
        r.path("/goods/kaola/list_item_detail.json", GoodsApi::kaolaItemDetail);
    }

    static StubStore store() {
        return StubStore.get();
    }

    // ---- list helpers ----

    interface Filter {
        boolean keep(JsonObject item);
    }

    static List<JsonObject> filter(List<JsonObject> items, Filter f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (f.keep(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static void sortBy(List<JsonObject> items, final String field, final boolean descending) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(StubStore.num(a, field), StubStore.num(b, field));
                return descending ? -c : c;
            }
        });
    }

    /** Page of a list, pages counted from 1. */
    static List<JsonObject> page(List<JsonObject> items, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= items.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    static boolean hasMore(List<JsonObject> items, int page, int size) {
        return Math.max(page, 1) * size < items.size();
    }

    static boolean matches(String keyword, JsonObject item, String... fields) {
        if (keyword.isEmpty()) {
            return true;
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            String v = StubStore.str(item, f).toLowerCase(Locale.ROOT);
            if (v.contains(k) || (!v.isEmpty() && k.contains(v) && f.endsWith("id"))) {
                return true;
            }
        }
        return false;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static JsonObject find(String platform, String idField, String id) {
        for (JsonObject o : store().goods(platform)) {
            if (StubStore.str(o, idField).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Short random-looking but stable code of 11 letters and digits, as a tao word carries. */
    static String code11(String seed) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        long h = 1125899906842597L;
        for (char c : seed.toCharArray()) {
            h = 31 * h + c;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            sb.append(chars.charAt((int) Math.abs((h >> (i * 5)) % chars.length())));
        }
        return sb.toString();
    }

    // ---- Taobao (haodanku shapes) ----

    /** A stored Taobao good as HdkItemBean reads it. */
    static JsonObject hdkItem(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"itemid", "itemtitle", "itemshorttitle", "itemdesc", "itemprice", "itemendprice",
                "couponmoney", "tkrates", "tkmoney", "itemsale", "itemsale2", "todaysale", "shoptype", "shopname",
                "itempic", "taobao_image", "couponstarttime", "couponendtime", "scene_id", "product_id"}) {
            if (t.has(k)) {
                o.add(k, t.get(k));
            }
        }
        o.addProperty("couponurl", "https://uland.taobao.com/quan/detail?itemId=" + StubStore.str(t, "itemid"));
        JsonObject score = new JsonObject();
        score.addProperty("desc_score", StubStore.str(t, "desc_score"));
        score.addProperty("serv_score", StubStore.str(t, "serv_score"));
        score.addProperty("post_score", StubStore.str(t, "post_score"));
        o.add("shop_score", score);
        return o;
    }

    /** Haodanku list filters: cid, keyword, price, sales, coupon, commission, coupon-only. */
    static List<JsonObject> taobaoFiltered(final StubRequest req) {
        final String keyword = req.text("keyword");
        final int cid = req.intParam("cid", 0);
        final double priceMin = req.doubleParam("price_min", 0);
        final double priceMax = req.doubleParam("price_max", 0);
        final double saleMin = req.doubleParam("sale_min", 0);
        final double saleMax = req.doubleParam("sale_max", 0);
        final double couponMin = req.doubleParam("coupon_min", 0);
        final double couponMax = req.doubleParam("coupon_max", 0);
        final double ratesMin = req.doubleParam("tkrates_min", 0);
        final double ratesMax = req.doubleParam("tkrates_max", 0);
        final double moneyMin = req.doubleParam("tkmoney_min", 0);
        final boolean couponOnly = "1".equals(req.param("is_coupon"));
        List<JsonObject> items = filter(store().goods("taobao"), new Filter() {
            @Override
            public boolean keep(JsonObject t) {
                double end = StubStore.num(t, "itemendprice");
                double sale = StubStore.num(t, "itemsale");
                double coupon = StubStore.num(t, "couponmoney");
                double rates = StubStore.num(t, "tkrates");
                return (cid == 0 || cid == t.get("cid").getAsInt())
                        && matches(keyword, t, "itemtitle", "itemshorttitle", "shopname", "itemid")
                        && end >= priceMin && (priceMax <= 0 || end <= priceMax)
                        && sale >= saleMin && (saleMax <= 0 || sale <= saleMax)
                        && coupon >= couponMin && (couponMax <= 0 || coupon <= couponMax)
                        && rates >= ratesMin && (ratesMax <= 0 || rates <= ratesMax)
                        && StubStore.num(t, "tkmoney") >= moneyMin
                        && (!couponOnly || coupon > 0);
            }
        });
        switch (req.intParam("sort", 0)) {
            case 1:
                Collections.reverse(items);
                break;
            case 2:
                sortBy(items, "itemsale", true);
                break;
            case 3:
                sortBy(items, "couponmoney", true);
                break;
            case 4:
                sortBy(items, "itemendprice", false);
                break;
            case 5:
                sortBy(items, "itemendprice", true);
                break;
            case 6:
                sortBy(items, "tkmoney", true);
                break;
            case 11:
                sortBy(items, "tkrates", true);
                break;
            default:
                break;
        }
        return items;
    }

    /** min_id is the cursor: the page to give, counted from 1; the answer's min_id is the next one. */
    static Reply hdkPage(StubRequest req, List<JsonObject> items) {
        // Only the presence of apikey is checked here, so any value passes, unlike the haodanku
        // API, which answers an unknown apikey with an error instead of goods.
        if (!req.has("apikey")) {
            JsonObject err = new JsonObject();
            err.addProperty("code", 0);
            err.addProperty("msg", "apikey不能为空");
            err.add("data", new JsonArray());
            return Reply.json(err);
        }
        int size = req.intParam("back", 20);
        int cursor = req.has("min_id") ? req.intParam("min_id", 1) : req.intParam("page", 1);
        List<JsonObject> page = page(items, cursor, size);
        JsonArray data = new JsonArray();
        for (JsonObject t : page) {
            data.add(hdkItem(t));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "SUCCESS");
        o.addProperty("min_id", page.isEmpty() ? Math.max(cursor, 1) : Math.max(cursor, 1) + 1);
        o.addProperty("total", items.size());
        o.add("data", data);
        return Reply.json(o);
    }

    static Reply hdkItemList(StubRequest req) {
        return hdkPage(req, taobaoFiltered(req));
    }

    /** type 2: up to 9.9 after coupon; type 4: up to 19.9. */
    static Reply hdkLowPriceList(StubRequest req) {
        final double max = req.intParam("type", 2) == 4 ? 19.9 : 9.9;
        List<JsonObject> items = filter(taobaoFiltered(req), new Filter() {
            @Override
            public boolean keep(JsonObject t) {
                return StubStore.num(t, "itemendprice") <= max;
            }
        });
        return hdkPage(req, items);
    }

    /** Sales ranking; sale_type 1 last two hours, 2 today, other the month. Query or REST form. */
    static Reply hdkSalesList(StubRequest req) {
        restParams(req, "/sales_list");
        List<JsonObject> items = taobaoFiltered(req);
        int type = req.intParam("sale_type", 1);
        sortBy(items, type == 1 ? "itemsale2" : type == 2 ? "todaysale" : "itemsale", true);
        return hdkPage(req, items);
    }

    /** Haodanku REST style: /name/key/value/key/value. */
    static void restParams(StubRequest req, String prefix) {
        String rest = req.path.substring(prefix.length());
        String[] parts = rest.split("/");
        List<String> seg = new ArrayList<>();
        for (String p : parts) {
            if (!p.isEmpty()) {
                seg.add(p);
            }
        }
        for (int i = 0; i + 1 < seg.size(); i += 2) {
            req.put(seg.get(i), seg.get(i + 1));
        }
    }

    /** The backend's ranking list (envelope); type 1 real-time (two hours), 2 today, else month. */
    static Reply rankingList(StubRequest req) {
        List<JsonObject> items = taobaoFiltered(req);
        int type = req.intParam("type", 1);
        sortBy(items, type == 1 ? "itemsale2" : type == 2 ? "todaysale" : "itemsale", true);
        int size = req.intParam("back", 20);
        int page = req.has("page") ? req.intParam("page", 1) : req.intParam("min_id", 1);
        JsonArray list = new JsonArray();
        for (JsonObject t : page(items, page, size)) {
            list.add(hdkItem(t));
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("has_next", hasMore(items, page, size));
        return Reply.ok(req, r);
    }

    static Reply hdkItemDetail(StubRequest req) {
        JsonObject t = find("taobao", "itemid", req.param("itemid"));
        JsonObject o = new JsonObject();
        if (t == null) {
            o.addProperty("code", 0);
            o.addProperty("msg", "商品不存在或已下架");
            o.add("data", JsonNull.INSTANCE);
        } else {
            o.addProperty("code", 1);
            o.addProperty("msg", "SUCCESS");
            JsonObject item = hdkItem(t);
            if (req.has("scene_id")) {
                item.addProperty("scene_id", req.param("scene_id"));
            }
            o.add("data", item);
        }
        return Reply.json(o);
    }

    /**
     * The promotion link and tao word of an item for a relation id (the user's Taobao
     * authorisation). Shape {code, msg, data}.
     */
    static Reply ratesUrl(StubRequest req) {
        JsonObject o = new JsonObject();
        String itemId = req.param("itemid");
        String rid = req.param("relation_id");
        JsonObject t = find("taobao", "itemid", itemId);
        JsonObject owner = null;
        for (JsonObject u : store().users()) {
            if (!rid.isEmpty() && rid.equals(StubStore.str(u, "tbk_rid"))) {
                owner = u;
            }
        }
        if (t == null) {
            o.addProperty("code", 0);
            o.addProperty("msg", "商品已经下架或失效");
            o.add("data", JsonNull.INSTANCE);
            return Reply.json(o);
        }
        if (owner == null) {
            o.addProperty("code", 0);
            o.addProperty("msg", "请先进行淘宝授权");
            o.add("data", JsonNull.INSTANCE);
            return Reply.json(o);
        }
        String word = code11(itemId + ":" + rid);
        String click = "https://s.click.taobao.com/t?e=" + itemId + "&relationId=" + rid;
        JsonObject d = new JsonObject();
        d.addProperty("coupon_click_url", StubStore.num(t, "couponmoney") > 0 ? click + "&activityId=" + itemId : "");
        d.addProperty("item_url", click);
        d.addProperty("short_url", "https://m.tb.cn/h." + word);
        d.addProperty("max_commission_rate", StubStore.str(t, "tkrates"));
        d.addProperty("max_commission_rate_original", StubStore.str(t, "tkrates"));
        d.addProperty("min_commission_rate", StubStore.str(t, "tkrates"));
        d.addProperty("couponmoney", StubStore.str(t, "couponmoney"));
        d.addProperty("couponstarttime", StubStore.str(t, "couponstarttime"));
        d.addProperty("couponendtime", StubStore.str(t, "couponendtime"));
        d.addProperty("couponexplain", "单笔满" + StubStore.str(t, "itemprice") + "元可用");
        d.addProperty("couponnum", "10000");
        d.addProperty("couponsurplus", "8000");
        d.addProperty("couponreceive", "2000");
        d.addProperty("title", req.has("title") ? req.text("title") : StubStore.str(t, "itemtitle"));
        if ("1".equals(req.param("get_taoword"))) {
            d.addProperty("taoword", "￥" + word + "￥");
        }
        if (req.has("is_need_shopping_url")) {
            d.addProperty("shopping_url", "https://detail.m.tmall.com/item.htm?id=" + itemId);
        }
        d.addProperty("scene_id", req.param("scene_id", StubStore.str(t, "scene_id")));
        d.addProperty("promotion_type", req.param("promotion_type", "0"));
        o.addProperty("code", 1);
        o.addProperty("msg", "SUCCESS");
        o.add("data", d);
        return Reply.json(o);
    }

    /** The item a pasted tao word or Taobao link stands for (clipboard), in the envelope. */
    static Reply taobaoItemByContent(StubRequest req) {
        String content = req.text("tkl").replace('$', '/');
        for (JsonObject t : store().goods("taobao")) {
            String id = StubStore.str(t, "itemid");
            if (content.contains(id) || content.contains(code11(id))) {
                return Reply.ok(req, hdkItem(t));
            }
            for (JsonObject u : store().users()) {
                String rid = StubStore.str(u, "tbk_rid");
                if (!rid.isEmpty() && content.contains(code11(id + ":" + rid))) {
                    return Reply.ok(req, hdkItem(t));
                }
            }
        }
        return Reply.fail(req, Reply.CODE_NOT_FOUND, "未识别到商品");
    }

    /** A tao word for a Taobao link or text. */
    static Reply createTkl(StubRequest req) {
        String source = req.has("tkl") ? req.text("tkl") : req.text("url");
        if (source.isEmpty()) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "链接不能为空");
        }
        if (req.has("tkl")) {
            return DetailApi.convertTkl(req, source);
        }
        JsonObject r = new JsonObject();
        r.addProperty("tkl", "￥" + code11(source) + "￥");
        r.addProperty("originalTkl", source);
        if (req.has("text")) {
            r.addProperty("text", req.text("text"));
        }
        return Reply.ok(req, r);
    }

    static Reply hotWords(StubRequest req) {
        restParams(req, "/hot_key");
        JsonObject o = new JsonObject();
        if (!req.has("apikey")) {
            o.addProperty("code", 0);
            o.addProperty("msg", "apikey不能为空");
            o.add("data", new JsonArray());
            return Reply.json(o);
        }
        JsonArray data = new JsonArray();
        for (JsonElement w : store().array("hot_words")) {
            JsonObject k = new JsonObject();
            k.add("keyword", w);
            data.add(k);
        }
        o.addProperty("code", 1);
        o.addProperty("msg", "SUCCESS");
        o.add("data", data);
        return Reply.json(o);
    }

    /** Search suggestions: {"result": [[word, count], ...]} from hot words and goods titles. */
    static Reply suggest(StubRequest req) {
        String content = req.text("content");
        JsonArray result = new JsonArray();
        if (!content.isEmpty()) {
            for (JsonElement w : store().array("hot_words")) {
                if (w.getAsString().contains(content)) {
                    JsonArray pair = new JsonArray();
                    pair.add(w.getAsString());
                    pair.add("0");
                    result.add(pair);
                }
            }
            for (JsonObject t : store().goods("taobao")) {
                String title = StubStore.str(t, "itemshorttitle");
                if (title.contains(content)) {
                    JsonArray pair = new JsonArray();
                    pair.add(title);
                    pair.add(StubStore.str(t, "itemsale"));
                    result.add(pair);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return Reply.json(o);
    }

    // ---- Taobao through dataoke ----

    /** Dataoke's goods list, from the same Taobao goods; pageId counts pages from 1. */
    static Reply dtkGoodsList(StubRequest req) {
        JsonObject o = new JsonObject();
        o.addProperty("time", System.currentTimeMillis());
        // As in the Dataoke super search, only the presence of appKey and sign is checked here, so
        // any values pass, unlike the Dataoke open API, which verifies the signature and refuses
        // the request when it does not match.
        if (!req.has("appKey") || !req.has("sign")) {
            o.addProperty("code", -1);
            o.addProperty("msg", "签名错误");
            return Reply.json(o);
        }
        final List<String> cids = new ArrayList<>();
        for (String c : req.param("cids").split(",")) {
            if (!c.trim().isEmpty()) {
                cids.add(c.trim());
            }
        }
        final double salesMin = req.doubleParam("monthSalesLowerLimit", 0);
        final double priceMin = req.doubleParam("priceLowerLimit", 0);
        final double priceMax = req.doubleParam("priceUpperLimit", 0);
        final double couponMin = req.doubleParam("couponPriceLowerLimit", 0);
        final double rateMin = req.doubleParam("commissionRateLowerLimit", 0);
        final String keyword = req.text("keyWords");
        final boolean tmall = "1".equals(req.param("tmall"));
        List<JsonObject> items = filter(store().goods("taobao"), new Filter() {
            @Override
            public boolean keep(JsonObject t) {
                double end = StubStore.num(t, "itemendprice");
                return (cids.isEmpty() || cids.contains(StubStore.str(t, "dtk_cid")))
                        && StubStore.num(t, "itemsale") >= salesMin
                        && end >= priceMin && (priceMax <= 0 || end <= priceMax)
                        && StubStore.num(t, "couponmoney") >= couponMin
                        && StubStore.num(t, "tkrates") >= rateMin
                        && (!tmall || "B".equals(StubStore.str(t, "shoptype")))
                        && matches(keyword, t, "itemtitle", "itemshorttitle", "itemid");
            }
        });
        String sort = req.param("sort", "0");
        if ("1".equals(sort)) {
            Collections.reverse(items);
        } else if ("2".equals(sort) || "total_sales_des".equals(sort)) {
            sortBy(items, "itemsale", true);
        } else if ("price".equals(sort) || "price_asc".equals(sort) || "6".equals(sort)) {
            sortBy(items, "itemendprice", false);
        } else if ("price_des".equals(sort)) {
            sortBy(items, "itemendprice", true);
        } else if ("tkmoney".equals(sort) || "commission_rate_des".equals(sort)) {
            sortBy(items, "tkrates", true);
        }
        int pageSize = req.intParam("pageSize", 100);
        int pageId = req.intParam("pageId", 1);
        JsonArray list = new JsonArray();
        for (JsonObject t : page(items, pageId, pageSize)) {
            list.add(dtkItem(t));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalNum", items.size());
        data.addProperty("pageId", String.valueOf(hasMore(items, pageId, pageSize) ? pageId + 1 : pageId));
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", data);
        return Reply.json(o);
    }

    /** A stored Taobao good in dataoke's field names. */
    static JsonObject dtkItem(JsonObject t) {
        JsonObject o = new JsonObject();
        String id = StubStore.str(t, "itemid");
        o.addProperty("id", Long.parseLong(id) % 100000000L);
        o.addProperty("goodsId", id);
        o.add("title", t.get("itemtitle"));
        o.add("dtitle", t.get("itemshorttitle"));
        o.add("desc", t.get("itemdesc"));
        o.add("cid", t.get("dtk_cid"));
        o.add("originalPrice", t.get("itemprice"));
        o.add("actualPrice", t.get("itemendprice"));
        o.add("couponPrice", t.get("couponmoney"));
        o.add("commissionRate", t.get("tkrates"));
        o.add("monthSales", t.get("itemsale"));
        o.add("twoHoursSales", t.get("itemsale2"));
        o.add("dailySales", t.get("todaysale"));
        o.add("mainPic", t.get("itempic"));
        o.addProperty("imgs", StubStore.str(t, "taobao_image"));
        o.add("shopName", t.get("shopname"));
        o.addProperty("shopType", "B".equals(StubStore.str(t, "shoptype")) ? 1 : 0);
        o.addProperty("couponLink", "https://uland.taobao.com/quan/detail?itemId=" + id);
        o.addProperty("couponStartTime", epochToDate(StubStore.num(t, "couponstarttime")));
        o.addProperty("couponEndTime", epochToDate(StubStore.num(t, "couponendtime")));
        o.add("descScore", t.get("desc_score"));
        o.add("serviceScore", t.get("serv_score"));
        o.add("shipScore", t.get("post_score"));
        return o;
    }

    static String epochToDate(double seconds) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return f.format(new java.util.Date((long) seconds * 1000L));
    }

    // ---- JD (haojingke shapes) ----

    static Reply hjk(Object data) {
        JsonObject o = new JsonObject();
        if (data == null) {
            o.addProperty("status_code", 404);
            o.addProperty("message", "商品不存在");
            o.add("data", JsonNull.INSTANCE);
        } else {
            o.addProperty("status_code", 200);
            o.addProperty("message", "success");
            o.add("data", (JsonElement) data);
        }
        return Reply.json(o);
    }

    static Reply hjkKeyMissing() {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", 401);
        o.addProperty("message", "apikey不能为空");
        o.add("data", JsonNull.INSTANCE);
        return Reply.json(o);
    }

    static int pageIndex(StubRequest req) {
        return req.has("pageindex") ? req.intParam("pageindex", 1) : req.intParam("page", 1);
    }

    static int pageSize(StubRequest req) {
        return req.has("pagesize") ? req.intParam("pagesize", 20) : req.intParam("limit", 20);
    }

    /** JD goods list and search: keyword, cid1/2/3, price range, coupon-only, owner, sort. */
    static Reply jdGoodsList(StubRequest req) {
        if (!req.has("apikey")) {
            return hjkKeyMissing();
        }
        final String keyword = req.text("keyword");
        final String cid1 = req.param("cid1");
        final String cid2 = req.param("cid2");
        final String owner = req.param("owner");
        final double min = req.doubleParam("minprice", 0);
        final double max = req.doubleParam("maxprice", 0);
        final boolean couponOnly = req.intParam("iscoupon", 0) == 1;
        List<JsonObject> items = filter(store().goods("jd"), new Filter() {
            @Override
            public boolean keep(JsonObject g) {
                double price = StubStore.num(g, "price_after");
                return matches(keyword, g, "goods_name", "goods_short_name", "shopname", "goods_id")
                        && (cid1.isEmpty() || cid1.equals(StubStore.str(g, "cid1")))
                        && (cid2.isEmpty() || cid2.equals(StubStore.str(g, "cid2")))
                        && (owner.isEmpty() || owner.equals(StubStore.str(g, "owner")))
                        && price >= min && (max <= 0 || price <= max)
                        && (!couponOnly || StubStore.num(g, "discount") > 0);
            }
        });
        boolean desc = !"asc".equals(req.param("sort"));
        String sortName = req.param("sortname");
        if ("1".equals(sortName)) {
            sortBy(items, "price_after", desc);
        } else if ("4".equals(sortName)) {
            sortBy(items, "sales", desc);
        } else if ("3".equals(sortName)) {
            sortBy(items, "commission", desc);
        } else if ("2".equals(sortName)) {
            sortBy(items, "commissionshare", desc);
        }
        int page = pageIndex(req);
        int size = pageSize(req);
        JsonObject data = new JsonObject();
        data.add("data", array(page(items, page, size)));
        data.addProperty("total", items.size());
        return hjk(data);
    }

    static Reply jdCategories(StubRequest req) {
        if (!req.has("apikey")) {
            return hjkKeyMissing();
        }
        final int parent = req.intParam("parentId", 0);
        final int grade = req.intParam("grade", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store().categories("jd")) {
            all.add(e.getAsJsonObject());
        }
        return hjk(array(filter(all, new Filter() {
            @Override
            public boolean keep(JsonObject c) {
                return c.get("parentId").getAsInt() == parent && (grade == 0 || c.get("grade").getAsInt() == grade);
            }
        })));
    }

    static Reply jdGoodsDetail(StubRequest req) {
        return hjk(find("jd", "goods_id", req.param("goods_id")));
    }

    /** JD promotion link of an item (type goods_id) or of a pasted JD link (type link). */
    static Reply jdPrivilegeLink(StubRequest req) {
        String position = req.param("position_id");
        String target;
        if ("link".equals(req.param("type"))) {
            target = req.text("link");
            if (!target.contains("jd.com")) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "不是京东链接");
            }
        } else {
            JsonObject g = find("jd", "goods_id", req.param("goods_id"));
            if (g == null) {
                return Reply.fail(req, Reply.CODE_NOT_FOUND, "商品不存在或已下架");
            }
            target = req.param("goods_id");
        }
        JsonObject r = new JsonObject();
        r.addProperty("privilege_url", "https://u.jd.com/" + code11(target + ":" + position).substring(0, 7));
        return Reply.ok(req, r);
    }

    // ---- PDD (haojingke shapes) ----

    static Reply pddGoodsList(StubRequest req) {
        if (!req.has("apikey")) {
            return hjkKeyMissing();
        }
        final String keyword = req.text("keyword");
        final int opt = req.intParam("opt_id", 0);
        final boolean couponOnly = "1".equals(req.param("with_coupon")) || "true".equals(req.param("with_coupon"));
        List<JsonObject> items = filter(store().goods("pdd"), new Filter() {
            @Override
            public boolean keep(JsonObject g) {
                return matches(keyword, g, "goods_name", "goods_short_name", "shopname", "goods_id")
                        && (opt == 0 || opt == g.get("cat_id").getAsInt())
                        && (!couponOnly || StubStore.num(g, "discount") > 0);
            }
        });
        String sort = req.param("sort_type", "0");
        if ("9".equals(sort) || "3".equals(sort)) {
            sortBy(items, "price_after", false);
        } else if ("10".equals(sort) || "4".equals(sort)) {
            sortBy(items, "price_after", true);
        } else if ("6".equals(sort) || "5".equals(sort)) {
            sortBy(items, "sales", true);
        } else if ("14".equals(sort) || "2".equals(sort)) {
            sortBy(items, "commission", true);
        }
        int page = pageIndex(req);
        int size = pageSize(req);
        JsonArray list = new JsonArray();
        for (JsonObject g : page(items, page, size)) {
            list.add(pddItem(g));
        }
        JsonObject data = new JsonObject();
        data.add("goods_list", list);
        data.addProperty("total", items.size());
        return hjk(data);
    }

    static Reply pddCategories(StubRequest req) {
        if (!req.has("apikey")) {
            return hjkKeyMissing();
        }
        final int parent = req.intParam("parent_cat_id", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store().categories("pdd")) {
            all.add(e.getAsJsonObject());
        }
        JsonObject data = new JsonObject();
        data.add("goods_cats_list", array(filter(all, new Filter() {
            @Override
            public boolean keep(JsonObject c) {
                return c.get("parent_cat_id").getAsInt() == parent;
            }
        })));
        return hjk(data);
    }

    static Reply pddGoodsDetail(StubRequest req) {
        JsonObject g = null;
        if (req.has("goods_sign")) {
            g = find("pdd", "goods_sign", req.param("goods_sign"));
        }
        if (g == null && req.has("goods_id")) {
            g = find("pdd", "goods_id", req.param("goods_id"));
        }
        return hjk(g == null ? null : pddItem(g));
    }

    /** A stored PDD good as PddItemBean/PddDetailBean read it: picurls is a list. */
    static JsonObject pddItem(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("cat_id");
        JsonArray pics = new JsonArray();
        for (String pic : StubStore.str(g, "picurls").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(pic);
            }
        }
        o.add("picurls", pics);
        return o;
    }

    /** PDD promotion link: short URL, mini program page and the user's authority state. */
    static Reply pddPrivilegeLink(StubRequest req) {
        String position = req.param("position_id");
        JsonObject g = null;
        if ("link".equals(req.param("type"))) {
            String link = req.text("link");
            for (JsonObject o : store().goods("pdd")) {
                if (link.contains(StubStore.str(o, "goods_id")) || link.contains(StubStore.str(o, "goods_sign"))) {
                    g = o;
                }
            }
        } else {
            if (req.has("goods_sign")) {
                g = find("pdd", "goods_sign", req.param("goods_sign"));
            }
            if (g == null && req.has("goods_id")) {
                g = find("pdd", "goods_id", req.param("goods_id"));
            }
        }
        if (g == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "商品不存在或已下架");
        }
        String id = StubStore.str(g, "goods_id");
        String code = code11(id + ":" + position);
        JsonObject user = store().userByUid(position);
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("user_name", "gh_pdd_mini");
        appInfo.addProperty("page_path", "package_a/welfare_coupon/welfare_coupon?goods_id=" + id + "&pid=" + position);
        appInfo.addProperty("app_id", "wx_pdd_mini");
        JsonObject all = new JsonObject();
        all.addProperty("we_app_web_view_url", "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=" + id + "&pid=" + position);
        all.add("we_app_info", appInfo);
        JsonObject info = new JsonObject();
        info.addProperty("is_authority", user == null ? 0 : user.get("is_pdd_authority").getAsInt());
        info.addProperty("mobile_url", "https://p.pinduoduo.com/" + code.substring(0, 8));
        info.addProperty("schema_url", "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + id);
        JsonObject r = new JsonObject();
        r.addProperty("data", "https://p.pinduoduo.com/" + code.substring(0, 8));
        r.add("alldata", all);
        r.add("info", info);
        return Reply.ok(req, r);
    }

    // ---- Douyin ----

    /** Douyin list: {data, min_id}; min_id 0 or 1 is the first page. */
    static Reply douyinGoodsList(StubRequest req) {
        final String keyword = req.text("keyword");
        final int cate = req.intParam("cate_id", 0);
        List<JsonObject> items = filter(store().goods("douyin"), new Filter() {
            @Override
            public boolean keep(JsonObject g) {
                return matches(keyword, g, "itemtitle", "shop_name", "itemid")
                        && (cate == 0 || cate == g.get("cat_id").getAsInt());
            }
        });
        String sort = req.param("sort", "0");
        if ("1".equals(sort)) {
            sortBy(items, "end_price", false);
        } else if ("4".equals(sort)) {
            sortBy(items, "sales", true);
        }
        int size = req.intParam("back", 20);
        int cursor = Math.max(1, req.intParam("min_id", 1));
        List<JsonObject> page = page(items, cursor, size);
        JsonArray data = new JsonArray();
        for (JsonObject g : page) {
            JsonObject o = g.deepCopy();
            o.remove("cat_id");
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "SUCCESS");
        o.add("data", data);
        o.addProperty("min_id", page.isEmpty() ? cursor : cursor + 1);
        return Reply.json(o);
    }

    /** One Douyin good as DouyinItemBean reads it, in the envelope. */
    static Reply douyinGoodsDetail(StubRequest req) {
        JsonObject g = find("douyin", "itemid", req.param("itemid"));
        if (g == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "商品不存在或已下架");
        }
        return Reply.ok(req, douyinItem(g));
    }

    static JsonObject douyinItem(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("product_id", g.get("itemid"));
        o.add("product_title", g.get("itemtitle"));
        o.add("price", g.get("price"));
        o.add("end_price", g.get("end_price"));
        o.add("coupon_price", g.get("coupon_price"));
        o.add("dymoney", g.get("dymoney"));
        o.add("dyrates", g.get("dyrates"));
        o.add("sales", g.get("sales"));
        // The detail screen shows order_num as the month's sales.
        o.add("order_num", g.get("sales"));
        o.add("item_pic", g.get("item_pic"));
        o.add("shop_name", g.get("shop_name"));
        o.add("category_id", g.get("cat_id"));
        o.addProperty("sharable", "1");
        o.addProperty("detail_url", "https://haohuo.jinritemai.com/views/product/detail?id=" + StubStore.str(g, "itemid"));
        JsonArray images = new JsonArray();
        images.add(g.get("item_pic"));
        o.add("douyin_images", images);
        return o;
    }

    static Reply douyinPrivilegeLink(StubRequest req) {
        String id = req.param("itemid");
        if (find("douyin", "itemid", id) == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "商品不存在或已下架");
        }
        // A promotion link belongs to a user.
        if (store().userByToken(req.token()) == null) {
            return Reply.notLoggedIn(req);
        }
        String code = code11("dy:" + id);
        JsonObject r = new JsonObject();
        r.addProperty("dy_deeplink", "snssdk1128://ec_goods_detail?promotion_id=" + id);
        r.addProperty("dy_zlink", "https://z.douyin.com/" + code.substring(0, 6));
        r.addProperty("dy_password", "8.9 " + code + ":/ 复制打开抖音，看看商品");
        return Reply.ok(req, r);
    }

    // ---- VIP shop and Kaola ----

    /** VIP search: keyword, page, count, fieldName (PRICE, SALES, DISCOUNT), order 0 ascending. */
    static Reply vipSearch(StubRequest req) {
        final String keyword = req.text("keyword");
        List<JsonObject> items = filter(store().goods("vip"), new Filter() {
            @Override
            public boolean keep(JsonObject g) {
                return matches(keyword, g, "goodsName", "brandName", "categoryName", "goodsId");
            }
        });
        boolean desc = "1".equals(req.param("order"));
        String field = req.param("fieldName");
        if ("PRICE".equals(field)) {
            sortBy(items, "vipPrice", desc);
        } else if ("SALES".equals(field)) {
            sortBy(items, "sales", !desc);
        } else if ("DISCOUNT".equals(field)) {
            sortBy(items, "discount", desc);
        }
        int page = req.intParam("page", 1);
        int count = req.intParam("count", 20);
        JsonArray sortFields = new JsonArray();
        String[][] fields = {{"PRICE", "价格"}, {"SALES", "销量"}, {"DISCOUNT", "折扣"}};
        for (String[] f : fields) {
            JsonObject s = new JsonObject();
            s.addProperty("fieldName", f[0]);
            s.addProperty("fieldDesc", f[1]);
            sortFields.add(s);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", items.size());
        r.addProperty("page", page);
        r.addProperty("pageSize", count);
        r.add("goodsInfoList", array(page(items, page, count)));
        r.add("sortFields", sortFields);
        return Reply.ok(req, r);
    }

    static List<String> ids(StubRequest req) {
        List<String> ids = new ArrayList<>();
        for (String id : req.text("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    static Reply vipItemDetail(StubRequest req) {
        JsonArray list = new JsonArray();
        for (String id : ids(req)) {
            JsonObject g = find("vip", "goodsId", id);
            if (g != null) {
                list.add(g);
            }
        }
        return Reply.ok(req, list);
    }

    /** VIP promotion links for ids (item_entry) or for a pasted link (link_entry). */
    static Reply vipLink(StubRequest req) {
        List<String> ids = ids(req);
        if (ids.isEmpty() && req.has("link")) {
            String link = req.text("link");
            for (JsonObject g : store().goods("vip")) {
                if (link.contains(StubStore.str(g, "goodsId"))) {
                    ids.add(StubStore.str(g, "goodsId"));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            if (find("vip", "goodsId", id) == null) {
                continue;
            }
            String code = code11("vip:" + id);
            JsonObject s = new JsonObject();
            s.addProperty("url", "https://t.vip.com/" + code.substring(0, 8));
            s.addProperty("longUrl", "https://m.vip.com/product-0-" + id + ".html?cps=1");
            s.addProperty("deeplinkUrl", "vipshop://showGoodsDetail?goodsId=" + id);
            s.addProperty("vipWxUrl", "pages/goodsDetail/goodsDetail?goodsId=" + id);
            s.addProperty("ulUrl", "https://mst.vip.com/ul/" + id);
            s.addProperty("noEvokeUrl", "https://t.vip.com/n" + code.substring(0, 7));
            s.addProperty("noEvokeLongUrl", "https://m.vip.com/product-0-" + id + ".html?cps=1&noevoke=1");
            s.addProperty("vipQuickAppUrl", "hap://app/com.vip.quickapp/goods?goodsId=" + id);
            s.addProperty("source", req.param("from", "item_entry"));
            s.addProperty("traFrom", "cps");
            list.add(s);
        }
        if (list.size() == 0) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "商品不存在或已下架");
        }
        return Reply.ok(req, list);
    }

    static Reply kaolaItemDetail(StubRequest req) {
        JsonArray list = new JsonArray();
        for (String id : ids(req)) {
            JsonObject g = find("kaola", "goodsId", id);
            // The app may pass a pasted goods link instead of an id.
            for (JsonObject k : store().goods("kaola")) {
                if (g == null && id.contains("/" + StubStore.str(k, "goodsId"))) {
                    g = k;
                }
            }
            if (g != null) {
                list.add(g);
            }
        }
        return Reply.ok(req, list);
    }
}
