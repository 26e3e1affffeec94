// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in backend (test only): what a handler answers. The app's own backend wraps its answers
 * as {"meta":{"code","msg","error","request_uri"},"response":...}; the affiliate APIs use their
 * own shapes, built by their handlers with {@link #json(JsonElement)}.
 */
public final class Reply {
    public static final int CODE_NOT_LOGGED_IN = 401;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_SMS_WRONG = 18001;
    public static final int CODE_NOT_REGISTERED = 18002;
    public static final int CODE_INVITE_WRONG = 18003;
    public static final int CODE_PHONE_TAKEN = 18004;
    public static final int CODE_PASSWORD_WRONG = 18005;

    final int status;
    final String contentType;
    final byte[] body;
    final String location;

    private Reply(int status, String contentType, byte[] body, String location) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.location = location;
    }

    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body, null);
    }

    public static Reply redirect(String location) {
        return new Reply(302, "text/plain; charset=utf-8", new byte[0], location);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Success in the backend envelope. */
    public static Reply ok(StubRequest req, JsonElement response) {
        return envelope(req, 0, "success", "", response);
    }

    /** Success with a message the app shows (it reads meta.msg or response.msg). */
    public static Reply okMsg(StubRequest req, String msg, JsonElement response) {
        return envelope(req, 0, msg, "", response);
    }

    /** Failure in the backend envelope: the app shows meta.error. */
    public static Reply fail(StubRequest req, int code, String error) {
        return envelope(req, code, "fail", error, JsonNull.INSTANCE);
    }

    public static Reply notLoggedIn(StubRequest req) {
        return fail(req, CODE_NOT_LOGGED_IN, "请先登录");
    }

    static Reply envelope(StubRequest req, int code, String msg, String error, JsonElement response) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("msg", msg);
        meta.addProperty("error", error);
        meta.addProperty("request_uri", req.path);
        JsonObject root = new JsonObject();
        root.add("meta", meta);
        root.add("response", response == null ? JsonNull.INSTANCE : response);
        return json(root);
    }
}
