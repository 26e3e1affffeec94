// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in backend (test only): WeChat sign-in and binding, the Taobao session upload, and the
 * avatar upload (the app's upload token, and Qiniu's zone query and form upload on its own host
 * names). WeChat accounts and the bucket are in data-user.json; auth codes, bindings and uploaded
 * files live in the store's seed, so StubStore.reset() forgets them.
 */
public final class UserApi {
    private static final int CODE_WECHAT_CODE_WRONG = 40029;
    private static final long UPLOAD_TOKEN_SECONDS = 3600;

    private UserApi() {
    }

    static void register(Routes r) {
        r.path("/oauth/oauth_wechat.json", UserApi::wechatLogin);
        r.path("/oauth_xcx/activate_user.json", UserApi::activateUser);
        r.path("/user_bind/bind_wechat.json", UserApi::bindWechat);
        r.path("/user/recv_tbk_session.json", UserApi::tbkSession);
        r.path("/common/get_upload_token.json", UserApi::uploadToken);
        r.path("/v2/query", UserApi::qiniuZone);
        r.path("/", UserApi::qiniuUpload);
        r.prefix("/avatar/", UserApi::avatar);
    }

    static StubStore store() {
        return StubStore.get();
    }

    // ---- WeChat ----

    /**
     * What the WeChat app hands the app after the user agrees: a one-time code for the account.
     * Tests play the WeChat app with it.
     */
    public static String issueWechatCode(String unionId) {
        synchronized (StubStore.class) {
            if (account(unionId) == null) {
                throw new IllegalArgumentException("no WeChat account " + unionId);
            }
            String code = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            codes().addProperty(code, unionId);
            return code;
        }
    }

    private static JsonObject codes() {
        JsonObject seed = store().seed();
        if (!seed.has("_wechat_codes")) {
            seed.add("_wechat_codes", new JsonObject());
        }
        return seed.getAsJsonObject("_wechat_codes");
    }

