// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in backend (test only): what the app loads that is not a backend JSON API: H5 pages,
 * images, the update package, the Taobao authorisation round trip, short links, and the item
 * pages it scrapes.
 */
final class WebApi {
    private WebApi() {
    }

    private static final Pattern JD_ITEM_PAGE = Pattern.compile("/(\\d+)\\.html");

    static void register(Routes r) {
        r.path("/authorize", WebApi::taobaoAuthorize);
        r.path("/oauth/oauth_taobao.json", WebApi::taobaoCallback);
        r.path("/oauth/check_bind_tb_rid.json", WebApi::checkRid);
        r.path("/help/index.json", WebApi::helpPage);
        r.path("/description/channel", WebApi::jdDescription);
        r.path("/h5/mtop.taobao.detail.getdetail/6.0/", WebApi::taobaoH5Detail);
        r.path("/sina_short.php", WebApi::shortLink);
        r.path("/short_tcn.php", WebApi::shortLink);
        r.path("/get_url.php", WebApi::shortLink);
        r.path("/api/open_shorturl_sina_get.ashx", WebApi::shortLinkJson);
        r.prefix("/s/", WebApi::followShortLink);
        r.prefix("/img/", WebApi::image);
        r.prefix("/apk/", WebApi::apk);
        r.suffix(".png", WebApi::image);
        r.suffix(".jpg", WebApi::image);
        r.suffix(".html", WebApi::page);
        r.suffix(".htm", WebApi::page);
        r.prefix("/login/", WebApi::page);
    }

    static StubStore store() {
        return StubStore.get();
    }

    // ---- pages ----

    static Reply page(StubRequest req) {
        Matcher m = JD_ITEM_PAGE.matcher(req.path);
        if (m.matches()) {
            JsonObject g = GoodsApi.find("jd", "goods_id", m.group(1));
            if (g == null) {
                return Reply.status(404, "no such item");
            }
            // Only the title and the pageConfig desc URL are served, far less than a real JD item
            // page carries.
            return Reply.html("<html><head><title>" + StubStore.str(g, "goods_name") + "</title></head><body>"
                    + "<script>var pageConfig={desc:'//cd.jd.com/description/channel?skuId=" + m.group(1)
                    + "&mainSkuId=" + m.group(1) + "&charset=utf-8&cdn=2'};</script></body></html>");
        }
        String title = req.path.replaceAll("^.*/", "").replaceAll("\\.html?$", "");
        StringBuilder body = new StringBuilder();
        body.append("<html><head><meta charset=\"utf-8\"><title>").append(title.isEmpty() ? "邀请" : title)
                .append("</title></head><body><h1>").append(req.host).append(req.path).append("</h1><ul>");
        for (java.util.Map.Entry<String, String> e : req.params().entrySet()) {
            body.append("<li>").append(e.getKey()).append(" = ").append(escape(e.getValue())).append("</li>");
        }
        body.append("</ul></body></html>");
        return Reply.html(body.toString());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Reply helpPage(StubRequest req) {
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body><h1>帮助中心</h1><p>"
                + escape(req.param("go", "help_center")) + "</p></body></html>");
    }

    // ---- files ----

    /** Any image path: a small PNG, its colour taken from the path so images differ. */
    static Reply image(StubRequest req) throws IOException {
        // Any path gets a generated 8x8 PNG of one colour and never a 404, unlike a real image
        // host, which serves only files it holds.
        return Reply.bytes("image/png", png(req.path.hashCode()));
    }

    static byte[] png(int colour) throws IOException {
        int w = 8;
        int h = 8;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((colour >> 16) & 0xff);
                raw.write((colour >> 8) & 0xff);
                raw.write(colour & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    /** The update package: a zip named after the offered version (not an installable app). */
    static Reply apk(StubRequest req) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("stub-update.txt"));
            JsonObject pkg = store().appPackage();
            zip.write(StubServer.utf8(StubStore.str(pkg, "package_name") + " " + StubStore.str(pkg, "version_code")));
            zip.closeEntry();
        }
        return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---- Taobao authorisation ----

    /**
     * The authorisation page answers at once as if the user agreed: back to redirect_uri with the
     * implicit-grant fragment; state carries the app's own token through.
     */
    static Reply taobaoAuthorize(StubRequest req) {
        String redirect = req.param("redirect_uri");
        if (redirect.isEmpty()) {
            return Reply.status(400, "redirect_uri missing");
        }
        JsonObject u = store().userByToken(stateToken(req.param("state")));
        String tbUser = u == null ? "0" : "88" + StubStore.str(u, "uid");
        // expires_in is always 86400 here, and the nick is built from the id rather than taken
        // from any account.
        String fragment = "access_token=tb" + GoodsApi.code11(tbUser) + "&token_type=Bearer&expires_in=86400"
                + "&taobao_user_id=" + tbUser + "&taobao_user_nick=tb_" + tbUser + "&state=" + req.param("state");
        return Reply.redirect(redirect + "#" + fragment);
    }

    /** The app's token in state: the whole state, or after "save_rid<N>_" for rid slot N. */
    static String stateToken(String state) {
        return state.replaceFirst("^save_rid\\d+_", "");
    }

    /** Rid slot N of rids2 (comma separated, slot 1 first), or "". */
    static String ridSlot(JsonObject u, int slot) {
        String[] rids = StubStore.str(u, "rids2").split(",", -1);
        return slot >= 1 && slot <= rids.length ? rids[slot - 1].trim() : "";
    }

