// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend and the affiliate APIs it calls (test only). The test JVM
 * resolves every host name in stubs/server/hosts to 127.0.0.1 (-Djdk.net.hosts.file) and trusts
 * the build's self-signed certificate (-Djavax.net.ssl.trustStore); this server answers them on
 * 443 (https, keystore from -Dstub.keystore), 80 (the http:// hosts) and 10001 (https, the
 * suggestion/short-link API). Answers are computed from {@link StubStore}.
 */
public final class StubServer {
    private static final Routes ROUTES = new Routes();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private static HttpsServer https;
    private static HttpServer http;
    private static HttpsServer httpsExtra;
    private static ExecutorService pool;

    static {
        AppApi.register(ROUTES);
        GoodsApi.register(ROUTES);
        AccountApi.register(ROUTES);
        WebApi.register(ROUTES);
        HomeApi.register(ROUTES);
        DetailApi.register(ROUTES);
        UserApi.register(ROUTES);
        RobotApi.register(ROUTES);
        MoneyApi.register(ROUTES);
        PageApi.register(ROUTES);
        MallApi.register(ROUTES);
    }

    private StubServer() {
    }

    /** Starts once per JVM; later calls do nothing. -Dstub.external=true leaves it to another process. */
    public static synchronized void start() throws Exception {
        if (https != null || Boolean.getBoolean("stub.external")) {
            return;
        }
        // Another class loader of this JVM (a second Robolectric sandbox) already serves the ports;
        // its StubStore, not this loader's, holds the state.
        if (Boolean.getBoolean("stub.server.running")) {
            return;
        }
        SSLContext ssl = sslContext();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsExtra = HttpsServer.create(new InetSocketAddress("127.0.0.1", 10001), 0);
        httpsExtra.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : new HttpServer[]{https, httpsExtra, http}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        System.setProperty("stub.server.running", "true");
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            httpsExtra.stop(0);
            http.stop(0);
            pool.shutdownNow();
            https = null;
            httpsExtra = null;
            http = null;
            System.clearProperty("stub.server.running");
        }
    }

    /** "METHOD host/path?query" of every request so far, oldest first. */
    public static List<String> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    public static void clearRequests() {
        LOG.clear();
    }

    private static SSLContext sslContext() throws Exception {
        String ks = System.getProperty("stub.keystore");
        if (ks == null) {
            throw new IllegalStateException("-Dstub.keystore=<server.p12> is not set");
        }
        char[] pass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keyStore.load(in, pass);
        }
        // SunJSSE by name: Robolectric may have put Conscrypt first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        warmUpSunJsse(ssl);
        return ssl;
    }

    /**
     * With Conscrypt as provider #1 (Robolectric's default), SunJSSE's first use asks it for EC
     * parameters and fails, and the server never answers. Initialise SunJSSE once without it.
     */
    private static void warmUpSunJsse(SSLContext ssl) {
        Provider first = Security.getProviders()[0];
        boolean conscrypt = "Conscrypt".equals(first.getName());
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        StubRequest req = null;
        try {
            req = new StubRequest(ex);
            LOG.add(req.method + " " + req.host + req.path + (req.rawQuery == null ? "" : "?" + req.rawQuery));
            Routes.Handler handler = ROUTES.find(req.path);
            if (handler == null) {
                JsonObject o = new JsonObject();
                o.addProperty("code", 404);
                o.addProperty("msg", "no such path: " + req.path);
                reply = Reply.status(404, o.toString());
            } else {
                synchronized (StubStore.class) {
                    reply = handler.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "stub error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.location != null) {
                ex.getResponseHeaders().set("Location", reply.location);
            }
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
