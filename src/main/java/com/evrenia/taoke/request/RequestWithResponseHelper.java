/*
 * Sends GET and POST requests through one shared OkHttpClient and reports each outcome through a
 * RequestCallBack. get and post build a Request with newBuilder, which attaches the current token,
 * and then enqueue runs it on OkHttp's threads. The body is read there and the result is posted to
 * MAIN_HANDLER. Every request ends in exactly one callback: a bad URL, a network error, a non-2xx
 * code and a failed body read all go through postFail.
 */
package com.evrenia.taoke.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.utils.RequestUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET/POST that hands back the raw response body. Both callbacks arrive on the main
 * thread. The access-token header is added whenever the account has a token.
 */
public class RequestWithResponseHelper {

    private static final String TAG = "RequestWithResponse";

    /**
     * One client serves every request, so connections and threads are pooled. The limits are 15 s
     * to connect and 30 s for each read or write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posting through this handler is what puts both callbacks on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface RequestCallBack {
        /**
         * The body of a 2xx response, as it came.
         */
        void onCallBackSuccess(String result);

        /**
         * A network error or a non-2xx response.
         */
        void onCallBackFail();
    }

    /**
     * The params go into the query string as given, so values that need it must be URL-encoded
     * by the caller.
     */
    public static void get(String url, Map<String, String> params, RequestCallBack callBack) {
        Request request;
        // OkHttp rejects a malformed URL with IllegalArgumentException while the request is built.
        // That becomes an ordinary failure callback instead of a crash on the caller's thread.
        try {
            request = newBuilder(RequestUtils.appendParams(url, params)).get().build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url: " + url);
            postFail(callBack);
            return;
        }
        enqueue(request, callBack);
    }

    /**
     * The params are sent as a form body.
     */
    public static void post(String url, Map<String, String> params, RequestCallBack callBack) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Entries with a null key are dropped, and a null value is sent as an empty string.
        // FormBody URL-encodes both names and values.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        Request request;
        try {
            request = newBuilder(url).post(bodyBuilder.build()).build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url: " + url);
            postFail(callBack);
            return;
        }
        enqueue(request, callBack);
    }

    private static Request.Builder newBuilder(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // The token is read when the request is built, so a request made right after login or
        // logout uses the account state of that moment.
        String token = CRAccount.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("access-token", token);
        }
        return builder;
    }

    private static void enqueue(final Request request, final RequestCallBack callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed: " + request.url() + " " + e.getMessage());
                postFail(callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This runs on an OkHttp thread. The body is read to a string here, before the hop
                // to the main thread, because it blocks while reading and can only be read once.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        final String result = response.body().string();
                        Log.d(TAG, "url: " + request.url() + " result: " + result);
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onCallBackSuccess(result);
                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "request failed: " + request.url() + " code " + response.code());
                        postFail(callBack);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "read response failed: " + request.url() + " " + e.getMessage());
                    postFail(callBack);
                } finally {
                    // Closing in finally releases the connection on every path, including non-2xx
                    // replies whose body is never read.
                    response.close();
                }
            }
        });
    }

    /**
     * The failure is posted even when it is known synchronously, as for a bad URL. This keeps the
     * callback on the main thread and has it run only after get or post has returned.
     */
    private static void postFail(final RequestCallBack callBack) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCallBackFail();
                }
            }
        });
    }
}