    /**
     * The redirect target: binds a relation id (rid) to the user named by state; state
     * save_rid<N>_<token> fills rid slot N of rids2 only.
     */
    static Reply taobaoCallback(StubRequest req) {
        String state = req.param("state");
        JsonObject u = store().userByToken(stateToken(state));
        if (u == null || !req.has("access_token") || !req.has("taobao_user_id")) {
            return Reply.status(400, "authorisation failed");
        }
        Matcher slot = Pattern.compile("^save_rid(\\d+)_").matcher(state);
        int n = slot.find() ? Integer.parseInt(slot.group(1)) : 1;
        String rid = (26 + n) + String.format("%08d", Integer.parseInt(StubStore.str(u, "uid")));
        if (n == 1) {
            u.addProperty("tbk_rid", rid);
        }
        java.util.List<String> rids = new java.util.ArrayList<>(java.util.Arrays.asList(StubStore.str(u, "rids2").split(",", -1)));
        while (rids.size() < n) {
            rids.add("");
        }
        rids.set(n - 1, rid);
        u.addProperty("rids2", String.join(",", rids));
        return Reply.html("<html><body>授权成功</body></html>");
    }

    static Reply checkRid(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String from = req.param("from");
        String rid = from.matches("rid\\d+") ? ridSlot(u, Integer.parseInt(from.substring(3))) : StubStore.str(u, "tbk_rid");
        if (rid.isEmpty()) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "淘宝授权未完成，请重新授权");
        }
        return Reply.okMsg(req, "授权成功", AppApi.msg("授权成功"));
    }

    // ---- scraped item pages ----

    static Reply jdDescription(StubRequest req) {
        JsonObject g = GoodsApi.find("jd", "goods_id", req.param("skuId"));
        if (g == null) {
            return Reply.status(404, "no such item");
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", System.currentTimeMillis());
        StringBuilder html = new StringBuilder("<div class=\"detail\">");
        for (String pic : StubStore.str(g, "picurls").split(",")) {
            html.append("<img src=\"").append(pic).append("\"/>");
        }
        html.append("</div>");
        o.addProperty("content", html.toString());
        return Reply.json(o);
    }

    static Reply taobaoH5Detail(StubRequest req) {
        // Only itemNumId is read from data; the signature, app key and token that the real mtop
        // gateway checks are ignored, so unsigned calls still succeed.
        String data = req.param("data");
        Matcher m = Pattern.compile("itemNumId\"\\s*:\\s*\"(\\d+)\"").matcher(data);
        JsonObject t = m.find() ? GoodsApi.find("taobao", "itemid", m.group(1)) : null;
        JsonObject root = new JsonObject();
        JsonArray ret = new JsonArray();
        JsonObject d = new JsonObject();
        if (t == null) {
            ret.add("FAIL_SYS_ITEM_NOT_FOUND::商品不存在");
        } else {
            ret.add("SUCCESS::调用成功");
            String id = StubStore.str(t, "itemid");
            JsonObject item = new JsonObject();
            item.addProperty("itemId", id);
            item.add("title", t.get("itemtitle"));
            JsonArray images = new JsonArray();
            for (String pic : StubStore.str(t, "taobao_image").split(",")) {
                images.add(pic);
            }
            item.add("images", images);
            item.addProperty("taobaoDescUrl", "https://h5.m.taobao.com/app/detail/desc.html?_isH5Des=true#!id=" + id);
            JsonObject seller = new JsonObject();
            seller.addProperty("shopIcon", "http://dl.files.example/img/shop_" + id + ".png");
            // These are fixed figures rather than the seller's: the item count is always 128, and
            // the rate depends only on whether desc_score is empty.
            seller.addProperty("allItemCount", "128");
            seller.addProperty("goodRatePercentage", StubStore.str(t, "desc_score").isEmpty() ? "99%" : "98.5%");
            d.add("item", item);
            d.add("seller", seller);
        }
        root.addProperty("api", "mtop.taobao.detail.getdetail");
        root.add("ret", ret);
        root.add("data", d);
        return Reply.json(root);
    }

    // ---- short links ----

    static String shorten(StubRequest req, String original) {
        String code = GoodsApi.code11(original).substring(0, 6);
        store().shortLinks().put(code, original);
        // Short URLs point back at this server under /s/ rather than at the short-link service's
        // own domain, and they resolve only through followShortLink while the store holds them.
        String host = req.host.isEmpty() ? "shortlink-one.example" : req.host;
        if (host.contains("zhetaoke")) {
            host = "shortlink-one.example";
        }
        return "http://" + host + "/s/" + code;
    }

    /** The three short-link services: the original URL in data, url or link; the body is the short URL. */
    static Reply shortLink(StubRequest req) {
        String original = req.param("data", req.param("url", req.param("link")));
        if (!original.startsWith("http://") && !original.startsWith("https://")) {
            return Reply.status(400, "invalid url");
        }
        return Reply.text(shorten(req, original));
    }

    static Reply shortLinkJson(StubRequest req) {
        JsonObject o = new JsonObject();
        String original = req.param("content");
        if (!original.startsWith("http://") && !original.startsWith("https://")) {
            o.addProperty("status", 0);
            o.addProperty("content", "链接格式不正确");
            return Reply.json(o);
        }
        o.addProperty("status", 1);
        o.addProperty("shorturl", shorten(req, original));
        return Reply.json(o);
    }

    static Reply followShortLink(StubRequest req) {
        String original = store().shortLinks().get(req.path.substring(3));
        return original == null ? Reply.status(404, "no such link") : Reply.redirect(original);
    }
}
