// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in backend (test only): start-up configuration, account, login and registration
 * endpoints of the app's own backend.
 */
final class AppApi {
    private AppApi() {
    }

    static void register(Routes r) {
        r.path("/tbk/splash_config.json", AppApi::splashConfig);
        r.path("/app/package/checkversion.json", AppApi::checkVersion);
        r.path("/mhc/get_config.json", AppApi::config);
        r.path("/activity/get_config.json", AppApi::config);
        r.path("/activity/get_h5_entry_link.json", AppApi::entryLink);
        r.path("/user/get_user_info.json", AppApi::userInfo);
        r.path("/user/send_sms.json", AppApi::sendSms);
        r.path("/oauth/oauth_password.json", AppApi::login);
        r.path("/oauth/oauth_phone.json", AppApi::registerOrReset);
        r.path("/phone_validate/login_token_validate.json", AppApi::phoneTokenCheck);
        r.path("/user/update_basic_info.json", AppApi::updateBasicInfo);
        r.path("/user/modify_invite_code.json", AppApi::modifyInviteCode);
        r.path("/user/get_share_url.json", AppApi::shareUrl);
        r.path("/push/register.json", AppApi::pushRegister);
    }

    static StubStore store() {
        return StubStore.get();
    }

    /** The logged-in user of the request, or null. */
    static JsonObject user(StubRequest req) {
        return store().userByToken(req.token());
    }

