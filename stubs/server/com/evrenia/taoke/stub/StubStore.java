// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in backend (test only): the in-memory store, seeded from data.json beside this class.
 * Handlers read and change it under its lock; tests may read it (e.g. the SMS code a phone was
 * sent) and reset it between cases.
 */
public final class StubStore {
    public static final String DATA_FILE = "com/evrenia/taoke/stub/data.json";

    private static StubStore instance;

    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsTypes = new HashMap<>();
    private final Map<String, String> phoneTokens = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final List<JsonObject> follows = new ArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();
    private final Map<String, String> remarks = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    private int nextUid = 20001;

    private StubStore(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("withdrawals")) {
            withdrawals.add(e.getAsJsonObject().deepCopy());
        }
        resolveDays(seed.getAsJsonArray("orders"), "tk_paid_time");
        resolveDays(seed.getAsJsonArray("fee_records"), "created_at");
        resolveDays(seed.getAsJsonArray("checkout_fees"), "created_at");
        resolveDays(seed.getAsJsonArray("notifications"), "created_at");
        resolveDays(seed.getAsJsonArray("tip_offs"), "created_at");
        for (JsonObject w : withdrawals) {
            w.addProperty("created_at", dateDaysAgo(w.get("days_ago").getAsInt()));
        }
    }

    public static synchronized StubStore get() {
        if (instance == null) {
            instance = new StubStore(loadSeed());
        }
        return instance;
    }

    /** Back to the seed data: forgets logins, SMS codes, registrations and changes. */
    public static synchronized void reset() {
        instance = new StubStore(loadSeed());
    }

    /**
     * The seed is found on the test class path when stubs/server is also a resource root, else
     * under the working directory (the project root under Maven).
     */
    private static JsonObject loadSeed() {
        try {
            java.net.URL url = StubStore.class.getClassLoader().getResource(DATA_FILE);
            File file;
            if (url != null && "file".equals(url.getProtocol())) {
                file = new File(url.toURI());
            } else {
                file = new File("stubs/server/" + DATA_FILE);
            }
            JsonObject seed = read(file);
            // Each area may keep its own seed beside data.json as data-<area>.json; their
            // top-level sections join the seed (an object section both have joins key by key).
            File[] parts = file.getParentFile().listFiles();
            if (parts != null) {
                java.util.Arrays.sort(parts);
                for (File part : parts) {
                    if (part.getName().startsWith("data-") && part.getName().endsWith(".json")) {
                        for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
                            JsonElement old = seed.get(e.getKey());
                            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                                for (Map.Entry<String, JsonElement> k : e.getValue().getAsJsonObject().entrySet()) {
                                    old.getAsJsonObject().add(k.getKey(), k.getValue());
                                }
                            } else {
                                seed.add(e.getKey(), e.getValue());
                            }
                        }
                    }
                }
            }
            return seed;
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("stub data file not found: " + DATA_FILE, e);
        }
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void resolveDays(JsonArray rows, String field) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("days_ago")) {
                row.addProperty(field, dateDaysAgo(row.get("days_ago").getAsInt()));
            }
        }
    }

    /** Seed dates are relative, so "today" figures stay true whenever the tests run. */
    static String dateDaysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
    }

    // ---- seed sections ----

    public JsonObject seed() {
        return seed;
    }

    public JsonObject object(String name) {
        return seed.getAsJsonObject(name);
    }

    public JsonArray array(String name) {
        return seed.getAsJsonArray(name);
    }

    public List<JsonObject> goods(String platform) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("goods").getAsJsonArray(platform)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public JsonArray categories(String platform) {
        return seed.getAsJsonObject("categories").getAsJsonArray(platform);
    }

    public JsonObject appPackage() {
        return seed.getAsJsonObject("app_package");
    }

    // ---- users and tokens ----

    public List<JsonObject> users() {
        return users;
    }

    public JsonObject userByUid(String uid) {
        for (JsonObject u : users) {
            if (u.get("uid").getAsString().equals(uid)) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (u.get("phone").getAsString().equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByInviteCode(String code) {
        for (JsonObject u : users) {
            if (u.get("invite_code").getAsString().equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /** The user a token belongs to, or null. */
    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String uid = tokens.get(token);
        return uid == null ? null : userByUid(uid);
    }

    /** A fresh token for the user, as a login gives it. Tests may use it to skip the login screen. */
    public String issueToken(String uid) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    public JsonObject createUser(String phone, String password, JsonObject inviter) {
        String uid = String.valueOf(nextUid++);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("phone", phone);
        u.addProperty("_password", password == null ? "" : password);
        u.addProperty("screen_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("avatar", "");
        u.addProperty("sex", "0");
        u.addProperty("invite_code", "T" + uid);
        u.addProperty("level", 1);
        u.addProperty("level_name", "普通会员");
        u.addProperty("tbk_rid", "");
        u.addProperty("rids2", "");
        u.addProperty("weixin", "");
        u.addProperty("alipay_account", "");
        u.addProperty("alipay_name", "");
        u.addProperty("declaration", "");
        u.addProperty("is_allow_modify_invite_code", 1);
        u.addProperty("is_customized_invite_code", 0);
        u.addProperty("is_pdd_authority", 0);
        u.addProperty("usable_income", 0);
        u.addProperty("accumulate_income", 0);
        u.addProperty("drawn_income", 0);
        u.addProperty("applying_income", 0);
        u.addProperty("planned_income", 0);
        u.addProperty("time_register", now());
        u.addProperty("_inviter", inviter == null ? "" : inviter.get("uid").getAsString());
        users.add(u);
        return u;
    }

    public List<JsonObject> directFans(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) {
            if (uid.equals(str(u, "_inviter"))) {
                list.add(u);
            }
        }
        return list;
    }

    public List<JsonObject> indirectFans(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject direct : directFans(uid)) {
            list.addAll(directFans(direct.get("uid").getAsString()));
        }
        return list;
    }

    public List<JsonObject> follows() {
        return follows;
    }

    public List<String> pushTokens() {
        return pushTokens;
    }

    /** Remark names, keyed "ownerUid:targetUid". */
    public Map<String, String> remarks() {
        return remarks;
    }

    /** Short links made by the short-link services: code to original URL. */
    public Map<String, String> shortLinks() {
        return shortLinks;
    }

    // ---- SMS ----

    /** Makes and keeps a six-digit code for the phone; the newest code replaces older ones. */
    public String sendSms(String phone, String type) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTypes.put(phone, type);
        return code;
    }

    /** The last code sent to the phone, or null. Only tests read it. */
    public String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The purpose the last code was asked for (register, reset_password, sms_token, ...). */
    public String getSmsType(String phone) {
        return smsTypes.get(phone);
    }

    /** True if code is the last one sent to the phone and was asked for one of the purposes. */
    public boolean checkSms(String phone, String code, String... purposes) {
        String kept = smsCodes.get(phone);
        if (kept == null || !kept.equals(code)) {
            return false;
        }
        for (String p : purposes) {
            if (p.equals(smsTypes.get(phone))) {
                return true;
            }
        }
        return purposes.length == 0;
    }

    public void useSms(String phone) {
        smsCodes.remove(phone);
        smsTypes.remove(phone);
    }

    // ---- one-key (carrier) login tokens ----

    /** A carrier login token that stands for the phone, as the carrier SDK would hand it over. */
    public String issuePhoneToken(String phone) {
        String token = "pt" + UUID.randomUUID().toString().replace("-", "");
        phoneTokens.put(token, phone);
        return token;
    }

    public String phoneOfToken(String token) {
        return phoneTokens.get(token);
    }

    // ---- money ----

    public List<JsonObject> withdrawals() {
        return withdrawals;
    }

    public int nextId(List<JsonObject> rows) {
        int max = 0;
        for (JsonObject r : rows) {
            max = Math.max(max, r.get("id").getAsInt());
        }
        return max + 1;
    }

    // ---- robot ----

    public JsonObject robot(String uid) {
        for (JsonElement e : seed.getAsJsonArray("robots")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Puts the user's robot service in force until expire (seconds): only a test's own call does. */
    public void setRobotExpire(String uid, long expire) {
        robot(uid).addProperty("robot_expire", expire);
    }

    // ---- small helpers shared by the handlers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** 2 decimals, trailing zeros dropped: 12.30 gives 12.3 and 5.00 gives 5. */
    static JsonPrimitive money(double value) {
        String plain = java.math.BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return new JsonPrimitive(new java.math.BigDecimal(plain));
    }
}