    static JsonObject account(String unionId) {
        for (JsonElement e : store().array("wechat_accounts")) {
            if (StubStore.str(e.getAsJsonObject(), "union_id").equals(unionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The WeChat account a user signs in with, or null. */
    static JsonObject wechatOf(JsonObject user) {
        String uid = StubStore.str(user, "uid");
        for (JsonElement e : store().array("wechat_accounts")) {
            if (StubStore.str(e.getAsJsonObject(), "uid").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account a code stands for; a code is good once. */
    private static JsonObject useCode(String code) {
        // A code here stays good until it is used, with no time limit, whereas WeChat's own
        // authorization codes are also single-use but lapse after about five minutes.
        JsonElement union = codes().remove(code);
        return union == null ? null : account(union.getAsString());
    }

    /** Signs in the user the WeChat account is bound to; an unbound one gets its union id back. */
    static Reply wechatLogin(StubRequest req) {
        JsonObject wx = useCode(req.param("weixin_code"));
        if (wx == null) {
            return Reply.fail(req, CODE_WECHAT_CODE_WRONG, "微信授权已失效，请重新登录");
        }
        JsonObject u = store().userByUid(StubStore.str(wx, "uid"));
        if (u != null) {
            return Reply.ok(req, AppApi.userJson(u, store().issueToken(StubStore.str(u, "uid"))));
        }
        JsonObject r = new JsonObject();
        r.add("weixin_union_id", wx.get("union_id"));
        r.add("screen_name", wx.get("nickname"));
        r.add("avatar", wx.get("headimgurl"));
        return Reply.ok(req, r);
    }

    /**
     * After a WeChat sign-in without an account: binds the union id to the phone's account, or
     * registers the phone (which then needs an invite code). The SMS code stays good until used.
     */
    static Reply activateUser(StubRequest req) {
        JsonObject wx = account(req.param("weixin_union_id"));
        if (wx == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "微信授权已失效，请重新登录");
        }
        if (!StubStore.str(wx, "uid").isEmpty()) {
            return Reply.fail(req, Reply.CODE_PHONE_TAKEN, "该微信已绑定其他账号");
        }
        String phone = req.param("phone");
        if (!AppApi.isPhone(phone)) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请输入正确的手机号");
        }
        if (!store().checkSms(phone, req.param("phone_code"), "bind_wechat")) {
            return Reply.fail(req, Reply.CODE_SMS_WRONG, "验证码错误或已过期");
        }
        JsonObject u = store().userByPhone(phone);
        if (u != null && wechatOf(u) != null) {
            return Reply.fail(req, Reply.CODE_PHONE_TAKEN, "该手机号已绑定其他微信");
        }
        if (u == null) {
            JsonObject inviter = store().userByInviteCode(req.param("invite_code"));
            if (inviter == null) {
                return Reply.fail(req, Reply.CODE_INVITE_WRONG, req.has("invite_code") ? "邀请码不存在" : "该手机号未注册，请填写邀请码");
            }
            u = store().createUser(phone, "", inviter);
            u.addProperty("screen_name", StubStore.str(wx, "nickname"));
            u.addProperty("avatar", StubStore.str(wx, "headimgurl"));
        }
        store().useSms(phone);
        wx.addProperty("uid", StubStore.str(u, "uid"));
        return Reply.ok(req, AppApi.userJson(u, store().issueToken(StubStore.str(u, "uid"))));
    }

    /** Binds the WeChat account behind the code to the logged-in user. */
    static Reply bindWechat(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        JsonObject wx = useCode(req.param("weixin_code"));
        if (wx == null) {
            return Reply.fail(req, CODE_WECHAT_CODE_WRONG, "微信授权已失效，请重试");
        }
        String bound = StubStore.str(wx, "uid");
        if (!bound.isEmpty() && !bound.equals(StubStore.str(u, "uid"))) {
            return Reply.fail(req, Reply.CODE_PHONE_TAKEN, "该微信已绑定其他账号");
        }
        JsonObject mine = wechatOf(u);
        if (mine != null && mine != wx) {
            return Reply.fail(req, Reply.CODE_PHONE_TAKEN, "您已绑定其他微信");
        }
        wx.addProperty("uid", StubStore.str(u, "uid"));
        return Reply.okMsg(req, "绑定成功", AppApi.msg("绑定成功"));
    }

    // ---- Taobao session ----

    /** The Taobao sign-in session the app got from the SDK, kept with the user. */
    static Reply tbkSession(StubRequest req) {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        JsonElement session;
        try {
            session = JsonParser.parseString(req.param("tbk_session"));
        } catch (RuntimeException e) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "session格式错误");
        }
        if (!session.isJsonObject()) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "session为空");
        }
        u.add("_tbk_session", session);
        return Reply.ok(req, AppApi.msg("success"));
    }

    // ---- avatar upload ----

    static JsonObject qiniu() {
        return store().object("qiniu");
    }

    private static JsonObject files() {
        JsonObject seed = store().seed();
        if (!seed.has("_qiniu_files")) {
            seed.add("_qiniu_files", new JsonObject());
        }
        return seed.getAsJsonObject("_qiniu_files");
    }

    /** The bytes uploaded under the key, or null. */
    public static byte[] uploadedFile(String key) {
        synchronized (StubStore.class) {
            JsonElement e = files().get(key);
            return e == null ? null : Base64.getDecoder().decode(e.getAsString());
        }
    }

    static String urlSafe(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(StubStore.str(qiniu(), "secret_key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return urlSafe(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** A Qiniu upload token for one avatar key of the user, good for an hour. */
    static Reply uploadToken(StubRequest req) throws Exception {
        JsonObject u = AppApi.user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String key = "avatar/" + StubStore.str(u, "uid") + "_" + System.currentTimeMillis() + ".jpg";
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", StubStore.str(qiniu(), "bucket") + ":" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + UPLOAD_TOKEN_SECONDS);
        String encoded = urlSafe(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject r = new JsonObject();
        r.addProperty("uptoken", StubStore.str(qiniu(), "access_key") + ":" + sign(encoded) + ":" + encoded);
        r.addProperty("savedKey", key);
        r.addProperty("domain", StubStore.str(qiniu(), "domain"));
        return Reply.ok(req, r);
    }

    static JsonObject qiniuError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }

    /** Qiniu's zone query (uc host): where the bucket takes uploads. */
    static Reply qiniuZone(StubRequest req) {
        if (!req.param("ak").equals(StubStore.str(qiniu(), "access_key"))
                || !req.param("bucket").equals(StubStore.str(qiniu(), "bucket"))) {
            return Reply.status(Reply.CODE_BAD_REQUEST, qiniuError("no such bucket").toString());
        }
        JsonObject up = new JsonObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonObject hosts = new JsonObject();
            JsonArray main = new JsonArray();
            main.add(StubStore.str(qiniu(), "up_host"));
            JsonArray backup = new JsonArray();
            backup.add(StubStore.str(qiniu(), "up_backup_host"));
            hosts.add("main", main);
            hosts.add("backup", backup);
            up.add(kind, hosts);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        return Reply.json(zone);
    }

    /** Qiniu's form upload (POST / on its upload hosts): the file is kept under the key sent. */
    static Reply qiniuUpload(StubRequest req) throws Exception {
        if (!req.host.equals(StubStore.str(qiniu(), "up_host")) && !req.host.equals(StubStore.str(qiniu(), "up_backup_host"))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", Reply.CODE_NOT_FOUND);
            o.addProperty("msg", "no such path: " + req.path);
            return Reply.status(Reply.CODE_NOT_FOUND, o.toString());
        }
        Map<String, byte[]> parts = multipart(req);
        // Only that a token field is present is checked; Qiniu itself rejects a form upload whose
        // token has a bad signature, a passed deadline or a scope that does not cover the key.
        if (!"POST".equals(req.method) || parts == null || !parts.containsKey("file") || !parts.containsKey("token")) {
            return Reply.status(Reply.CODE_BAD_REQUEST, qiniuError("file or token missing").toString());
        }
        // A missing key field gives the empty key in this stub, unlike Qiniu, which names the file
        // by its hash when neither the form nor the token's policy sets a key.
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        if (file.length == 0) {
            return Reply.status(Reply.CODE_BAD_REQUEST, qiniuError("file is empty").toString());
        }
        files().addProperty(key, Base64.getEncoder().encodeToString(file));
        JsonObject r = new JsonObject();
        // The hash is the URL-safe Base64 of the plain SHA-1 digest of the file, unlike Qiniu's
        // etag, which puts a prefix byte before the digest and hashes large files block by block.
        r.addProperty("hash", urlSafe(MessageDigest.getInstance("SHA-1").digest(file)));
        r.addProperty("key", key);
        return Reply.json(r);
    }

    /** An uploaded avatar, as the bucket's domain serves it. */
    static Reply avatar(StubRequest req) {
        byte[] file = uploadedFile(req.path.substring(1));
        return file == null ? Reply.status(Reply.CODE_NOT_FOUND, "no such file") : Reply.bytes("image/jpeg", file);
    }

    /** The fields of a multipart/form-data body, or null when it is none. */
    static Map<String, byte[]> multipart(StubRequest req) {
        String type = req.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the body.
        String text = new String(req.bodyBytes, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(start, headEnd);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                String field = head.substring(name + 6, head.indexOf('"', name + 6));
                byte[] value = new byte[next - headEnd - 4];
                System.arraycopy(req.bodyBytes, headEnd + 4, value, 0, value.length);
                parts.put(field, value);
            }
            start = next + 2;
        }
        return parts;
    }
}