    /** The profile as the app's UserInfoBean reads it; internal fields (leading "_") stay out. */
    static JsonObject userJson(JsonObject u, String token) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        String uid = StubStore.str(u, "uid");
        String phone = StubStore.str(u, "phone");
        o.addProperty("name", StubStore.str(u, "screen_name"));
        o.addProperty("display_uid", uid);
        o.addProperty("status", "1");
        o.addProperty("phone_with_mask", mask(phone));
        o.addProperty("has_phone", phone.isEmpty() ? 0 : 1);
        o.addProperty("has_weixin", StubStore.str(u, "weixin").isEmpty() && UserApi.wechatOf(u) == null ? 0 : 1);
        o.addProperty("tbk_rid2", StubStore.str(u, "tbk_rid"));
        o.addProperty("direct_fans_num", store().directFans(uid).size());
        o.addProperty("indirect_fans_num", store().indirectFans(uid).size());
        o.addProperty("direct_valid_fans_num", validCount(store().directFans(uid)));
        o.addProperty("indirect_valid_fans_num", validCount(store().indirectFans(uid)));
        JsonObject inviter = store().userByUid(StubStore.str(u, "_inviter"));
        o.addProperty("invite_type", inviter == null ? 0 : 1);
        o.addProperty("time_invite", inviter == null ? "" : StubStore.str(u, "time_register"));
        o.addProperty("time_last_login", StubStore.now());
        double ratio = levelRatio(u.get("level").getAsInt());
        o.add("ratio_base", StubStore.money(ratio));
        o.addProperty("income_ratio", String.valueOf(ratio));
        JsonObject cfg = store().object("common_cfg");
        o.add("income_ratio_tb", StubStore.money(ratio * StubStore.num(cfg, "t")));
        o.add("income_ratio_jd", StubStore.money(ratio * StubStore.num(cfg, "j")));
        o.add("income_ratio_pdd", StubStore.money(ratio * StubStore.num(cfg, "p")));
        o.add("income_ratio_vip", StubStore.money(ratio * StubStore.num(cfg, "v")));
        o.add("income_ratio_kaola", StubStore.money(ratio * StubStore.num(cfg, "k")));
        o.add("income_ratio_dy", StubStore.money(ratio * StubStore.num(cfg, "d")));
        o.addProperty("service_weixin_account", "kefu_wx01");
        // The app fills it with String.format and the tao word as the one argument.
        o.addProperty("taoword_template", "复制这条/%s/打开手机淘宝");
        MoneyApi.addPlannedIncome(o, u);
        if (token != null) {
            o.addProperty("oauth_token", token);
        }
        return o;
    }

    static double levelRatio(int level) {
        JsonObject cfg = store().object("common_cfg");
        switch (level) {
            case 2:
                return StubStore.num(cfg, "user_ratio_lv2");
            case 3:
                return StubStore.num(cfg, "user_ratio_lv3");
            case 4:
                return StubStore.num(cfg, "user_ratio_lv4");
            default:
                return StubStore.num(cfg, "user_ratio_base");
        }
    }

    private static int validCount(java.util.List<JsonObject> fans) {
        int n = 0;
        for (JsonObject f : fans) {
            if (StubStore.num(f, "accumulate_income") > 0) {
                n++;
            }
        }
        return n;
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    // ---- start-up ----

    /** The splash image config; a bare object, no envelope. */
    static Reply splashConfig(StubRequest req) {
        return Reply.json(store().object("splash"));
    }

    /** Offers the package only to an older version of the same app. */
    static Reply checkVersion(StubRequest req) {
        JsonObject pkg = store().appPackage();
        String name = req.param("package_name");
        if (!name.isEmpty() && !name.equals(StubStore.str(pkg, "package_name"))) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "未知的应用");
        }
        int current = req.intParam("version_code", 0);
        if (current >= pkg.get("version_code").getAsInt()) {
            return Reply.envelope(req, 0, "当前已是最新版本", "当前已是最新版本", null);
        }
        JsonObject r = new JsonObject();
        r.addProperty("package_name", StubStore.str(pkg, "package_name"));
        r.addProperty("version_code", pkg.get("version_code").getAsInt());
        r.addProperty("version_name", StubStore.str(pkg, "version_name"));
        r.addProperty("full_path", StubStore.str(pkg, "full_path"));
        r.addProperty("is_force", StubStore.str(pkg, "is_force"));
        r.add("release_notes", pkg.get("release_notes"));
        return Reply.ok(req, r);
    }

    /**
     * Named configuration (both config paths): list entries under response.content.NAME, the
     * global settings under response.extra.common_cfg, posters under response.extra.poster.
     */
    static Reply config(StubRequest req) {
        String name = req.param("name");
        JsonObject lists = store().object("activity_config");
        JsonObject content = new JsonObject();
        JsonObject extra = new JsonObject();
        if ("common_cfg".equals(name)) {
            extra.add("common_cfg", store().object("common_cfg"));
        } else if ("poster".equals(name)) {
            extra.add("poster", store().array("posters"));
        } else if (lists.has(name)) {
            content.add(name, lists.get(name));
        } else {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "配置不存在");
        }
        String version = store().seed().get("cfg_version").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("id", Math.abs(name.hashCode() % 1000));
        r.addProperty("name", name);
        r.addProperty("version", version);
        r.addProperty("cfg_version", version);
        r.addProperty("client_version", "3.2");
        r.addProperty("phone_models", "");
        r.addProperty("file_url", "");
        r.addProperty("file_md5", "");
        r.add("content", content);
        r.add("extra", extra);
        return Reply.ok(req, r);
    }

    /** Entry link of a partner activity (meituan, kfc, tuan_oil, kuai_dian, ...), for the user. */
    static Reply entryLink(StubRequest req) {
        JsonObject u = user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String type = req.param("type");
        JsonObject entries = store().object("entry_links");
        if (!entries.has(type)) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "活动不存在");
        }
        JsonObject entry = entries.getAsJsonObject(type);
        String h5 = StubStore.str(store().object("common_cfg"), "h5_domain");
        String url = h5 + StubStore.str(entry, "path") + "?uid=" + StubStore.str(u, "uid");
        if (req.has("phone")) {
            url += "&phone=" + req.param("phone");
        }
        if (req.has("lat") && req.has("lng")) {
            url += "&lat=" + req.param("lat") + "&lng=" + req.param("lng");
        }
        JsonObject r = new JsonObject();
        String key = "meituan_official".equals(type) ? "meituan" : type;
        r.addProperty(key + "_url", url);
        if (key.equals("meituan")) {
            r.addProperty("meituan_miniprogram_url", "pages/index/index?uid=" + StubStore.str(u, "uid"));
        }
        if (key.equals("kuai_dian")) {
            r.addProperty("kuai_dian_seq", "KD" + StubStore.str(u, "uid"));
        }
        r.addProperty("title", StubStore.str(entry, "title"));
        r.addProperty("desc", StubStore.str(entry, "desc"));
        r.addProperty("imgUrl", "http://dl.files.example/img/entry_" + key + ".png");
        r.addProperty("imgBg", "http://dl.files.example/img/entry_bg.png");
        r.addProperty("imgButton", "http://dl.files.example/img/entry_btn.png");
        r.addProperty("h5serverUrl", h5);
        return Reply.ok(req, r);
    }

    // ---- account ----

    static Reply userInfo(StubRequest req) {
        JsonObject u = user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        return Reply.ok(req, userJson(u, req.token()));
    }

    static Reply sendSms(StubRequest req) {
        String phone = req.param("phone");
        String type = req.param("type", "register");
        if (!isPhone(phone)) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请输入正确的手机号");
        }
        JsonObject owner = store().userByPhone(phone);
        if ("register".equals(type) && owner != null) {
            return Reply.fail(req, Reply.CODE_PHONE_TAKEN, "该手机号已注册");
        }
        if ("reset_password".equals(type) && owner == null) {
            return Reply.fail(req, Reply.CODE_NOT_REGISTERED, "该手机号未注册");
        }
        if ("modify_withdraw_account".equals(type)) {
            JsonObject u = user(req);
            if (u == null) {
                return Reply.notLoggedIn(req);
            }
            if (!phone.equals(StubStore.str(u, "phone"))) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请使用绑定的手机号");
            }
        }
        store().sendSms(phone, type);
        return Reply.okMsg(req, "验证码已发送", msg("验证码已发送"));
    }

    /** oauth_password: phone_type password, sms_token or phone_token. */
    static Reply login(StubRequest req) {
        String kind = req.param("phone_type");
        String phone = req.param("phone");
        JsonObject u;
        if ("password".equals(kind)) {
            u = store().userByPhone(phone);
            if (u == null || !StubStore.str(u, "_password").equals(req.param("password"))) {
                return Reply.fail(req, Reply.CODE_PASSWORD_WRONG, "手机号或密码错误");
            }
        } else if ("sms_token".equals(kind)) {
            if (!store().checkSms(phone, req.param("phone_code"), "sms_token")) {
                return Reply.fail(req, Reply.CODE_SMS_WRONG, "验证码错误或已过期");
            }
            u = store().userByPhone(phone);
            if (u == null) {
                // The code stays valid: the app goes on to register this phone with an invite code.
                return Reply.fail(req, Reply.CODE_NOT_REGISTERED, "该手机号未注册，请填写邀请码");
            }
            store().useSms(phone);
        } else if ("phone_token".equals(kind)) {
            String owner = store().phoneOfToken(req.param("phone_token"));
            if (owner == null) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "一键登录失败，请使用验证码登录");
            }
            u = store().userByPhone(owner);
            if (u == null) {
                return Reply.fail(req, Reply.CODE_NOT_REGISTERED, "该手机号未注册，请填写邀请码");
            }
        } else {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "不支持的登录方式");
        }
        return Reply.ok(req, userJson(u, store().issueToken(StubStore.str(u, "uid"))));
    }

    /** oauth_phone: register (password, sms_token, phone_token) or type=reset_password. */
    static Reply registerOrReset(StubRequest req) {
        String phone = req.param("phone");
        if ("reset_password".equals(req.param("type"))) {
            JsonObject u = store().userByPhone(phone);
            if (u == null) {
                return Reply.fail(req, Reply.CODE_NOT_REGISTERED, "该手机号未注册");
            }
            if (!store().checkSms(phone, req.param("phone_code"), "reset_password")) {
                return Reply.fail(req, Reply.CODE_SMS_WRONG, "验证码错误或已过期");
            }
            String password = req.param("password");
            if (password.length() < 6) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "密码至少6位");
            }
            store().useSms(phone);
            u.addProperty("_password", password);
            return Reply.ok(req, userJson(u, store().issueToken(StubStore.str(u, "uid"))));
        }
        String kind = req.param("phone_type");
        String password = "";
        if ("phone_token".equals(kind)) {
            phone = store().phoneOfToken(req.param("phone_token"));
            if (phone == null) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "一键登录失败，请使用验证码注册");
            }
        } else if ("password".equals(kind) || "sms_token".equals(kind)) {
            if (!isPhone(phone)) {
                return Reply.fail(req, Reply.CODE_BAD_REQUEST, "请输入正确的手机号");
            }
            // A quick registration follows an SMS login of an unknown phone, so it takes that code too.
            String[] purposes = "password".equals(kind) ? new String[]{"register"} : new String[]{"register", "sms_token"};
            if (!store().checkSms(phone, req.param("phone_code"), purposes)) {
                return Reply.fail(req, Reply.CODE_SMS_WRONG, "验证码错误或已过期");
            }
            if ("password".equals(kind)) {
                password = req.param("password");
                if (password.length() < 6) {
                    return Reply.fail(req, Reply.CODE_BAD_REQUEST, "密码至少6位");
                }
            }
        } else {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "不支持的注册方式");
        }
        if (store().userByPhone(phone) != null) {
            return Reply.fail(req, Reply.CODE_PHONE_TAKEN, "该手机号已注册");
        }
        JsonObject inviter = store().userByInviteCode(req.param("invite_code"));
        if (inviter == null) {
            return Reply.fail(req, Reply.CODE_INVITE_WRONG, "邀请码不存在");
        }
        if (!"phone_token".equals(kind)) {
            store().useSms(phone);
        }
        JsonObject u = store().createUser(phone, password, inviter);
        return Reply.ok(req, userJson(u, store().issueToken(StubStore.str(u, "uid"))));
    }

    /** Carrier one-key login: which phone the token stands for, and whether it has an account. */
    static Reply phoneTokenCheck(StubRequest req) {
        String phone = store().phoneOfToken(req.param("token"));
        if (phone == null) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "一键登录失败，请使用验证码登录");
        }
        JsonObject r = new JsonObject();
        r.addProperty("phone", phone);
        r.addProperty("is_register", store().userByPhone(phone) == null ? 0 : 1);
        return Reply.ok(req, r);
    }

    private static final String[] BASIC_FIELDS = {"screen_name", "avatar", "declaration", "weixin", "alipay_name", "alipay_account", "sex"};

    static Reply updateBasicInfo(StubRequest req) {
        JsonObject u = user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        boolean changed = false;
        for (String field : BASIC_FIELDS) {
            if (req.params().containsKey(field)) {
                String value = req.text(field);
                if ("screen_name".equals(field) && value.isEmpty()) {
                    return Reply.fail(req, Reply.CODE_BAD_REQUEST, "昵称不能为空");
                }
                if ("declaration".equals(field) && value.length() > 100) {
                    return Reply.fail(req, Reply.CODE_BAD_REQUEST, "宣言不能超过100字");
                }
                u.addProperty(field, value);
                changed = true;
            }
        }
        if (!changed) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "没有要修改的内容");
        }
        return Reply.okMsg(req, "修改成功", msg("修改成功"));
    }

    static Reply modifyInviteCode(StubRequest req) {
        JsonObject u = user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String code = req.param("invite_code").trim();
        if (!code.matches("[A-Za-z0-9]{4,12}")) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "邀请码为4-12位字母或数字");
        }
        if (u.get("is_allow_modify_invite_code").getAsInt() != 1) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "邀请码只能修改一次");
        }
        JsonObject other = store().userByInviteCode(code);
        if (other != null && other != u) {
            return Reply.fail(req, Reply.CODE_BAD_REQUEST, "该邀请码已被使用");
        }
        u.addProperty("invite_code", code);
        u.addProperty("is_customized_invite_code", 1);
        u.addProperty("is_allow_modify_invite_code", 0);
        return Reply.ok(req, new JsonObject());
    }

    static Reply shareUrl(StubRequest req) {
        JsonObject u = store().userByUid(req.param("uid"));
        if (u == null) {
            return Reply.fail(req, Reply.CODE_NOT_FOUND, "用户不存在");
        }
        String h5 = StubStore.str(store().object("common_cfg"), "h5_domain");
        JsonObject r = new JsonObject();
        r.addProperty("url", h5 + "/login/?code=" + StubStore.str(u, "invite_code"));
        r.addProperty("invite_code", StubStore.str(u, "invite_code"));
        return Reply.ok(req, r);
    }

    /** Device push token; an empty one unbinds the device. */
    static Reply pushRegister(StubRequest req) {
        JsonObject u = user(req);
        if (u == null) {
            return Reply.notLoggedIn(req);
        }
        String entry = StubStore.str(u, "uid") + ":";
        java.util.List<String> tokens = store().pushTokens();
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (tokens.get(i).startsWith(entry)) {
                tokens.remove(i);
            }
        }
        if (req.has("device_token")) {
            tokens.add(entry + req.param("device_token"));
        }
        return Reply.ok(req, new JsonArray());
    }
}
