// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonObject;

/**
 * Stand-in backend (test only): the Ele.me promotion of the mall screens. The user's tao word,
 * click link and mini program page carry the user's Taobao relation id, so they are made only
 * for a logged-in user who has authorised Taobao.
 */
final class MallApi {
    private MallApi() {
    }

    static void register(Routes r) {
        r.path("/hdk/eleme_tkl.json", MallApi::elemeTaoWords);
    }

    /** Ele.me share content of the user: tao word text, click link, QR code and share card. */
    static Reply elemeTaoWords(StubRequest req) {
        JsonObject u = StubStore.get().userByToken(req.token());
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String rid = StubStore.str(u, "tbk_rid");
        if (rid.isEmpty()) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请先进行淘宝授权");
        }
        JsonObject cfg = StubStore.get().object("eleme");
        String code = GoodsApi.code11("eleme:" + rid);
        String click = StubStore.str(cfg, "click_base") + "?e=" + code + "&relationId=" + rid;
        JsonObject r = new JsonObject();
        r.addProperty("pure_tkl", "￥" + code + "￥");
        r.addProperty("text_tkl", StubStore.str(cfg, "text") + "\n复制这条信息￥" + code + "￥打开手机淘宝领取");
        r.addProperty("click_url", click);
        r.addProperty("wx_qrcode_url", StubStore.str(cfg, "qrcode_base") + rid + ".png");
        r.addProperty("wx_miniprogram_path", StubStore.str(cfg, "miniprogram_path") + "?relationId=" + rid);
        for (String key : new String[]{"title", "desc", "imgUrl", "imgBg", "imgButton"}) {
            r.addProperty(key, StubStore.str(cfg, key));
        }
        r.addProperty("h5serverUrl", StubStore.str(StubStore.get().object("common_cfg"), "h5_domain") + "/share/card.html");
        return Reply.ok(req, r);
    }
}
