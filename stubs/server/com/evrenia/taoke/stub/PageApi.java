// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend (test only): the H5 pages the in-app web views open and what their scripts
 * call on the app's bridges. Activity pages (data-web.json "web_pages") hand the app their share
 * text, read the user's token and open items through tdmApi. The fuel page hands the app a
 * request header through czb, which every station page then requires.
 */
final class PageApi {
    private PageApi() {
    }

    static final String OIL_HEADER = "czb-token";

    /** Header values the fuel page handed out, to the uid they were made for. */
    private static final Map<String, String> OIL_TOKENS = new ConcurrentHashMap<>();

    static void register(Routes r) {
        for (String path : StubStore.get().object("web_pages").keySet()) {
            r.path(path, PageApi::activityPage);
        }
        r.path("/act/tuan_oil.html", PageApi::oilPage);
        r.path("/act/tuan_oil/station.html", PageApi::oilStation);
    }

    static Reply activityPage(StubRequest req) {
        JsonObject p = StubStore.get().object("web_pages").getAsJsonObject(req.path);
        StringBuilder html = head(StubStore.str(p, "title"));
        html.append("<script>\n")
                .append("function go(url) { if (window.tdmApi) { tdmApi.openUrl(url); } }\n")
                .append("window.onload = function () {\n")
                .append("  if (!window.tdmApi) { return; }\n")
                .append("  tdmApi.setShareContent(").append(js(StubStore.str(p, "share_content"))).append(");\n")
                .append("  document.getElementById('user').innerText = tdmApi.getToken() ? '已登录，可领取红包' : '登录后领取红包';\n")
                .append("};\n</script></head><body><h1>").append(WebApi.escape(StubStore.str(p, "title")))
                .append("</h1><p>").append(WebApi.escape(StubStore.str(p, "text"))).append("</p><p id=\"user\"></p><ul>");
        for (JsonElement e : p.getAsJsonArray("open")) {
            JsonObject o = e.getAsJsonObject();
            html.append("<li><a href=\"javascript:void(0)\" onclick=\"go(").append(WebApi.escape(js(StubStore.str(o, "url"))).replace("\"", "&quot;"))
                    .append(")\">").append(WebApi.escape(StubStore.str(o, "text"))).append("</a></li>");
        }
        for (JsonElement e : p.getAsJsonArray("links")) {
            JsonObject o = e.getAsJsonObject();
            html.append("<li><a href=\"").append(WebApi.escape(StubStore.str(o, "href"))).append("\">")
                    .append(WebApi.escape(StubStore.str(o, "text"))).append("</a></li>");
        }
        return Reply.html(html.append("</ul></body></html>").toString());
    }

    /** The fuel page the entry link names (uid and phone in the query). */
    static Reply oilPage(StubRequest req) {
        String uid = req.param("uid");
        if (uid.isEmpty() || StubStore.get().userByUid(uid) == null) {
            return Reply.status(403, "请从App活动入口进入");
        }
        String token = GoodsApi.code11("oil:" + uid + ":" + req.param("phone"));
        OIL_TOKENS.put(token, uid);
        StringBuilder html = head("团油加油");
        html.append("<script>\n")
                .append("if (window.czb) { czb.setExtraInfoHead(").append(js(OIL_HEADER)).append(", ").append(js(token)).append("); }\n")
                .append("function nav(lat, lng, name) { if (window.czb) { czb.startNavigate('', '', lat, lng, name); } }\n")
                .append("</script></head><body><h1>附近油站</h1><ul>");
        for (JsonElement e : StubStore.get().array("gas_stations")) {
            JsonObject s = e.getAsJsonObject();
            html.append("<li><a href=\"http://").append(req.host).append("/act/tuan_oil/station.html?id=")
                    .append(StubStore.str(s, "id")).append("\">").append(WebApi.escape(StubStore.str(s, "name")))
                    .append("</a> 92# ¥").append(StubStore.str(s, "price_92"))
                    .append(" <a href=\"javascript:void(0)\" onclick=\"nav('").append(StubStore.str(s, "lat")).append("', '")
                    .append(StubStore.str(s, "lng")).append("', '").append(WebApi.escape(StubStore.str(s, "name")))
                    .append("')\">导航</a> <a href=\"http://m.amap.com/navi/?dest=").append(StubStore.str(s, "lng")).append(",")
                    .append(StubStore.str(s, "lat")).append("\">地图</a></li>");
        }
        return Reply.html(html.append("</ul></body></html>").toString());
    }

    /** A station: only for a browser that carries the header the fuel page handed out. */
    static Reply oilStation(StubRequest req) {
        String token = req.header(OIL_HEADER);
        if (token == null || !OIL_TOKENS.containsKey(token)) {
            return Reply.status(403, "请从加油首页进入");
        }
        JsonObject station = null;
        for (JsonElement e : StubStore.get().array("gas_stations")) {
            if (req.param("id").equals(StubStore.str(e.getAsJsonObject(), "id"))) {
                station = e.getAsJsonObject();
            }
        }
        if (station == null) {
            return Reply.status(404, "油站不存在");
        }
        String order = "OIL" + GoodsApi.code11(token + req.param("id")).substring(0, 8);
        StringBuilder html = head(StubStore.str(station, "name"));
        html.append("</head><body><h1>").append(WebApi.escape(StubStore.str(station, "name"))).append("</h1><p>")
                .append(WebApi.escape(StubStore.str(station, "address"))).append("</p><p>92# ¥").append(StubStore.str(station, "price_92"))
                .append(" 95# ¥").append(StubStore.str(station, "price_95")).append("</p>")
                .append("<a href=\"alipays://platformapi/startapp?appId=20000067&order=").append(order).append("\">支付宝支付</a> ")
                .append("<a href=\"weixin://wap/pay?order=").append(order).append("\">微信支付</a>")
                .append(" <a href=\"androidamap://route?dlat=").append(StubStore.str(station, "lat")).append("&dlon=")
                .append(StubStore.str(station, "lng")).append("\">高德导航</a></body></html>");
        return Reply.html(html.toString());
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(WebApi.escape(title)).append("</title>");
    }

    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
